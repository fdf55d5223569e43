package com.sysadex.fission_iroom.api;

/**
 * Snapshot of the push status read once a second by the state check: count is the data bit rate
 * actually sent (0 when nothing went out) and delay the push delay in ms.
 */
public class PushSession {
    public final int count;
    public final int netBitrate;
    public final int delay;
    public final int status;
    public final double frameRate;
    public final int expectedBitrate;

    public PushSession(int count, int netBitrate, int delay, int status, double frameRate, int expectedBitrate) {
        this.count = count;
        this.netBitrate = netBitrate;
        this.delay = delay;
        this.status = status;
        this.frameRate = frameRate;
        this.expectedBitrate = expectedBitrate;
    }

    @Override
    public String toString() {
        return "PushSession{count=" + count + ", netBitrate=" + netBitrate + ", delay=" + delay
                + ", status=" + status + ", frameRate=" + frameRate + ", expectedBitrate=" + expectedBitrate + "}";
    }
}
