/*
 * Carries expression detail results as a ChatEvents.Event with the fixed event code 3701 and a
 * separate, mutable result code. The nullable list accepts DataInfoBean or any subtype of it.
 */
package com.sysadex.sevennujoom.shop.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.shop.bean.ExpressionDetailBean;

import kotlin.Metadata;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ExpressionDetailResultEvent extends ChatEvents.Event {
    private int code;
    @Nullable
    private List<? extends ExpressionDetailBean.DataInfoBean> data;

    public ExpressionDetailResultEvent(int code, @Nullable List<? extends ExpressionDetailBean.DataInfoBean> list) {
        super(3701);
        this.code = code;
        this.data = list;
    }

    public final int getResultCode() {
        return this.code;
    }

    public final void setResultCode(int code) {
        this.code = code;
    }

    @Nullable
    public final List<ExpressionDetailBean.DataInfoBean> getData() {
        // The unchecked cast changes only the static type; the returned object is the very list
        // that was stored.
        return (List<ExpressionDetailBean.DataInfoBean>) this.data;
    }

    public final void setData(@Nullable List<? extends ExpressionDetailBean.DataInfoBean> list) {
        this.data = list;
    }
}
