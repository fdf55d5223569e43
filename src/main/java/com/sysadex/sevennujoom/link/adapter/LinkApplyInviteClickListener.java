/*
 * Click handler for a link application's link button. It stores the adapter and the bound
 * position, passes the click to VdsAgent.onClick first, and then calls
 * LinkApplyAdapter.onInviteClicked.
 */
package com.sysadex.sevennujoom.link.adapter;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LinkApplyInviteClickListener implements View.OnClickListener {
    private final LinkApplyAdapter adapter;
    private final int position;

    LinkApplyInviteClickListener(LinkApplyAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        adapter.onInviteClicked(position, view);
    }
}
