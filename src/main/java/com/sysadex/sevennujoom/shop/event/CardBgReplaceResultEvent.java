/*
 * Carries the outcome of a card-background replace request as a ChatEvents.Event with the fixed
 * event code 3756. It holds one nullable data item and a result code kept apart from the event
 * code, and both stay mutable through their setters after construction.
 */
package com.sysadex.sevennujoom.shop.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.shop.bean.CardBgReplaceBean;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

public final class CardBgReplaceResultEvent extends ChatEvents.Event {
    private int code;
    @Nullable
    private CardBgReplaceBean.DataInfoBean data;

    public CardBgReplaceResultEvent(int code, @Nullable CardBgReplaceBean.DataInfoBean dataInfoBean) {
        super(3756);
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
    public final CardBgReplaceBean.DataInfoBean getData() {
        return this.data;
    }

    public final void setData(@Nullable CardBgReplaceBean.DataInfoBean dataInfoBean) {
        this.data = dataInfoBean;
    }
}
