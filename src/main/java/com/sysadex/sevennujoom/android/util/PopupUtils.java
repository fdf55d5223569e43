package com.sysadex.sevennujoom.android.util;

/**
 * Closes the guide popups GuideManager has shown.
 */
public class PopupUtils {

    public static void dismissAll() {
        GuideManager.dismissAll();
    }
}
