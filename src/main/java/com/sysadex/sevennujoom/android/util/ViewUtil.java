package com.sysadex.sevennujoom.android.util;

import android.view.View;

/**
 * Lays a view out right to left or left to right; the calls below differ only in name.
 */
public class ViewUtil {

    public static void applyLayoutDirection(View view, boolean rtl) {
        if (view != null) {
            view.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    public static void applyRtl(View view, boolean rtl) {
        applyLayoutDirection(view, rtl);
    }

    public static void applyRtlLayout(View view, boolean rtl) {
        applyLayoutDirection(view, rtl);
    }

    public static void adjustRtl(View view, boolean rtl) {
        applyLayoutDirection(view, rtl);
    }

    public static void setRtlDirection(View view, boolean rtl) {
        applyLayoutDirection(view, rtl);
    }

    public static void setRtl(View view, boolean rtl) {
        applyLayoutDirection(view, rtl);
    }

    public static void initTabStrip(View view, boolean rtl) {
        applyLayoutDirection(view, rtl);
    }

    public static void setupTabStrip(View view, boolean rtl) {
        applyLayoutDirection(view, rtl);
    }

    public static void setupView(View view, boolean rtl) {
        applyLayoutDirection(view, rtl);
    }

    public static void applyStyle(View view, boolean rtl) {
        applyLayoutDirection(view, rtl);
    }

    public static void adjustToolbar(View view, boolean rtl) {
        applyLayoutDirection(view, rtl);
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setRtlLayout(View view, boolean rtl) {
        applyLayoutDirection(view, rtl);
    }
}
