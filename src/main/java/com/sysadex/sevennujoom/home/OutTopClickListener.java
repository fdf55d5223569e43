/*
 * Click listener that records the click with VdsAgent, then forwards the clicked view to its
 * OutTopFrg owner's onBackClicked.
 */
package com.sysadex.sevennujoom.home;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class OutTopClickListener implements View.OnClickListener {

    private final OutTopFrg owner;

    OutTopClickListener(OutTopFrg owner) {
        this.owner = owner;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        this.owner.onBackClicked(v);
    }
}
