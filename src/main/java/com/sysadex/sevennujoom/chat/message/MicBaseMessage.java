/*
 * Base event holding one content string plus a message id passed straight to Event; the subclasses
 * here each fix that id.
 */
package com.sysadex.sevennujoom.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

/**
 * 麦克风基本消息
 *
 */
public class MicBaseMessage extends Event {

    public String content;

    public MicBaseMessage(String content, int msgId) {
        super(msgId);
        this.content = content;
    }
}
