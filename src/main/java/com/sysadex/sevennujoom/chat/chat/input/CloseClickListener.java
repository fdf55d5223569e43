/*
 * Forwards clicks from the admin panel's toolbar to AdminListPanel.onCloseClick, after reporting
 * the click to VdsAgent. It passes along the activity it was built with, which the panel uses for
 * the slide-out animation.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.view.View;

import com.sysadex.sevennujoom.chat.chat.ChatRoomActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class CloseClickListener implements View.OnClickListener {

    private final AdminListPanel page;
    private final ChatRoomActivity activity;

    CloseClickListener(AdminListPanel page, ChatRoomActivity activity) {
        this.page = page;
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        page.onCloseClick(activity, v);

    }
}
