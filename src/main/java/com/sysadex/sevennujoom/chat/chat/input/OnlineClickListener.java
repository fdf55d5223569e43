/*
 * Forwards clicks on the online-users bar to OnlinePanel.onOnlineClick, after first reporting each
 * click to the click-instrumentation agent.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class OnlineClickListener implements View.OnClickListener {
    private final OnlinePanel panel;

    OnlineClickListener(OnlinePanel panel) {
        this.panel = panel;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        panel.onOnlineClick(v);
    }
}
