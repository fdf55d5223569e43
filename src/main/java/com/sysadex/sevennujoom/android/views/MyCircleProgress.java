package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The circular progress of an activity entrance, drawn as BlastCircleProgress draws it.
 */
public class MyCircleProgress extends BlastCircleProgress {

    public MyCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
