/*
 * Handles a tap on an owned card row by passing the click to VdsAgent.onClick, then giving the
 * item captured at bind time to onOwnedItemClick. A rebound row gets a new listener with its new
 * item.
 */
package com.sysadex.sevennujoom.shop.adapter;

import android.view.View;

import com.sysadex.sevennujoom.shop.bean.CardBgShopListBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class OwnedItemClickListener implements View.OnClickListener {
    private final CardBgShopAdapter.CardBgViewHolder holder;
    private final CardBgShopListBean.BasicInfoBean bean;

    OwnedItemClickListener(CardBgShopAdapter.CardBgViewHolder holder, CardBgShopListBean.BasicInfoBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        holder.onOwnedItemClick(bean, view);
    }
}
