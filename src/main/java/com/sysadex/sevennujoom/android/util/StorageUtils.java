package com.sysadex.sevennujoom.android.util;

/**
 * The storage path of ImageUtils, under the name part of the code calls it by.
 */
public class StorageUtils {

    public static String getExternalStoragePath() {
        return ImageUtils.getExternalStoragePath();
    }
}
