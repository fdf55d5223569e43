/*
 * Callback asking the host screen to switch to the live, voice or video tab.
 */
package com.sysadex.sevennujoom.home.attention;

public interface OnTabSelectListener {

    public static final int TYPE_LIVE = 1;
    public static final int TYPE_VOICE = 2;
    public static final int TYPE_VIDEO = 3;

    void onTabSelected(int type);
}
