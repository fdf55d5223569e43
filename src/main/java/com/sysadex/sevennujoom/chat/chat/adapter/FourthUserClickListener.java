/*
 * Forwards a tap on one online-user row to the owning adapter's ban handler, passing the user and
 * row position captured when the listener was built.
 */
package com.sysadex.sevennujoom.chat.chat.adapter;

import android.view.View;

import com.sysadex.sevennujoom.chat.chat.uibean.OnlineUser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * The user and position are fixed at construction and are not re-read at click time.
 */
final class FourthUserClickListener implements View.OnClickListener { private final OnlineUserAdapter owner; private final OnlineUser user; private final int position;
    FourthUserClickListener(OnlineUserAdapter owner, OnlineUser user, int position) { this.owner = owner; this.user = user; this.position = position; }
    /**
     * The GrowingIO agent sees the click first, and only then does the adapter's ban handler run,
     * with the clicked view.
     */
    @Override @Instrumented public void onClick(View view) { VdsAgent.onClick(this, view); owner.onBanClick(user, position, view); } }
