/*
 * Event that carries a result code and an optional union record, with its event id supplied by the
 * caller. Unlike most events here, its fields stay writable after construction through the two
 * setters.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.union.union.uibean.UnionListBean;

import org.jetbrains.annotations.Nullable;

public final class UnionApplyResultEvent extends ChatEvents.Event {


    private int code;

    @Nullable
    private UnionListBean.UnionInfo data;

    public UnionApplyResultEvent(int code, @Nullable UnionListBean.UnionInfo unionInfo, int event) {
        super(event);
        this.code = code;
        this.data = unionInfo;
    }

    @Nullable
    public final UnionListBean.UnionInfo getData() {
        return this.data;
    }

    public final void setData(@Nullable UnionListBean.UnionInfo unionInfo) {
        this.data = unionInfo;
    }

    public final void setCode(int i) {
        this.code = i;
    }

    /**
     * Returns the code field; the getter name differs from the field, and setCode writes to the
     * same value.
     */
    public final int getResultCode() {
        return this.code;
    }
}
