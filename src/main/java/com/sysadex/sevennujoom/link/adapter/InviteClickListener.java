/*
 * Click handler for an invite row's link button. It keeps the adapter and the row position fixed
 * at bind time, passes each click to VdsAgent.onClick, and then calls
 * InviteAdapter.onInviteClicked.
 */
package com.sysadex.sevennujoom.link.adapter;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class InviteClickListener implements View.OnClickListener {
    private final InviteAdapter adapter;
    private final int position;

    InviteClickListener(InviteAdapter adapter, int position) {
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
