package com.sysadex.sevennujoom.shop.event;

import com.sysadex.sevennujoom.chat.EventFactory;
import com.sysadex.sevennujoom.shop.bean.CardBgReplaceListBean;

import kotlin.Metadata;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, k = 1, d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u000b\u0018\u00002\u00020\u0001B)\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u001a\u0010\u0004\u001a\u0016\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u0005j\n\u0012\u0004\u0012\u00020\u0006\u0018\u0001`\u0007\u00a2\u0006\u0002\u0010\bR\u001a\u0010\u0002\u001a\u00020\u0003X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\t\u0010\n\"\u0004\b\u000b\u0010\fR.\u0010\r\u001a\u0016\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u0005j\n\u0012\u0004\u0012\u00020\u0006\u0018\u0001`\u0007X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000e\u0010\u000f\"\u0004\b\u0010\u0010\u0011\u00a8\u0006\u0012"}, d2 = {"Lcom/sysadex/sevennujoom/shop/event/CardBgReplaceListResultEvent;", "Lcom/sysadex/sevennujoom/chat/EventFactory$FissionEvent;", "code", "", "bean", "Ljava/util/ArrayList;", "Lcom/sysadex/sevennujoom/shop/bean/CardBgReplaceListBean$DataInfoBean;", "Lkotlin/collections/ArrayList;", "(ILjava/util/ArrayList;)V", "getCode$7Nujoom_haahi_googleRelease", "()I", "setCode$7Nujoom_haahi_googleRelease", "(I)V", "data", "getData$7Nujoom_haahi_googleRelease", "()Ljava/util/ArrayList;", "setData$7Nujoom_haahi_googleRelease", "(Ljava/util/ArrayList;)V", "7Nujoom_haahi_googleRelease"})
public final class CardBgReplaceListResultEvent extends EventFactory.FissionEvent {
    private int code;
    @Nullable
    private ArrayList<CardBgReplaceListBean.DataInfoBean> data;

    public CardBgReplaceListResultEvent(int code, @Nullable ArrayList<CardBgReplaceListBean.DataInfoBean> arrayList) {
        super(3754);
        this.code = code;
        this.data = arrayList;
    }

    public final int getCode$7Nujoom_haahi_googleRelease() {
        return this.code;
    }

    public final void setCode$7Nujoom_haahi_googleRelease(int code) {
        this.code = code;
    }

    @Nullable
    public final ArrayList<CardBgReplaceListBean.DataInfoBean> getData$7Nujoom_haahi_googleRelease() {
        return this.data;
    }

    public final void setData$7Nujoom_haahi_googleRelease(@Nullable ArrayList<CardBgReplaceListBean.DataInfoBean> arrayList) {
        this.data = arrayList;
    }
}
