package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class UnionCodeEvent extends ChatEvents.Event{
    public int unionId;
    /**
     * The caller picks the event id, so one class serves several codes.
     */
    public UnionCodeEvent( int unionId,int code) {
        super(code);
        this.unionId = unionId;
    }
}
