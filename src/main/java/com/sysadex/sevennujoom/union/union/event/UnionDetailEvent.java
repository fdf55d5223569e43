/*
 * Immutable event with the fixed id 3405 that holds a non-null login key and a union id.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class UnionDetailEvent extends ChatEvents.Event {

    @NotNull
    private final String loginKey;

    private final int unionId;


    public UnionDetailEvent(@NotNull String loginKey, int unionId) {
        super(3405);
        // A null key throws here before either field is set, so getLoginKey cannot return null.
        Intrinsics.checkParameterIsNotNull(loginKey, "loginKey");
        this.loginKey = loginKey;
        this.unionId = unionId;
    }

    @NotNull
    public final String getLoginKey() {
        return this.loginKey;
    }

    public final int getUnionId() {
        return this.unionId;
    }
}
