/*
 * Static pass-through to android.util.Log: debug goes to Log.d and error to Log.e.
 */
package com.sysadex.live.util;

import android.util.Log;

/**
 * Log of the live room code.
 */
public final class AppLogger {
    private AppLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
