package com.sysadex.sevennujoom.android.util;

import android.content.Context;

/**
 * ScreenUtils under the name part of the code calls it by.
 */
public class ScreenUtil extends ScreenUtils {

    public static int dp2px(Context context, float dpValue) {
        return dpToPxWithContext(context, dpValue);
    }
}
