/*
 * Result event for a member list, holding a success flag, a result code and a possibly null
 * MemberListBean under a caller-supplied event id. The flag and the code are stored independently,
 * so nothing here keeps them consistent; each field also has a setter.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.union.union.uibean.MemberListBean;

import org.jetbrains.annotations.Nullable;

/**
 * 功能描述：成员列表返回事件
 */
public final class MemberListResultEvent extends ChatEvents.Event {

    private boolean success;

    private int code;

    /**
     * Null is permitted; readers check it before use.
     */
    @Nullable
    private MemberListBean data;


    public final void setSuccess(boolean success) {
        this.success = success;
    }

    public final void setData(@Nullable MemberListBean data) {
        this.data = data;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final int getResultCode() {
        return code;
    }


    public MemberListResultEvent(boolean success, int code, @Nullable MemberListBean data, int id) {
        super(id);

        this.success = success;
        this.code = code;
        this.data = data;
    }


    public final boolean isSuccess() {
        return success;
    }

    @Nullable
    public final MemberListBean getData() {
        return data;
    }

}
