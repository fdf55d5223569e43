/*
 * Event carrying one notice string under the fixed id 2802, stored unchanged.
 */
package com.sysadex.sevennujoom.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class MicNoticeMessage extends Event {

    public String notice;

    public MicNoticeMessage(String notice) {
        super(2802);
        this.notice = notice;
    }
}
