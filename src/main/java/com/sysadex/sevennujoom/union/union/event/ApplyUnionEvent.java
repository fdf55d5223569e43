/*
 * Chat event with the fixed id 3409 that carries one union id, which cannot change after
 * construction.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

/**
 * 申请加入家族
 */
public final class ApplyUnionEvent extends ChatEvents.Event {
    private final int unionId;

    public ApplyUnionEvent(int unionId) {
        super(3409);
        this.unionId = unionId;
    }

    public final int getUnionId() {
        return this.unionId;
    }
}
