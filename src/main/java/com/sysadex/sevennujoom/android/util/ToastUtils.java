package com.sysadex.sevennujoom.android.util;

/**
 * ToastHelper under the name part of the code calls it by.
 */
public class ToastUtils extends ToastHelper {

    public static void showMessage(int resId) {
        showToastResource(resId);
    }

    public static void showError(int resId) {
        showToastResource(resId);
    }
}
