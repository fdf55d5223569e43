package com.sysadex.fission_iroom.window;

import com.google.j2objc.annotations.ObjectiveCName;

/**
 * Told whenever a user window is added, removed or moved. Windows passed are copies.
 */
public interface UserWindowUpdateListenerShared {
    @ObjectiveCName("onWindowAdded:")
    void onWindowAdded(UserWindow window);

    @ObjectiveCName("onWindowRemoved:")
    void onWindowRemoved(UserWindow window);

    @ObjectiveCName("onWindowMoved:currentWindow:")
    void onWindowMoved(UserWindow previousWindow, UserWindow currentWindow);
}
