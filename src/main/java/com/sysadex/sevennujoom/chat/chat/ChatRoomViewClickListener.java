/*
 * Forwards each click on the views it is attached to into ChatRoomActivity.handleViewClick, after
 * first reporting the click to the GrowingIO VdsAgent analytics agent.
 */
package com.sysadex.sevennujoom.chat.chat;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ChatRoomViewClickListener implements View.OnClickListener {
    private final ChatRoomActivity activity;

    ChatRoomViewClickListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        activity.handleViewClick(v);
    }
}
