/*
 * Per-item click handler that forwards a tap to its ExpressionTabAdapter after passing it to
 * VdsAgent. It sends along the position and holder captured at construction, together with the
 * clicked view.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ItemClickListener implements View.OnClickListener {
    private final ExpressionTabAdapter.TabViewHolder item;
    /**
     * Fixed when the listener is created; it does not follow the item if its position changes
     * later.
     */
    private final int position;
    private final ExpressionTabAdapter owner;

    ItemClickListener(ExpressionTabAdapter owner, int position, ExpressionTabAdapter.TabViewHolder item) {
        this.owner = owner;
        this.position = position;
        this.item = item;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        owner.onTabClicked(position, item, view);
    }
}
