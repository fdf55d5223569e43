package com.sysadex.transcoder;

import android.util.Log;

/**
 * Log of the media engine: s for what must always be seen, info for progress, e and error for
 * failures. Written to logcat unless turned off with setLogToConsole(false).
 */
public class PSLog {
    private static volatile boolean logToConsole = true;

    public static void setLogToConsole(boolean enabled) {
        logToConsole = enabled;
    }

    public static void s(String tag, String msg) {
        if (logToConsole) {
            Log.w(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (logToConsole) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logToConsole) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
