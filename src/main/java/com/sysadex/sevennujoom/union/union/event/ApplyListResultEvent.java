/*
 * Carries a result code and an optional ApplyListBean as a chat event, with setters so both can
 * change after construction.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.union.union.uibean.ApplyListBean;

import org.jetbrains.annotations.Nullable;

/**
 * 加入家族申请信息
 */
public final class ApplyListResultEvent extends ChatEvents.Event {
    /**
     * Read through getResultCode; there is no getCode accessor.
     */
    private int code;
    @Nullable
    private ApplyListBean data;

    /**
     * The third argument is passed to super as the event id. data may be null.
     */
    public ApplyListResultEvent(int code, @Nullable ApplyListBean data, int eventId) {
        super(eventId);
        this.code = code;
        this.data = data;
    }

    @Nullable
    public final ApplyListBean getData() {
        return this.data;
    }

    public final void setData(@Nullable ApplyListBean applyListBean) {
        this.data = applyListBean;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final int getResultCode() {
        return this.code;
    }
}
