package com.sysadex.sevennujoom.android.util;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The app's entry to Glide (the class Glide's annotation processor would generate for the
 * AppGlideModule ImageLoader), written by hand. Glide builds its request managers through
 * com.bumptech.glide.GeneratedAppGlideModuleImpl, so each one is an ImageRequestManager.
 */
public final class GlideApp {
    private GlideApp() {
    }

    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }
}
