/*
 * Immutable chat event with the fixed id 3605 that pairs a success flag with an optional
 * BonusBagDetailResult.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.union.union.uibean.BonusBagDetailResult;

import org.jetbrains.annotations.Nullable;

public final class BonusBagDetailListResultEvent extends ChatEvents.Event {
    private final boolean success;
    /**
     * Can be null even when success is true, because the constructor does not check either value.
     */
    @Nullable
    private final BonusBagDetailResult data;

    public BonusBagDetailListResultEvent(boolean success, @Nullable BonusBagDetailResult data) {
        super(3605);
        this.success = success;
        this.data = data;
    }

    public final boolean getSuccess() {
        return this.success;
    }

    @Nullable
    public final BonusBagDetailResult getData() {
        return this.data;
    }
}
