// Stand-in for the Meishe short-video SDK (com.meicam.sdk, not served; its engine is not rebuilt).
// Only a licensed streaming context makes one, and the stand-in's never is licensed.
package com.meicam.sdk;

public class NvsVideoTrack {
    NvsVideoTrack() {
    }

    public NvsVideoClip appendClip(String filePath) {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }

    public NvsVideoClip getClipByIndex(int index) {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }

    public int getClipCount() {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }

    public boolean removeAllClips() {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }
}
