package com.sysadex.sevennujoom.android.util;

import android.graphics.Bitmap;

/**
 * The storage of ImageUtils, under the name part of the code calls it by.
 */
public class StorageUtils {

    public static String getExternalStoragePath() {
        return ImageUtils.getExternalStoragePath();
    }

    public static String saveBitmapToAppDir(Bitmap bitmap, String fileName) {
        return ImageUtils.saveBitmapToAppDir(bitmap, fileName);
    }
}
