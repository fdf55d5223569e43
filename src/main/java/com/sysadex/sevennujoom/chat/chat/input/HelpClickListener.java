/*
 * Reports each tap on the rank page's help icon to VdsAgent, then calls CoinRankPage.onHelpClick
 * to show the help popup.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class HelpClickListener implements View.OnClickListener {

    private final CoinRankPage page;

    HelpClickListener(CoinRankPage page) {
        this.page = page;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        page.onHelpClick(v);

    }
}
