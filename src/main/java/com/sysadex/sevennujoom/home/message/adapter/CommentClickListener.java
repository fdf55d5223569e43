/*
 * Click listener for a comment row. It keeps the adapter and that row's item, reports the click to
 * VdsAgent, then calls YouMessageAdapter.onCommentClick, which checks the comment on the server
 * before opening a reply.
 */
package com.sysadex.sevennujoom.home.message.adapter;

import android.view.View;

import com.sysadex.sevennujoom.home.message.model.YouMessageItem;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class CommentClickListener implements View.OnClickListener {
    private final YouMessageAdapter adapter;

    private final YouMessageItem item;

    CommentClickListener(YouMessageAdapter adapter, YouMessageItem item) {

        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        adapter.onCommentClick(item, view);
    }
}
