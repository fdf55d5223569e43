/*
 * Passes a tap on a headgear row's use text to the adapter's onHeadgearClicked, with the headgear
 * bound to that row, after first handing the click to VdsAgent.
 */
package com.sysadex.sevennujoom.shop.adapter;

import android.view.View;

import com.sysadex.sevennujoom.shop.bean.UserAllHeadgearInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class HeadgearClickListener implements View.OnClickListener {
    private final HeadgearReplaceAdapter adapter;
    private final UserAllHeadgearInfo info;

    HeadgearClickListener(HeadgearReplaceAdapter adapter, UserAllHeadgearInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.onHeadgearClicked(info, v);
    }
}
