/*
 * Handles the default card's replace button by passing the click to VdsAgent.onClick first and
 * then calling the holder's onReplaceClick.
 */
package com.sysadex.sevennujoom.shop.adapter;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ReplaceClickListener implements View.OnClickListener {
    private final CardBgShopAdapter.CardBgViewHolder holder;

    ReplaceClickListener(CardBgShopAdapter.CardBgViewHolder holder) {
        this.holder = holder;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        holder.onReplaceClick(view);
    }
}
