package com.sysadex.sevennujoom.android.views.photoview;

import android.view.View;

/**
 * The listener types of a PhotoView.
 */
public class PhotoViewAttacher {

    /** A tap on the photo; x and y are fractions (0..1) of the shown image's width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
