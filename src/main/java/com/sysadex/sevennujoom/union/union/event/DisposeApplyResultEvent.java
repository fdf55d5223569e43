/*
 * Result counterpart of DisposeApplyEvent: carries a result code, the possibly null ApplyBean
 * returned, and an operation id, under a caller-chosen event id. All three payload fields can be
 * changed after construction through setters.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.union.union.uibean.ApplyListBean;

import org.jetbrains.annotations.Nullable;

/**
 * 功能描述：申请返回事件
 */
public final class DisposeApplyResultEvent extends ChatEvents.Event {

    /**
     * Result code, read back through getResultCode rather than a getter named after the field.
     */
    private int code;

    /** 返回数据 */
    @Nullable
    private ApplyListBean.ApplyBean data;

    /**
     * Stored as passed; a receiver can compare it with the operation id carried by the request
     * event.
     */
    private int operationId;


    public final void setData(@Nullable ApplyListBean.ApplyBean data) {
        this.data = data;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final int getResultCode(){
        return code;
    }

    public final void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    public final int getOperationId() {
        return operationId;
    }


    // the last argument is passed on as the event id
    public DisposeApplyResultEvent(int code, @Nullable ApplyListBean.ApplyBean data, int operationId, int eventId) {
        super(eventId);

        this.code = code;
        this.data = data;
        this.operationId = operationId;
    }


    @Nullable
    public final ApplyListBean.ApplyBean getData() {
        return data;
    }

}
