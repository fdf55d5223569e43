/*
 * Reports each tap on the coin rank entry to VdsAgent, then calls CoinRankEntry.onRankClick, which
 * opens the rank page.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class EntryClickListener implements View.OnClickListener {

    private final CoinRankEntry entry;

    EntryClickListener(CoinRankEntry entry) {
        this.entry = entry;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        entry.onRankClick(v);

    }
}
