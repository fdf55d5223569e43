/*
 * Static helpers that bring one user's video view into the fullscreen slot and lay children out
 * from their UserWindow tags. placeTranscoder finds the view for the target uid and the current
 * fullscreen view. It then swaps their windows, or forces the target fullscreen when there is
 * none, and re-applies the layout. arrangeViews copies each tag's size and position into
 * FrameLayout params; when ordering by z it brings children to the front from lowest to highest,
 * leaving the highest on top.
 */
package com.sysadex.fission_iroom.window;

import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.sysadex.fission_iroom.api.PlayerFactory;
import com.sysadex.fission_iroom.utils.TextUtils;
import com.sysadex.transcoder.Transcoder;

import java.util.Arrays;
import java.util.Comparator;

import www.fission.com.ijkvideoview.IjkVideoView;

public final class WindowUtil {
    private static final String TAG = "WindowUtil";

    // Prohibit instantiate
    private WindowUtil() {

    }

    public static boolean placeTranscoder(PlayerFactory guiWrapper, LayoutWindowManager windowManager,
                                          DraggableWindowLayout container, String originUid,
                                          Transcoder transcoder, String targetUid) {
        // An empty target uid returns false with nothing changed.
        if (TextUtils.isEmpty(targetUid)) {
            return false;
        }

        boolean success;
        if (transcoder != null && transcoder.getViewContainer() != null) {
            success = swapOrPlaceTranscoder(guiWrapper, windowManager, container,
                    originUid, transcoder, targetUid);

        } else {
            // no transcoder view: empty origin uid skips the first check
            success = swapOrPlaceTranscoder(guiWrapper, windowManager, container,
                    "", transcoder, targetUid);
        }

        return success;
    }


    private static boolean swapOrPlaceTranscoder(PlayerFactory guiWrapper,
                                                 LayoutWindowManager windowManager,
                                                 DraggableWindowLayout container,
                                                 String originUid,
                                                 Transcoder transcoder,
                                                 String targetUid) {
        View viewShouldSwap = null;
        View fsView = transcoder == null ? null : transcoder.getViewContainer();
        // When the target is the transcoder's own uid, the transcoder view is the one to move and
        // no fullscreen candidate is kept yet.
        if (TextUtils.equals(originUid, targetUid)) {
            // The target is the origin itself
            viewShouldSwap = fsView;
            fsView = null;
        } else if (!isFullscreenView(guiWrapper, fsView)) {
            // Transcoder view is not fullscreen, find fullscreen view among children
            fsView = null;
        }

        int childCount = container.getChildCount();
        // Only IjkVideoView children are examined, and later matches replace earlier ones,
        // including the transcoder choices made above.
        for (int idx = 0; idx < childCount; ++idx) {
            View v = container.getChildAt(idx);
            if (v instanceof IjkVideoView) {
                UserWindow originWindow = (UserWindow) container.getChildAt(idx).getTag();
                if (TextUtils.equals(originWindow.getUid(), targetUid)) {
                    viewShouldSwap = container.getChildAt(idx);
                } else if (guiWrapper.isFullscreenSize(originWindow.getWidth(),
                        originWindow.getHeight())) {
                    fsView = container.getChildAt(idx);
                }
            }
        }

        // When no view for the target uid is found, nothing changes and false is returned.
        if (viewShouldSwap == null) {
            // 目标视图不存在，放弃
            return false;
        }

        // Without a fullscreen view the target is forced fullscreen; otherwise the fullscreen
        // window and the target window are swapped.
        if (fsView == null) {
            // 原来没有全屏流
            windowManager.forceFullscreen((UserWindow) viewShouldSwap.getTag());
        } else {
            windowManager.swapWindows((UserWindow) fsView.getTag(),
                    (UserWindow) viewShouldSwap.getTag());
        }
        arrangeViews(container, true);
        return true;
    }

    private static boolean isFullscreenView(PlayerFactory guiWrapper, View v) {
        if (v == null) {
            return false;
        }
        // The view's tag must be a UserWindow.
        UserWindow window = (UserWindow) v.getTag();
        return guiWrapper.isFullscreenSize(window.getWidth(), window.getHeight());
    }

    /**
     * 刷新layout布局
     * @param container 窗口容器
     * @param orderByZ 是否按 z 值排序并依次置顶
     */
    public static void arrangeViews(DraggableWindowLayout container, boolean orderByZ) {
        // Without z ordering, params are applied in the current child order and the stacking is
        // left as it is.
        if (!orderByZ) {
            int childCount = container.getChildCount();
            for (int idx = 0; idx < childCount; ++idx) {
                View childView = container.getChildAt(idx);
                UserWindow window = (UserWindow) childView.getTag();

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) childView.getLayoutParams();
                lp.width = window.getWidth();
                lp.height = window.getHeight();
                lp.topMargin = window.getTop();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    lp.setMarginStart(window.getLeft());
                } else {
                    lp.leftMargin = window.getLeft();
                }
                childView.setLayoutParams(lp);
            }
            return;
        }
        
        int childCount = container.getChildCount();
        View[] children = new View[childCount];
        for (int idx = 0; idx < childCount; ++idx) {
            children[idx] = container.getChildAt(idx);
        }
        // Sorts a copy of the child array by ascending z; the container's own order changes only
        // through bringToFront below.
        Arrays.sort(children, new Comparator<View>() {
            @Override
            public int compare(View v1, View v2) {
                UserWindow w1 = (UserWindow) v1.getTag();
                UserWindow w2 = (UserWindow) v2.getTag();
                return w1.getZIndex() - w2.getZIndex();
            }
        });
        
        for (View child : children) {
            UserWindow window = (UserWindow) child.getTag();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            lp.width = window.getWidth();
            lp.height = window.getHeight();
            lp.topMargin = window.getTop();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                lp.setMarginStart(window.getLeft());
            } else {
                lp.leftMargin = window.getLeft();
            }
            
            child.setLayoutParams(lp);
            // Bringing children forward in ascending z order leaves the highest z on top; e.g.
            // children with z 0, 2, 1 end up stacked 0, 1, 2.
            child.bringToFront();
        }
    }
    
}
