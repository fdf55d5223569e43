/*
 * Result event for a member appointment: a result code plus the possibly null MemberBean returned,
 * under a caller-supplied event id; both fields can be reset through setters.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.union.union.uibean.MemberListBean;

import org.jetbrains.annotations.Nullable;

/**
 * 功能描述：成员任命返回事件
 */
public final class MemberAppointResultEvent extends ChatEvents.Event {

    private int code;

    /**
     * Null is allowed, so readers check it before use.
     */
    @Nullable
    private MemberListBean.MemberBean data;


    public final void setData(@Nullable MemberListBean.MemberBean data) {
        this.data = data;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    /**
     * Exposes the code field; there is no getCode accessor.
     */
    public final int getResultCode() {
        return code;
    }


    public MemberAppointResultEvent(int code, @Nullable MemberListBean.MemberBean data, int id) {
        super(id);
        this.code = code;
        this.data = data;
    }


    @Nullable
    public final MemberListBean.MemberBean getData() {
        return data;
    }

}
