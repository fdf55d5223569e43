/*
 * Forwards an avatar tap to the owning view holder, with the user and position captured at bind
 * time, after passing the click to the GrowingIO VdsAgent. Because these are stored as final
 * fields, one class serves every row and each instance stays tied to a single bind.
 */
package com.sysadex.sevennujoom.chat.chat.adapter;

import android.view.View;

import com.sysadex.sevennujoom.chat.chat.uibean.OnlineWaitListBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class WaitUserClickListener implements View.OnClickListener {
    private final OnlineWaitListBean.DataInfoBean user;
    private final int position;
    private final OnlineWaitListAdapter.WaitUserViewHolder owner;

    WaitUserClickListener(OnlineWaitListAdapter.WaitUserViewHolder owner, OnlineWaitListBean.DataInfoBean user, int position) {
        this.owner = owner;
        this.user = user;
        this.position = position;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        owner.onUserItemClicked(user, position, v);
    }

}
