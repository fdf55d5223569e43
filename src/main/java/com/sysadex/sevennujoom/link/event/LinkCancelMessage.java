/*
 * Chat event, code 3823, carrying one integer reason supplied by the caller.
 */
package com.sysadex.sevennujoom.link.event;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class LinkCancelMessage extends Event {
    public int reason;

    public LinkCancelMessage(int reason) {
        super(3823);
        this.reason = reason;
    }
}
