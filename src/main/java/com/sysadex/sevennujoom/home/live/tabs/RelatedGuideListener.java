/*
 * Listener for the related-tab guide that sets LiveTabManager's static isGuideShowing flag while
 * the guide shows, and on dismissal either finishes the related guide or notifies the manager,
 * depending on the tab count.
 */
package com.sysadex.sevennujoom.home.live.tabs;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.views.guideview.GuideBuilder;

class RelatedGuideListener implements GuideBuilder.OnVisibilityChangedListener {

    final LiveTabManager tabManager;

    RelatedGuideListener(LiveTabManager manager) {
        this.tabManager = manager;
    }

    @Override
    public void onShown() {
        LiveTabManager.isGuideShowing = true;
    }

    @Override
    public void onDismiss() {
        // Fewer than four tags means at most one caller tag. onRelatedGuideFinished then clears
        // the flag, and right-to-left layouts notify a second time.
        if (tabManager.tags.size() < 4) {
            LiveTabManager.isGuideShowing = true;
            tabManager.onRelatedGuideFinished(tabManager.relatedTabText);
            if (MyApplication.isRtlLayout) {
                tabManager.notifyLiveTabShown();
            }
        } else {
            LiveTabManager.isGuideShowing = false;
            tabManager.notifyLiveTabShown();
        }
    }

}
