/*
 * Click handler for the PK dialog's details button. It reports the click to the analytics agent,
 * then calls PkAdvanceDialog.onDetailsClick, which forwards the click and dismisses the dialog.
 */
package com.sysadex.sevennujoom.android.pk.newpk;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class DetailsClickListener implements View.OnClickListener {
    private final PkAdvanceDialog dialog;

    DetailsClickListener(PkAdvanceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        dialog.onDetailsClick(v);
    }
}
