/*
 * Click listener for a whole ExpressionListAdapter row. It passes the click to VdsAgent first,
 * then calls openRenew on the holder with the item captured at bind time, which opens the detail
 * screen for that row's item.
 */
package com.sysadex.sevennujoom.shop.adapter;

import android.view.View;

import com.sysadex.sevennujoom.shop.bean.ExpressionListBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ExpressionItemClickListener implements View.OnClickListener {
    private final ExpressionListAdapter.ExpressionViewHolder holder;
    private final ExpressionListBean.ListBean item;

    ExpressionItemClickListener(ExpressionListAdapter.ExpressionViewHolder holder, ExpressionListBean.ListBean item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        holder.openRenew(item, v);
    }
}
