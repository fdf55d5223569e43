/*
 * Immutable chat event with the fixed id 3632 that carries a union id and a donation amount, both
 * as ints.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

/**
 * 家族捐赠
 */
public final class UnionDonateSubmitEvent extends ChatEvents.Event {
    private final int unionId;
    /**
     * Stored exactly as given, with no check on range or sign.
     */
    private final int donatePrice;

    public UnionDonateSubmitEvent(int unionId, int donatePrice) {
        super(3632);
        this.unionId = unionId;
        this.donatePrice = donatePrice;
    }

    public final int getUnionId() {
        return this.unionId;
    }

    public final int getDonatePrice() {
        return this.donatePrice;
    }
}
