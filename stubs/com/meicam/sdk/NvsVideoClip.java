// Stand-in for the Meishe short-video SDK (com.meicam.sdk, not served; its engine is not rebuilt).
// Only a licensed streaming context makes one, and the stand-in's never is licensed.
package com.meicam.sdk;

public class NvsVideoClip extends NvsClip {
    NvsVideoClip() {
    }

    public void setExtraVideoRotation(int rotation) {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }
}
