/*
 * Reads one manifest meta-data value of the running package and returns it as text, or an empty
 * string when the bundle, the key or the package lookup is missing.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel the build was made for, from the manifest meta-data under key.
 */
public class ChannelUtil {

    public static String getChannel(String key, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // Meta-data can hold numbers or booleans, so String.valueOf turns an integer 5
                // into "5".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
