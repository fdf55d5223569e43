/*
 * Counts call invocations under the object's lock and runs onThresholdReached once the count
 * reaches threshold, either directly or through the given executor. A threshold of 1 or less fires
 * on the first call.
 */
package com.sysadex.fission_iroom.utils;

import java.util.concurrent.Executor;

/**
 * This class is a thread-safe VoidCallback that fires a handler method when it's been called
 * {@param threshold} times.
 */
public abstract class ThresholdCallback implements VoidCallback {

    /**
     * Shared callback that does nothing when called.
     */
    public static final VoidCallback NO_OP = new VoidCallback() {
        @Override
        public void call() {
        }
    };

    private final Executor executor;
    private final int threshold;
    private int callCount;

    public ThresholdCallback(int threshold) {
        this(null, threshold);
    }

    public ThresholdCallback(Executor executor, int threshold) {
        this.executor = executor;
        this.threshold = threshold;
    }

    @Override
    public synchronized void call() {
        callCount += 1;
        // On reaching threshold the count is set to MIN_VALUE, far below threshold, so later calls
        // do not fire again.
        if (callCount >= threshold) {
            // Always report back _exactly_ once.
            callCount = Integer.MIN_VALUE;
            // Without an executor, the handler runs on the calling thread while this object's lock
            // is still held.
            if (executor != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        onThresholdReached();
                    }
                });
            } else {
                onThresholdReached();
            }
        }
    }

    public abstract void onThresholdReached();
}
