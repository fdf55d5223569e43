// Stand-in for kpswitch's KPSwitchConflictUtil (kpswitch is not served): switches the bottom of the
// screen between the soft keyboard and a panel (such as the face panel), so only one of them shows.
package cn.dreamtobe.kpswitch.util;

import android.view.MotionEvent;
import android.view.View;

public class KPSwitchConflictUtil {

    public interface SwitchClickListener {
        void onClickSwitch(boolean switchToPanel);
    }

    /**
     * A tap on switchView swaps keyboard and panel and tells the listener which one now shows; a
     * touch on focusView while the panel shows gives the place back to the keyboard.
     */
    public static void attach(final View panel, View switchView, final View focusView,
            final SwitchClickListener listener) {
        if (switchView != null) {
            switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean switchToPanel = switchPanelAndKeyboard(panel, focusView);
                    if (listener != null) {
                        listener.onClickSwitch(switchToPanel);
                    }
                }
            });
        }
        focusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && panel.getVisibility() == View.VISIBLE) {
                    showKeyboard(panel, focusView);
                }
                return false;
            }
        });
    }

    public static void showKeyboard(View panel, View focusView) {
        panel.setVisibility(View.GONE);
        KeyboardUtil.showKeyboard(focusView);
    }

    public static void showPanel(View panel) {
        panel.setVisibility(View.VISIBLE);
        KeyboardUtil.hideKeyboard(panel);
    }

    /** Shows the panel if it was hidden (returns true), else the keyboard (returns false). */
    public static boolean switchPanelAndKeyboard(View panel, View focusView) {
        boolean switchToPanel = panel.getVisibility() != View.VISIBLE;
        if (switchToPanel) {
            showPanel(panel);
        } else {
            showKeyboard(panel, focusView);
        }
        return switchToPanel;
    }

    public static void hidePanelAndKeyboard(View panel) {
        panel.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(panel);
    }
}
