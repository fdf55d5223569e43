/*
 * Returns a fresh support-library AlertDialog builder bound to context, with nothing set on it
 * yet.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Builds the app's plain alert dialogs.
 */
public class DialogHelper {

    public static AlertDialog.Builder createAlertBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }
}
