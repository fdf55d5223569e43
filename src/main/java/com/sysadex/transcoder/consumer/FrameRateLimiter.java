package com.sysadex.transcoder.consumer;

/**
 * A simple frame rate limiter.
 * <p/>
 * Call {@link #shouldProcess(long)} method to decide whether current frame should be
 * processed or ignored.
 */
public class FrameRateLimiter {
    private volatile long lastTimestamp;
    private volatile long intervalNs;
    private volatile long accumulatedNs;

    /**
     * Constructor.
     *
     * @param interval the interval time between two continuous frames, in the same unit as the timestamps
     */
    public FrameRateLimiter(long interval) {
        lastTimestamp = -1;
        this.intervalNs = interval;
    }

    /**
     * Accepted frames fall on whole intervals from the base frame. With interval 33: t=0 becomes
     * the base, t=10 passes, t=20 is dropped, t=40 and t=70 pass. The base frame does not add to
     * accumulatedNs, so the frame after it always passes.
     */
    public boolean shouldProcess(long timestamp) {
        if (lastTimestamp == -1) {
            lastTimestamp = timestamp;
            return true;
        }

        long duration = timestamp - lastTimestamp;
        if (duration >= accumulatedNs) {
            long excessNs = duration - accumulatedNs;
            if (excessNs > intervalNs) {
                // gap longer than one interval: restart timing
                lastTimestamp = -1;
                accumulatedNs = 0;
            }
            // After a long gap, accumulatedNs restarts at one interval and the next frame becomes
            // the new base.
            accumulatedNs += intervalNs;
            return true;
        }
        return false;
    }

    public void reset() {
        this.lastTimestamp = -1;
        this.accumulatedNs = 0;
    }

    public void setInterval(long interval) {
        this.intervalNs = interval;
        this.lastTimestamp = -1;
        this.accumulatedNs = 0;
    }
}
