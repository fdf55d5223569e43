package com.sysadex.sevennujoom.shortvideo.util.image;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.image.FrescoUtils;

/**
 * Loads an image url into a Fresco view with a placeholder and a failure image (0 for none).
 */
public class ImageLoader {

    public static void loadImage(String url, SimpleDraweeView view, int placeholder, int failure) {
        FrescoUtils.loadUriWithPlaceholderAndError(view, url, placeholder, failure);
    }

    public static void load(Object url, SimpleDraweeView view, int placeholder, int failure) {
        loadImage(url == null ? null : url.toString(), view, placeholder, failure);
    }

    public static void load(Object url, SimpleDraweeView view, int placeholder) {
        load(url, view, placeholder, placeholder);
    }
}
