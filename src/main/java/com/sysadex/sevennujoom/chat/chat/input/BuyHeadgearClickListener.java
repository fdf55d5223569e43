/*
 * Click listener for buying headgear: each click is first reported to the GrowingIO agent, then
 * the clicked view is passed to GiftPanel.onBuyHeadgearClick.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class BuyHeadgearClickListener implements View.OnClickListener
{
    private final GiftPanel panel;

    BuyHeadgearClickListener(GiftPanel panel)
    {
        this.panel = panel;
    }

    @Override
    @Instrumented
    public void onClick(View view)
    {
        VdsAgent.onClick(this, view);
        panel.onBuyHeadgearClick(view);
    }
}
