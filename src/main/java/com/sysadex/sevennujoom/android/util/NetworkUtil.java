package com.sysadex.sevennujoom.android.util;

import android.content.Context;

/**
 * DensityUtil's network check, under the name part of the code calls it by.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return DensityUtil.isNetworkAvailable(context);
    }
}
