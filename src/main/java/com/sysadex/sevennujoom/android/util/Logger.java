/*
 * Thin front over android.util.Log. It adds tag constants for the app's areas and short alias
 * methods that forward to the full-named ones. Every method checks the private enabled flag first.
 * The flag starts false and nothing in this class assigns it, so as written each call returns
 * without logging.
 */
package com.sysadex.sevennujoom.android.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    /**
     * Tag constants grouped by feature area, so log output can be filtered per area.
     */
    public final static String TAG_DEV = "dev_log";
    public final static String TAG_ANALYTIC = "analytic";
    public final static String TAG_FRAGMENT_LIFECYCLE = "fragmentLifecycle";
    public final static String TAG_SHARE = "share";

    public final static String TAG_CHANGE_ROOM = "change_roomr";
    public final static String TAG_VIDEO_START = "video_start";
    public final static String TAG_MESSAGE_CLIENT = "message_client";

    public final static String TAG_DOWN_ZIP = "down_zip";
    public final static String TAG_CHAT = "tag_chat";

    //登陆
    public static final String TAG_LOGIN = "tag_login";
    public static final String TAG_ENTER_ROOM = "tag_enter_room";
    public static final String TAG_OK_HTTP = "OK_HTTP";


    /**
     * 支付相关
     */
    public static final String TAG_GOOGLE_BILLING = "GOOGLE_BILLING";   //内购
    public static final String TAG_EVENT_SENDER = "EVENT_SENDER";
    public static final String TAG_COIN_BAG = "coin_bag";   //金币袋


    /**
     * The single switch for all output; it is private, so only this class can change it.
     */
    private static boolean enabled = false;

    public static void verbose(String TAG, String msg) {
        if (enabled) {
            Log.v(TAG, msg);
        }
    }

    public static void info(String TAG, String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void error(String TAG, String msg) {
        if (enabled) {
            // Empty or null messages are dropped here, unlike the three-argument overload, which
            // passes any message through.
            if (!TextUtils.isEmpty(msg))
                Log.e(TAG, msg);
        }
    }

    public static void error(String TAG, String msg, Throwable throwable) {
        if (enabled) {
            Log.e(TAG, msg, throwable);
        }
    }

    public static void debug(String TAG, String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void warn(String TAG, String msg) {
        if (enabled) {
            Log.w(TAG, msg);
        }
    }

    /**
     * 凸显打印的日志
     */
    public static void logBlock(String TAG, String msg) {
        if (enabled) {
            // The separator line and the message both go out at error level, so the block stands
            // out in logcat.
            Log.e(TAG, "*********************************");
            Log.e(TAG, msg);
        }
    }

    /**
     * The short names and the log* names below only forward, keeping the enabled check in one
     * place per level.
     */
    public static void d(String TAG, String msg) {
        debug(TAG, msg);
    }

    public static void i(String TAG, String msg) {
        info(TAG, msg);
    }

    public static void w(String TAG, String msg) {
        warn(TAG, msg);
    }

    public static void e(String TAG, String msg) {
        error(TAG, msg);
    }

    public static void log(String TAG, String msg) {
        debug(TAG, msg);
    }

    public static void logInfo(String TAG, String msg) {
        info(TAG, msg);
    }

    public static void logWarning(String TAG, String msg) {
        warn(TAG, msg);
    }

    public static void logError(String TAG, String msg) {
        error(TAG, msg);
    }
}
