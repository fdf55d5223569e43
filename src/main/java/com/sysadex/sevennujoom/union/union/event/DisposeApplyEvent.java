/*
 * Event describing an action on one application entry: the ApplyBean it concerns and an operation
 * id. The event id comes from the caller, so one class can serve several event ids. Both payload
 * fields stay settable after construction, so whoever holds the instance can change them.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.union.union.uibean.ApplyListBean;

import org.jetbrains.annotations.Nullable;

/**
 * 功能描述：处理申请事件
 */
public final class DisposeApplyEvent extends ChatEvents.Event {

    /**
     * May be null, so receivers check it before reading it.
     */
    @Nullable
    private ApplyListBean.ApplyBean applyBean;

    /** 操作id */
    private int operationId;


    public final void setApplyBean(@Nullable ApplyListBean.ApplyBean applyBean) {
        this.applyBean = applyBean;
    }

    public final void setOperationId(int operationId) {
        this.operationId = operationId;
    }


    public DisposeApplyEvent(@Nullable ApplyListBean.ApplyBean applyBean, int operationId, int eventId) {
        super(eventId);

        this.applyBean = applyBean;
        this.operationId = operationId;
    }


    @Nullable
    public final ApplyListBean.ApplyBean getApplyBean() {
        return applyBean;
    }

    public final int getOperationId() {
        return operationId;
    }

}
