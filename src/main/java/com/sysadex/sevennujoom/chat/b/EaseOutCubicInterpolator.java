/*
 * Maps animation progress t to ((2t − 1)³ + 1) / 2, so inputs 0, 0.5 and 1 come out as 0, 0.5 and
 * 1.
 */
package com.sysadex.sevennujoom.chat.b;

import android.view.animation.Interpolator;

public class EaseOutCubicInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return ((t = 2 * t - 1) * t * t + 1) * 0.5f;
    }
}
