/*
 * Reports each click on the rank page's back button to VdsAgent, then hands it to
 * CoinRankPage.onBackClick, which hides the page.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class BackClickListener implements View.OnClickListener {

    private final CoinRankPage page;

    BackClickListener(CoinRankPage page) {
        this.page = page;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        page.onBackClick(v);

    }
}
