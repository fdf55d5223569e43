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
