/*
 * Routes debug messages to Android's Log, tagging each with the caller's file name and a
 * [method:line] prefix taken from a fresh stack trace. Every public level method first asks
 * isLoggable, which returns false here, so none of them writes anything as the code stands, while
 * printLong and printLog log unconditionally. The caller info lives in static fields that
 * updateCallerInfo overwrites and the build methods then read, so each level method must call
 * updateCallerInfo before building its text. error and errorWithTag split long messages through
 * printLong, which hands each piece to printLog.
 */
package com.sysadex.sevennujoom.shortvideo.util;

import android.util.Log;

public class LogUtil {
    /**
     * Caller method, line and file of the most recent logging call, shared by all callers and
     * overwritten on each call.
     */
    static String methodName;
    static int lineNumber;
    /**
     * Largest chunk printLong sends in one Log call; longer messages are split into pieces of this
     * many characters.
     */
    private static int maxLength = 3000;
    /**
     * Fixed tag used by errorWithTag in place of the caller's file name.
     */
    private static String TAG = "SvDebug";
    static String fileName;

    private LogUtil() {
    }

    /**
     * Is logging enabled?
     *
     * @return <b>true</b> when it is, otherwise <b>false</b>.
     */
    public static boolean isLoggable() {
        // This constant false gates every level method below, so they return without capturing the
        // stack or logging.
        return false;
    }

    /**
     * Build message.
     *
     * @param msg message to associate with caller's info.
     * @return message to associate with caller info.
     */
    private static String buildMessage(String msg) {
        // Reads the methodName and lineNumber left by updateCallerInfo, giving for example
        // "[onCreate:42]" followed directly by msg.
        StringBuilder buffer = new StringBuilder();
        buffer.append("[")
                .append(methodName)
                .append(":")
                .append(lineNumber)
                .append("]")
                .append(msg);
        return buffer.toString();
    }

    /**
     * Same prefix as buildMessage but with no message, for callers that print the message
     * separately.
     */
    private static String buildLocation() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("[")
                .append(methodName)
                .append(":")
                .append(lineNumber)
                .append("]");
        return buffer.toString();
    }

    /**
     * Stores file name, method name and line number of the caller
     * (depth 1 in the call stack).
     *
     * @param callStack the call stack
     */
    private static void updateCallerInfo(StackTraceElement[] callStack) {
        // Index 0 is the LogUtil method that created the Throwable, so index 1 is the code that
        // called it; calling this from one level deeper would record the wrong frame.
        fileName = callStack[1].getFileName();
        methodName = callStack[1].getMethodName();

        lineNumber = callStack[1].getLineNumber();
    }

    public static void error(String msg) {
        if (isLoggable()) {
            updateCallerInfo(new Throwable().getStackTrace());
            // Location and message go out as separate log lines, so printLong can split the
            // message while the location stays whole.
            Log.e(fileName, buildLocation());
            printLong(fileName, msg, Log.ERROR);
        }
    }

    public static void info(String msg) {
        if (isLoggable()) {
            updateCallerInfo(new Throwable().getStackTrace());
            Log.i(fileName, buildMessage(msg));
        }
    }

    public static void debug(String msg) {
        if (isLoggable()) {
            updateCallerInfo(new Throwable().getStackTrace());
            Log.d(fileName, buildMessage(msg));
        }
    }

    public static void verbose(String msg) {
        if (isLoggable()) {
            updateCallerInfo(new Throwable().getStackTrace());
            Log.v(fileName, buildMessage(msg));
        }
    }

    public static void warn(String msg) {
        if (isLoggable()) {
            updateCallerInfo(new Throwable().getStackTrace());
            Log.w(fileName, buildMessage(msg));
        }
    }

    public static void wtf(String msg) {
        if (isLoggable()) {
            updateCallerInfo(new Throwable().getStackTrace());
            Log.wtf(fileName, buildMessage(msg));
        }
    }

    public static void errorWithTag(String msg) {
        if (isLoggable()) {
            updateCallerInfo(new Throwable().getStackTrace());
            // Uses the fixed TAG so these lines can be filtered together, and carries the caller's
            // file name in the text instead.
            Log.e(TAG, "Class: " + fileName + " - " + buildLocation());
            printLong(TAG, msg, Log.ERROR);
        }
    }

    public static void printLong(String TAG, String msg, int level) {
        // A null msg throws here; an empty one gives count 0, so nothing is printed.
        int strLength = msg.length();
        int start = 0;
        int end = maxLength;
        int count;
        // Ceiling division: 7000 chars with maxLength 3000 gives count 3, while exactly 6000 chars
        // gives 2.
        if (strLength % maxLength == 0) {
            count = strLength / maxLength;
        } else {
            count = strLength / maxLength + 1;
        }
        if (count > 1) {
            printLog(TAG, "Log too long, divided to " + count + " parts", level);
        }
        for (int i = 0; i < count; i++) {
            // Tracing 7000 chars: parts 1 and 2 cover 0–3000 and 3000–6000, then end becomes 9000,
            // so the else branch prints 6000–7000 as part 3 and stops.
            if (strLength > end) {
                printLog(TAG + " part:" + (i + 1), msg.substring(start, end), level);
                start = end;
                end = end + maxLength;
            } else {
                if (count > 1) {
                    printLog(TAG + " part:" + (i + 1), msg.substring(start, strLength), level);
                } else {
                    // A message that fits in one chunk keeps the plain tag with no part suffix.
                    printLog(TAG, msg.substring(start, strLength), level);
                }
                break;
            }
        }
    }

    public static void printLog(String TAG, String msg, int level) {
        // Maps an android.util.Log priority to its matching Log call; any other level value prints
        // nothing.
        switch (level) {
            case Log.ASSERT:
                Log.wtf(TAG, msg);
                break;
            case Log.DEBUG:
                Log.d(TAG, msg);
                break;
            case Log.ERROR:
                Log.e(TAG, msg);
                break;
            case Log.INFO:
                Log.i(TAG, msg);
                break;
            case Log.VERBOSE:
                Log.v(TAG, msg);
                break;
            case Log.WARN:
                Log.w(TAG, msg);
                break;
            default:
                break;
        }
    }

}
