package com.sysadex.sevennujoom.shop.event;

import com.sysadex.sevennujoom.chat.EventFactory;
import com.sysadex.sevennujoom.shop.bean.ExpressionDetailBean;

import kotlin.Metadata;

import java.util.List;

import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, k = 1, d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u000b\u0018\u00002\u00020\u0001B\u001d\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u000e\u0010\u0004\u001a\n\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\u0007R\u001a\u0010\u0002\u001a\u00020\u0003X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\b\u0010\t\"\u0004\b\n\u0010\u000bR\"\u0010\f\u001a\n\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u0005X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010\u00a8\u0006\u0011"}, d2 = {"Lcom/sysadex/sevennujoom/shop/event/ExpressionDetailResultEvent;", "Lcom/sysadex/sevennujoom/chat/EventFactory$FissionEvent;", "code", "", "bean", "", "Lcom/sysadex/sevennujoom/shop/bean/ExpressionDetailBean$DataInfoBean;", "(ILjava/util/List;)V", "getCode$7Nujoom_haahi_googleRelease", "()I", "setCode$7Nujoom_haahi_googleRelease", "(I)V", "data", "getData$7Nujoom_haahi_googleRelease", "()Ljava/util/List;", "setData$7Nujoom_haahi_googleRelease", "(Ljava/util/List;)V", "7Nujoom_haahi_googleRelease"})
public final class ExpressionDetailResultEvent extends EventFactory.FissionEvent {
    private int code;
    @Nullable
    private List<? extends ExpressionDetailBean.DataInfoBean> data;

    public ExpressionDetailResultEvent(int code, @Nullable List<? extends ExpressionDetailBean.DataInfoBean> list) {
        super(3701);
        this.code = code;
        this.data = list;
    }

    public final int getCode$7Nujoom_haahi_googleRelease() {
        return this.code;
    }

    public final void setCode$7Nujoom_haahi_googleRelease(int code) {
        this.code = code;
    }

    @Nullable
    public final List<ExpressionDetailBean.DataInfoBean> getData$7Nujoom_haahi_googleRelease() {
        return (List<ExpressionDetailBean.DataInfoBean>) this.data;
    }

    public final void setData$7Nujoom_haahi_googleRelease(@Nullable List<? extends ExpressionDetailBean.DataInfoBean> list) {
        this.data = list;
    }
}
