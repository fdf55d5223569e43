/*
 * Routes the Logger interface to PSLog, sending severe to PSLog.s and error to PSLog.e, with
 * static helpers that can be called without an instance.
 */
package com.sysadex.fission_iroom.impl;

import com.sysadex.fission_iroom.api.Logger;
import com.sysadex.transcoder.PSLog;

public class PsLogger implements Logger {
    public static void printInfo(String tag, String msg) {
        PSLog.s(tag, msg);
    }

    public static void printError(String tag, String error) {
        PSLog.e(tag, error);
    }

    @Override
    public void severe(String tag, String msg) {
        printInfo(tag, msg);
    }

    @Override
    public void error(String tag, String error) {
        printError(tag, error);
    }
}
