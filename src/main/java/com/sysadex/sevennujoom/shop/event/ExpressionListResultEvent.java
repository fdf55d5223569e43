package com.sysadex.sevennujoom.shop.event;

import com.sysadex.sevennujoom.chat.EventFactory;
import com.sysadex.sevennujoom.shop.bean.ExpressionListBean;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, k = 1, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u000b\u0018\u00002\u00020\u0001B\u0017\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\u0006R\u001a\u0010\u0002\u001a\u00020\u0003X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u001c\u0010\u000b\u001a\u0004\u0018\u00010\u0005X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000f\u00a8\u0006\u0010"}, d2 = {"Lcom/sysadex/sevennujoom/shop/event/ExpressionListResultEvent;", "Lcom/sysadex/sevennujoom/chat/EventFactory$FissionEvent;", "code", "", "bean", "Lcom/sysadex/sevennujoom/shop/bean/ExpressionListBean$DataInfoBean;", "(ILcom/sysadex/sevennujoom/shop/bean/ExpressionListBean$DataInfoBean;)V", "getCode$7Nujoom_haahi_googleRelease", "()I", "setCode$7Nujoom_haahi_googleRelease", "(I)V", "data", "getData$7Nujoom_haahi_googleRelease", "()Lcom/sysadex/sevennujoom/shop/bean/ExpressionListBean$DataInfoBean;", "setData$7Nujoom_haahi_googleRelease", "(Lcom/sysadex/sevennujoom/shop/bean/ExpressionListBean$DataInfoBean;)V", "7Nujoom_haahi_googleRelease"})
public final class ExpressionListResultEvent extends EventFactory.FissionEvent {
    private int code;
    @Nullable
    private ExpressionListBean.DataInfoBean data;

    public ExpressionListResultEvent(int code, @Nullable ExpressionListBean.DataInfoBean dataInfoBean) {
        super(3703);
        this.code = code;
        this.data = dataInfoBean;
    }

    public final int getCode$7Nujoom_haahi_googleRelease() {
        return this.code;
    }

    public final void setCode$7Nujoom_haahi_googleRelease(int code) {
        this.code = code;
    }

    @Nullable
    public final ExpressionListBean.DataInfoBean getData$7Nujoom_haahi_googleRelease() {
        return this.data;
    }

    public final void setData$7Nujoom_haahi_googleRelease(@Nullable ExpressionListBean.DataInfoBean dataInfoBean) {
        this.data = dataInfoBean;
    }
}
