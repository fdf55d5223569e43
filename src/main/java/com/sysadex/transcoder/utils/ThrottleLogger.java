package com.sysadex.transcoder.utils;

/**
 * Counts events and says when a log line is due: log() is true at most once per interval, and
 * occurs() tells how many events came in since the last line.
 */
public class ThrottleLogger {
    private final long intervalMs;
    private long lastLogMs;
    private int count;
    private int occurs;

    public ThrottleLogger(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public synchronized boolean log() {
        count++;
        long now = System.currentTimeMillis();
        if (lastLogMs == 0 || now - lastLogMs >= intervalMs) {
            lastLogMs = now;
            occurs = count;
            count = 0;
            return true;
        }
        return false;
    }

    public synchronized int occurs() {
        return occurs;
    }

    public synchronized void reset() {
        lastLogMs = 0;
        count = 0;
        occurs = 0;
    }
}
