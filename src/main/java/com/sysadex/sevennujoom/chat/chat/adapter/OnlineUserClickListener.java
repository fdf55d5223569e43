/*
 * Row click handler that reports the click to the GrowingIO VdsAgent, then asks the online user
 * adapter to toggle expansion of the row at the position captured at bind time.
 */
package com.sysadex.sevennujoom.chat.chat.adapter;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class OnlineUserClickListener implements View.OnClickListener {
    private final OnlineUserAdapter adapter;
    private final int position;

    OnlineUserClickListener(OnlineUserAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.toggleExpand(position, v);
    }
}
