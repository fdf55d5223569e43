package com.sysadex.fission_iroom.window;

import android.view.View;

/**
 * Window updates plus the taps on a window's view, with the uid shown in it.
 */
public interface UserWindowUpdateListener extends UserWindowUpdateListenerShared {
    void onWindowLongPress(View view, String uid);

    void onWindowClick(View view, String uid);
}
