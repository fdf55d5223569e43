/*
 * Click listener for the dialog's go button that reports the click to VdsAgent and then hands the
 * held activity and id to CreateUnionSuccessDialog.goToPage.
 */
package com.sysadex.sevennujoom.union.union.views;

import android.app.Activity;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class GoPageClickListener implements View.OnClickListener {
    private final CreateUnionSuccessDialog dialog;
    private final Activity activity;
    /**
     * Holds the union id the dialog passed in.
     */
    private final int pageId;

    GoPageClickListener(CreateUnionSuccessDialog dialog, Activity activity, int pageId) {
        this.dialog = dialog;
        this.activity = activity;
        this.pageId = pageId;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // VdsAgent sees the click before navigation dismisses the dialog and finishes the
        // activity.
        VdsAgent.onClick(this, view);
        dialog.goToPage(activity, pageId, view);
    }
}
