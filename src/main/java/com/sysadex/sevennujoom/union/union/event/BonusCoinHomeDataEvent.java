/*
 * Immutable event carrying one union id, created with the fixed event id 3600 passed to the base
 * class.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

public final class BonusCoinHomeDataEvent extends ChatEvents.Event {

    private final int unionId;


    public BonusCoinHomeDataEvent(int unionId) {
        super(3600);

        this.unionId = unionId;
    }


    public final int getUnionId() {
        return unionId;
    }

}
