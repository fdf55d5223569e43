/*
 * Adds nothing to NvsLiveWindow. The two-argument constructor lets layouts inflate it.
 */
package com.sysadex.sevennujoom.shortvideo.caption.view;

import android.content.Context;
import android.util.AttributeSet;

import com.meicam.sdk.NvsLiveWindow;

/**
 * The crop screen's preview window.
 */
public class LiveWindow extends NvsLiveWindow {

    public LiveWindow(Context context) {
        super(context);
    }

    public LiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
