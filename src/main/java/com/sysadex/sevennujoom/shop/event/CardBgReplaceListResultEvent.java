/*
 * Carries a list result for card-background replacement as a ChatEvents.Event with the fixed event
 * code 3754. The list is kept by reference, not copied, so later changes to the passed ArrayList
 * show through getData. It may be null, and the result code stays separate from the event code.
 */
package com.sysadex.sevennujoom.shop.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.shop.bean.CardBgReplaceListBean;

import kotlin.Metadata;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public final class CardBgReplaceListResultEvent extends ChatEvents.Event {
    private int code;
    @Nullable
    private ArrayList<CardBgReplaceListBean.DataInfoBean> data;

    public CardBgReplaceListResultEvent(int code, @Nullable ArrayList<CardBgReplaceListBean.DataInfoBean> arrayList) {
        super(3754);
        this.code = code;
        this.data = arrayList;
    }

    public final int getResultCode() {
        return this.code;
    }

    public final void setResultCode(int code) {
        this.code = code;
    }

    @Nullable
    public final ArrayList<CardBgReplaceListBean.DataInfoBean> getData() {
        return this.data;
    }

    public final void setData(@Nullable ArrayList<CardBgReplaceListBean.DataInfoBean> arrayList) {
        this.data = arrayList;
    }
}
