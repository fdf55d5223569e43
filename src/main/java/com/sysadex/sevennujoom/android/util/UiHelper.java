package com.sysadex.sevennujoom.android.util;

import android.view.View;

/**
 * VipBadgeHelper's vip badge, under the name part of the code calls it by.
 */
public class UiHelper {

    public static void setVipBadge(int level, View view) {
        VipBadgeHelper.setVipBackground(level, view);
    }
}
