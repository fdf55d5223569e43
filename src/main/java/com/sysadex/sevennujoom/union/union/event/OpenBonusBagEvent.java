/*
 * Immutable event with the fixed id 3602 that carries only the bonus bag id given at construction.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

public final class OpenBonusBagEvent extends ChatEvents.Event {


    private final int bagId;

    public OpenBonusBagEvent(int bagId) {
        super(3602);
        this.bagId = bagId;
    }

    public final int getBagId() {
        return this.bagId;
    }
}
