/*
 * Runs tasks on the Android main thread through one Handler bound to the main Looper, so posted
 * work always lands on that thread whichever thread calls in.
 */
package com.sysadex.fission_iroom.impl;

import android.os.Handler;
import android.os.Looper;

import com.sysadex.fission_iroom.api.UiTaskRunner;
import com.sysadex.third_party.ThreadUtils;

public class MainThreadExecutor implements UiTaskRunner {
    private final Handler handler;

    public MainThreadExecutor() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void runOnUiThread(final Runnable runnable) {
        // When the caller is already on the main thread the task runs inline before this method
        // returns. From any other thread it is queued behind the messages already pending.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    @Override
    public void runOnUiThreadSync(final Runnable runnable) {
        ThreadUtils.invokeAtFrontUninterruptibly(handler, runnable);
    }

    @Override
    public void runOnUiThreadDelayed(Runnable runnable, long millis) {
        handler.postDelayed(runnable, millis);
    }
}
