/*
 * Forwards each click on a view to the owning HeadgearShopActivity's onViewClick, after first
 * handing it to VdsAgent, so one listener instance can serve several views.
 */
package com.sysadex.sevennujoom.shop.activities;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class HeadgearClickListener implements View.OnClickListener {
    private final HeadgearShopActivity activity;

    HeadgearClickListener(HeadgearShopActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        this.activity.onViewClick(view);
    }
}
