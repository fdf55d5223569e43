package com.sysadex.transcoder.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A Handler on a thread of its own; quit ends the thread once the queued work is done.
 */
public class ThreadedHandler extends Handler {
    private final HandlerThread thread;

    private ThreadedHandler(HandlerThread thread) {
        super(thread.getLooper());
        this.thread = thread;
    }

    public static ThreadedHandler create(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new ThreadedHandler(thread);
    }

    public void quit() {
        thread.quitSafely();
    }
}
