/*
 * Connects the window manager to a DraggableWindowLayout whose children carry their UserWindow as
 * tag. It forwards click and long-press events from that layout to the listener passed in, which
 * the constructor requires to be a UserWindowUpdateListener.
 */
package com.sysadex.fission_iroom.window;

import android.view.View;

import com.sysadex.fission_iroom.PIiRoomShared;
import com.sysadex.fission_iroom.api.Logger;
import com.sysadex.fission_iroom.api.PlayerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@link BaseWindowManager} with layout as window container.
 */
public class LayoutWindowManager extends BaseWindowManager {
    /**
     * Null until setContainer. getViewCount tolerates null, but refreshViews and getWindowOfView
     * need the container to be set.
     */
    private DraggableWindowLayout container;

    public LayoutWindowManager(Logger logger,
                                      UserWindowUpdateListener listener,
                                      PlayerFactory guiWrapper,
                                      PIiRoomShared.PeerCallback errorCallback) {
        super(logger, listener, guiWrapper, errorCallback);
    }

    public void setContainer(DraggableWindowLayout container) {
        this.container = container;
    }

    public void notifyLongPress(View view, String uid) {
        ((UserWindowUpdateListener) listener).onWindowLongPress(view, uid);
    }

    public void notifyClick(View view, String uid) {
        ((UserWindowUpdateListener) listener).onWindowClick(view, uid);
    }

    @Override
    protected void refreshViews() {
        // Re-tags each child with the present window that has its old tag's uid, so views follow
        // their users into the new list; validateWindows has already required each view's uid to
        // be present.
        if (container.getChildCount() > 0) {
            Map<String, UserWindow> uid2windows = new HashMap<>();
            for (UserWindow w : windows) {
                if (w.userPresent()) {
                    uid2windows.put(w.getUid(), w);
                }
            }

            final int count = container.getChildCount();
            for (int idx = 0; idx < count; ++idx) {
                View view = container.getChildAt(idx);
                UserWindow originWindow = (UserWindow) view.getTag();
                view.setTag(uid2windows.get(originWindow.getUid()));
            }
        }

        // Then applies each tag's size and position and stacks the children by z.
        WindowUtil.arrangeViews(container, true);
    }

    @Override
    protected int getViewCount() {
        return container == null ? 0 : container.getChildCount();
    }

    @Override
    protected UserWindow getWindowOfView(int idx) {
        return (UserWindow) container.getChildAt(idx).getTag();
    }
}
