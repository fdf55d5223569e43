/*
 * Passes a tap on a card-background row's replace button to CardBgViewHolder.confirmReplace with
 * the background bound to that row, after first handing the click to VdsAgent. The confirmation
 * dialog then decides whether anything is sent.
 */
package com.sysadex.sevennujoom.shop.adapter;

import android.view.View;

import com.sysadex.sevennujoom.shop.bean.CardBgReplaceListBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ReplaceClickListener2 implements View.OnClickListener {
    private final CardBgReplaceAdapter.CardBgViewHolder holder;
    private final CardBgReplaceListBean.DataInfoBean bean;

    ReplaceClickListener2(CardBgReplaceAdapter.CardBgViewHolder holder
            , CardBgReplaceListBean.DataInfoBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        holder.confirmReplace(bean, v);
    }
}
