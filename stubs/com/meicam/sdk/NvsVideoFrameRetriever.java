// Stand-in for the Meishe short-video SDK (com.meicam.sdk, not served; its engine is not rebuilt).
// Only a licensed streaming context makes one, and the stand-in's never is licensed.
package com.meicam.sdk;

import android.graphics.Bitmap;

public class NvsVideoFrameRetriever {
    NvsVideoFrameRetriever() {
    }

    public Bitmap getFrameAtTime(long time, int videoFrameHeightGrade) {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }

    public void release() {
    }
}
