package com.sysadex.sevennujoom.android.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The hook mark on the host card, which swings once when start is called.
 */
public class FissionHookView extends ImageView {

    public FissionHookView(Context context) {
        super(context);
    }

    public FissionHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        ObjectAnimator swing = ObjectAnimator.ofFloat(this, ROTATION, 0f, -20f, 15f, -10f, 5f, 0f);
        swing.setDuration(800);
        swing.start();
    }
}
