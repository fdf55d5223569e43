/*
 * Carries an expression list result as a ChatEvents.Event with the fixed event code 3703. A result
 * code kept separate from that event code travels with one nullable data object, and both fields
 * can be reassigned after construction through their setters.
 */
package com.sysadex.sevennujoom.shop.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.shop.bean.ExpressionListBean;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

public final class ExpressionListResultEvent extends ChatEvents.Event {
    private int code;
    @Nullable
    private ExpressionListBean.DataInfoBean data;

    public ExpressionListResultEvent(int code, @Nullable ExpressionListBean.DataInfoBean dataInfoBean) {
        super(3703);
        this.code = code;
        this.data = dataInfoBean;
    }

    public final int getResultCode() {
        return this.code;
    }

    public final void setResultCode(int code) {
        this.code = code;
    }

    @Nullable
    public final ExpressionListBean.DataInfoBean getData() {
        return this.data;
    }

    public final void setData(@Nullable ExpressionListBean.DataInfoBean dataInfoBean) {
        this.data = dataInfoBean;
    }
}
