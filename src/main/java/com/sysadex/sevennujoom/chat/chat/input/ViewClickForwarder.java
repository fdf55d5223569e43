/*
 * Reports each click to the analytics agent, then passes the clicked view to the owning
 * ChatInputPanel2's onGuildBlastClick handler.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ViewClickForwarder implements View.OnClickListener {

    private final ChatInputPanel2 owner;

    ViewClickForwarder(ChatInputPanel2 owner) {
        this.owner = owner;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        owner.onGuildBlastClick(v);
    }

}
