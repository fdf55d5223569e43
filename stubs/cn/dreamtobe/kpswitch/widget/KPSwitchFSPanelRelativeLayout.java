// Stand-in for kpswitch's KPSwitchFSPanelRelativeLayout (kpswitch is not served): the panel that takes the
// soft keyboard's place at the bottom of a full-screen window. KeyboardUtil sizes it to the keyboard.
package cn.dreamtobe.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KPSwitchFSPanelRelativeLayout extends RelativeLayout {

    public KPSwitchFSPanelRelativeLayout(Context context) {
        super(context);
    }

    public KPSwitchFSPanelRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchFSPanelRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
