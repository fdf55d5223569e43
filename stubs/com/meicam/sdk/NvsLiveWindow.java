// Stand-in for the Meishe short-video SDK (com.meicam.sdk, not served; its engine is not rebuilt).
// The view a preview is drawn in; with no streaming context, nothing is ever drawn in it.
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NvsLiveWindow extends FrameLayout {
    public NvsLiveWindow(Context context) {
        super(context);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
