package com.sysadex.sevennujoom.android.util;

/**
 * The same log as Logger, under the name part of the code calls it by.
 */
public class LogUtil extends Logger {

    public static void c(String TAG, String msg) {
        debug(TAG, msg);
    }
}
