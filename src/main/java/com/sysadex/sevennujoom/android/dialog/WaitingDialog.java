package com.sysadex.sevennujoom.android.dialog;

import android.content.Context;

/**
 * LoadingDialog under the name part of the code calls it by.
 */
public class WaitingDialog extends LoadingDialog {

    public WaitingDialog(Context context) {
        super(context);
    }
}
