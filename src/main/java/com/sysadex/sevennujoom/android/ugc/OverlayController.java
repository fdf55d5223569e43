package com.sysadex.sevennujoom.android.ugc;

/**
 * Lifecycle of a panel laid over a screen: the host forwards its own lifecycle, shows and hides
 * the panel and hands it new data through update.
 */
public interface OverlayController {
    void init();

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

    void onShow();

    void onHide();

    void onRefresh();

    void update(Object... objects);

    /**
     * True while one of the panel's views is still shown.
     */
    boolean hasTaggedView();
}
