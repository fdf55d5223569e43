// Stand-in for the Meishe short-video SDK (com.meicam.sdk, not served; its engine is not rebuilt).
// Only a licensed streaming context makes one, and the stand-in's never is licensed.
package com.meicam.sdk;

public class NvsAVFileInfo {
    NvsAVFileInfo() {
    }

    public int getVideoStreamRotation(int streamIndex) {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }
}
