/*
 * Click listener for a message row's avatar. It keeps the adapter and the row's item, reports the
 * click to VdsAgent, then passes both to YouMessageAdapter.onAvatarClick, which opens the user
 * center for the item's userId.
 */
package com.sysadex.sevennujoom.home.message.adapter;

import android.view.View;

import com.sysadex.sevennujoom.home.message.model.YouMessageItem;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class AvatarClickListener implements View.OnClickListener {
    private final YouMessageAdapter adapter;
    private final YouMessageItem item;

    AvatarClickListener(YouMessageAdapter adapter, YouMessageItem item) {

        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        adapter.onAvatarClick(item, view);
    }
}
