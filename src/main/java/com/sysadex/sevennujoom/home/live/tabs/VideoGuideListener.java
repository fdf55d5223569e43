/*
 * Listener for the short-video guide that sets LiveTabManager's static isGuideShowing flag while
 * the guide shows, and on dismissal either finishes the video guide or notifies the manager,
 * depending on the tab count.
 */
package com.sysadex.sevennujoom.home.live.tabs;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.views.guideview.GuideBuilder;

class VideoGuideListener implements GuideBuilder.OnVisibilityChangedListener {

    final LiveTabManager tabManager;

    VideoGuideListener(LiveTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public void onShown() {
        LiveTabManager.isGuideShowing = true;
    }

    @Override
    public void onDismiss() {
        // Fewer than four tags means at most one caller tag. onShortVideoGuideFinished then clears
        // the flag, and left-to-right layouts notify a second time.
        if (tabManager.tags.size() < 4) {
            LiveTabManager.isGuideShowing = true;

            tabManager.onShortVideoGuideFinished(tabManager.videoTabText);

            if (!MyApplication.isRtlLayout) {
                tabManager.notifyLiveTabShown();
            }
        } else {
            LiveTabManager.isGuideShowing = false;
            tabManager.notifyLiveTabShown();
        }
    }

}
