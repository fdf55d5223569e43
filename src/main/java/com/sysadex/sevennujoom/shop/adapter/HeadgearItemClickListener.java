/*
 * Click handler bound to one headgear item. Each click is first passed to VdsAgent.onClick, then
 * forwarded with the item and view to the adapter's handleItemClick, which notifies the adapter's
 * listener if one is set.
 */
package com.sysadex.sevennujoom.shop.adapter;

import android.view.View;

import com.sysadex.sevennujoom.shop.bean.HeadgearOnShelfInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class HeadgearItemClickListener implements View.OnClickListener {
    private final HeadgearShopAdapter adapter;
    private final HeadgearOnShelfInfo info;

    HeadgearItemClickListener(HeadgearShopAdapter adapter, HeadgearOnShelfInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.handleItemClick(info, v);
    }
}
