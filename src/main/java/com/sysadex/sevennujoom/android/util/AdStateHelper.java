package com.sysadex.sevennujoom.android.util;

/**
 * The state of the user centre's ad slot. No ad service is in this build, so there is never an ad
 * to show and refreshing changes nothing.
 */
public class AdStateHelper {

    public static boolean hasAd() {
        return false;
    }

    public static void refresh() {
    }
}
