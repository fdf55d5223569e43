// Stand-in for the Meishe short-video SDK (com.meicam.sdk, not served; its engine is not rebuilt).
// Only a licensed streaming context makes one, and the stand-in's never is licensed.
package com.meicam.sdk;

import android.graphics.PointF;
import android.graphics.RectF;

public class NvsTimelineAnimatedSticker {
    NvsTimelineAnimatedSticker() {
    }

    public void setScale(float scale) {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }

    public void setTranslation(PointF translation) {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }

    public RectF getOriginalBoundingRect() {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }
}
