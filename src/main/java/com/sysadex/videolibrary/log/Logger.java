package com.sysadex.videolibrary.log;

import android.util.Log;

/**
 * Log of the video library.
 */
public final class Logger {
    private Logger() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
