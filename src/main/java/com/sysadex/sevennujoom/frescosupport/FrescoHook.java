package com.sysadex.sevennujoom.frescosupport;

/**
 * Sets up the app's additions to Fresco before Fresco starts: the cache of first frames that
 * WEBPImage shows while an animation loads.
 */
public class FrescoHook {

    public static void install() {
        BitmapDrawableCache.getInstance();
    }
}
