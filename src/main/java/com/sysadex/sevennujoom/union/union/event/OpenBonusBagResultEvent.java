/*
 * Immutable event with the fixed id 3603 that pairs a success flag with the OpenBonusBagData it
 * reports on.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.union.union.uibean.OpenBonusBagData;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class OpenBonusBagResultEvent extends ChatEvents.Event {


    public final boolean getSuccess() {
        return this.success;
    }

    @NotNull
    public final OpenBonusBagData getData() {
        return this.data;
    }

    private final boolean success;

    @NotNull
    private final OpenBonusBagData data;

    public OpenBonusBagResultEvent(boolean success, @NotNull OpenBonusBagData data) {
        super(3603);
        // Passing null throws an exception that names the data parameter, so getData never hands
        // back null.
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.success = success;
        this.data = data;
    }
}
