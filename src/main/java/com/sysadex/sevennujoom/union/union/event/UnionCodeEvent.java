package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.EventFactory;

public class UnionCodeEvent extends EventFactory.FissionEvent{
    public int unionId;
    /**
     * The caller picks the event id, so one class serves several codes.
     */
    public UnionCodeEvent( int unionId,int code) {
        super(code);
        this.unionId = unionId;
    }
}
