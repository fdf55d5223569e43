/*
 * Per-cell click handler that reports the click to the GrowingIO VdsAgent, then calls onItemClick
 * with the position captured when the cell was bound.
 */
package com.sysadex.sevennujoom.chat.chat.adapter;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class FaceItemClickListener implements View.OnClickListener {
    private final FaceGridAdapter adapter;
    private final int position;

    FaceItemClickListener(FaceGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.onItemClick(position, v);
    }
}
