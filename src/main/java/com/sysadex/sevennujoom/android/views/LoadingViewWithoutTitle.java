/*
 * Hosts a platform ProgressBar, centred by layout gravity, as the only child of a FrameLayout.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner centred in its area, shown while a list loads.
 */
public class LoadingViewWithoutTitle extends FrameLayout {

    public LoadingViewWithoutTitle(Context context) {
        this(context, null);
    }

    /**
     * Both constructors run this one, so a spinner built in code and one inflated from XML get the
     * same single child.
     */
    public LoadingViewWithoutTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar bar = new ProgressBar(context);
        // WRAP_CONTENT keeps the spinner at its own size, and Gravity.CENTER places it in the
        // middle of whatever area the parent gives this layout.
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
