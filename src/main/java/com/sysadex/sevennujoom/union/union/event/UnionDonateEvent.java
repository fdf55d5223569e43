/*
 * Immutable event holding a union id. The caller's event id goes to the base class and is also
 * kept in a field of its own for getEvent.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

public final class UnionDonateEvent extends ChatEvents.Event {

    private final int unionId;

    private final int event;


    public UnionDonateEvent(int unionId, int event) {
        super(event);
        this.unionId = unionId;
        this.event = event;
    }

    public final int getUnionId() {
        return this.unionId;
    }

    public final int getEvent() {
        return this.event;
    }
}
