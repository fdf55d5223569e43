// Stand-in for the Meishe short-video SDK (com.meicam.sdk, not served; its engine is not rebuilt).
// Only a licensed streaming context makes one, and the stand-in's never is licensed.
package com.meicam.sdk;

public class NvsClip {
    NvsClip() {
    }

    public long getInPoint() {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }

    public long getOutPoint() {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }

    public long getTrimIn() {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }

    public long getTrimOut() {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }

    public void changeSpeed(double speed) {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }
}
