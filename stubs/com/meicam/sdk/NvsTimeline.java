// Stand-in for the Meishe short-video SDK (com.meicam.sdk, not served; its engine is not rebuilt).
// Only a licensed streaming context makes one, and the stand-in's never is licensed.
package com.meicam.sdk;

public class NvsTimeline {
    NvsTimeline() {
    }

    public NvsVideoTrack appendVideoTrack() {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }

    public NvsAudioTrack appendAudioTrack() {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }

    public long getDuration() {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }

    public NvsTimelineAnimatedSticker addAnimatedSticker(long inPoint, long duration, String packageId) {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }
}
