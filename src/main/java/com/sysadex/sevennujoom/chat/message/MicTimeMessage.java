/*
 * Event tagged with ChatEvents.ATTR_MIC_SPEAK_INVITE; the constructor's content argument is stored
 * in detail, alongside an int status.
 */
package com.sysadex.sevennujoom.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class MicTimeMessage extends Event {

    public int status;

    public String detail;

    public MicTimeMessage(String content, int status) {
        super(ChatEvents.ATTR_MIC_SPEAK_INVITE);
        this.status = status;
        this.detail = content;
    }

}
