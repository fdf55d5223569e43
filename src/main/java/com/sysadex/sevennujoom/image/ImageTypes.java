/*
 * Declares three integer view-type constants, 0 to 2, plus static helpers that take an ImageView
 * and branch on whether it is a Fresco SimpleDraweeView.
 */
package com.sysadex.sevennujoom.image;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image view type constants and lightweight helpers.
 */
public class ImageTypes {

    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;

    public static void configure(Context context, int type) {
    }

    public static void loadWhenFresco(ImageView target, String imageUrl) {
        if (isFrescoView(target)) {
        }
    }

    public static void refreshWhenFresco(ImageView target, String imageUrl) {
        if (isFrescoView(target)) {
        }
    }

    public static void bindWhenFresco(ImageView target, String filePath) {
        if (isFrescoView(target)) {
        }
    }

    /**
     * Detection goes by class alone: a SimpleDraweeView or any subclass matches, and a plain
     * ImageView or null does not.
     */
    private static boolean isFrescoView(ImageView view) {
        return view instanceof SimpleDraweeView;
    }
}
