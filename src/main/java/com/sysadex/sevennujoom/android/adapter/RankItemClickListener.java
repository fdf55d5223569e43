/*
 * Gives each ranking row a click listener that is bound to one RankBean and hands the click back
 * to RankListAdapter.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.view.View;

import com.sysadex.sevennujoom.android.bean.RankBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Simple click forwarder that delegates to the adapter's handler.
 */
final class RankItemClickListener implements View.OnClickListener {
    /**
     * The bean is fixed at construction, so getView makes a new instance on each bind to follow a
     * recycled row's current bean.
     */
    private final RankListAdapter adapter;
    private final RankBean bean;

    RankItemClickListener(RankListAdapter adapter, RankBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent is notified before the adapter decides where the click leads.
        VdsAgent.onClick(this, v);
        adapter.handleItemClick(bean, v);
    }
}
