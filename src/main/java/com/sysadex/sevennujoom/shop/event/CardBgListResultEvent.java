/*
 * Carries the result of a card-background shop list request as a ChatEvents.Event with the fixed
 * event code 3752. The result code is held apart from that event code. It and the nullable data
 * payload can both be replaced after construction through their setters.
 */
package com.sysadex.sevennujoom.shop.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.shop.bean.CardBgShopListBean;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

public final class CardBgListResultEvent extends ChatEvents.Event {
    private int code;
    @Nullable
    private CardBgShopListBean.DataInfoBean data;

    public CardBgListResultEvent(int code, @Nullable CardBgShopListBean.DataInfoBean dataInfoBean) {
        super(3752);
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
    public final CardBgShopListBean.DataInfoBean getData() {
        return this.data;
    }

    public final void setData(@Nullable CardBgShopListBean.DataInfoBean dataInfoBean) {
        this.data = dataInfoBean;
    }
}
