/*
 * Leave-mic event wrapping the parsed MsgEndMicBean; the bean is stored as given, so it may be
 * null.
 */
package com.sysadex.sevennujoom.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.chat.jsonbean.MsgEndMicBean;

/**
 * 下麦消息
 */
public class MicEndMessage extends Event {

    public MsgEndMicBean endInfo;

    public MicEndMessage(MsgEndMicBean endInfo) {
        super(1028);
        this.endInfo = endInfo;
    }
}
