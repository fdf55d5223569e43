package com.sysadex.sevennujoom.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class MicTimeMessage extends Event {

    public int status;

    public String detail;

    /**
     * The content argument is stored as detail, alongside status.
     */
    public MicTimeMessage(String content, int status) {
        super(1026);
        this.status = status;
        this.detail = content;
    }

}
