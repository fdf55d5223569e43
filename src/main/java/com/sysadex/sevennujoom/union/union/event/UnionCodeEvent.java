/*
 * Event carrying only a public result code, with the event id supplied by the caller.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class UnionCodeEvent extends ChatEvents.Event{
    public int resultCode;
    public UnionCodeEvent( int resultCode,int eventId) {
        super(eventId);
        this.resultCode = resultCode;
    }
}
