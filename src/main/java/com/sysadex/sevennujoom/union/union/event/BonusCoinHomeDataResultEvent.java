/*
 * Immutable result event pairing a success flag with a BonusCoinHomeData payload, always created
 * under the fixed event id 3601.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.union.union.uibean.BonusCoinHomeData;

import org.jetbrains.annotations.NotNull;

public final class BonusCoinHomeDataResultEvent extends ChatEvents.Event {

    /** 是否成功 true成功  false失败 */
    private final boolean success;

    /**
     * Marked non-null even when success is false, so receivers get a data object in both outcomes;
     * the constructor does not check the argument.
     */
    @NotNull
    private final BonusCoinHomeData data;


    public BonusCoinHomeDataResultEvent(boolean success, @NotNull BonusCoinHomeData data) {

        super(3601);

        this.success = success;
        this.data = data;
    }


    public final boolean isSuccess() {
        return success;
    }

    @NotNull
    public final BonusCoinHomeData getData() {
        return data;
    }

}
