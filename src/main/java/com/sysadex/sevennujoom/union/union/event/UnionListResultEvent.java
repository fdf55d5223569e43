/*
 * Mutable chat event holding a success flag, a numeric code and an optional UnionListBean. The
 * event id comes from the caller, so this class can be sent under any id the caller picks.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.union.union.uibean.UnionListBean;

import org.jetbrains.annotations.Nullable;

public final class UnionListResultEvent extends ChatEvents.Event {
    /**
     * success and code are stored separately and neither is derived from the other, so a caller
     * must check the one it relies on.
     */
    private boolean success;
    private int code;
    @Nullable
    private UnionListBean data;

    public UnionListResultEvent(boolean success, int code, @Nullable UnionListBean data, int id) {
        super(id);
        this.success = success;
        this.code = code;
        this.data = data;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public final void setData(@Nullable UnionListBean unionListBean) {
        this.data = unionListBean;
    }

    @Nullable
    public final UnionListBean getData() {
        return this.data;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    /**
     * Accessor for code, named getResultCode in the same way as in ApplyListResultEvent.
     */
    public final int getResultCode() {
        return this.code;
    }
}
