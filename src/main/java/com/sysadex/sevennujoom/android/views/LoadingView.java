package com.sysadex.sevennujoom.android.views;

import android.app.Activity;
import android.app.Dialog;

import com.sysadex.sevennujoom.android.util.DialogUtils;

/**
 * The loading dialog a screen shows over itself until its data has come.
 */
public class LoadingView {
    private Dialog dialog;

    public void init(Activity activity) {
        dialog = DialogUtils.createLoadingDialog(activity);
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void stopProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
