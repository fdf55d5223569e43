/*
 * Handles the current card's button by passing the click to VdsAgent.onClick first and then
 * calling the holder's onNewCardClick.
 */
package com.sysadex.sevennujoom.shop.adapter;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class NewCardClickListener implements View.OnClickListener {
    private final CardBgShopAdapter.CardBgViewHolder holder;

    NewCardClickListener(CardBgShopAdapter.CardBgViewHolder holder) {
        this.holder = holder;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        holder.onNewCardClick(view);
    }
}
