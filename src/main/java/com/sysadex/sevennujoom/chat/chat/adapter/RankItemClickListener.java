/*
 * Click listener for one RankAdapter row: it keeps that row's bean and bind-time position, records
 * each click with VdsAgent, then hands the bean, position and view to adapter.onRankClicked.
 */
package com.sysadex.sevennujoom.chat.chat.adapter;

import android.view.View;

import com.sysadex.sevennujoom.android.bean.RankBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class RankItemClickListener implements View.OnClickListener {
    private final RankAdapter adapter;

    private final RankBean bean;

    private final int position;

    RankItemClickListener(RankAdapter adapter, RankBean bean, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.onRankClicked(bean, position, v);
    }
}
