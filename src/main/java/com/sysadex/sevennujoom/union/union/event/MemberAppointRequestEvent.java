/*
 * Request event naming a MemberBean and an optional appoint id, with the event id chosen by the
 * caller. Both payload fields have setters, so a holder of the instance can change them after
 * construction.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.union.union.uibean.MemberListBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 功能描述：成员任命请求事件
 */
public final class MemberAppointRequestEvent extends ChatEvents.Event {

    @NotNull
    private MemberListBean.MemberBean info;
    @Nullable
    private Integer appointId;


    public final void setInfo(@NotNull MemberListBean.MemberBean info) {
        this.info = info;
    }

    public final void setAppointId(@Nullable Integer appointId) {
        this.appointId = appointId;
    }


    /**
     * The stored appoint id is whatever the caller passes, including null; info is kept as given.
     */
    public MemberAppointRequestEvent(@NotNull MemberListBean.MemberBean info, @Nullable Integer appointId, int id) {
        super(id);

        this.appointId = 0;

        this.info = info;
        this.appointId = appointId;
    }


    @NotNull
    public final MemberListBean.MemberBean getInfo() {
        return info;
    }

    @Nullable
    public final Integer getAppointId() {
        return appointId;
    }

}
