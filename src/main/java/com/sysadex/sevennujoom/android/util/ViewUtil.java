/*
 * Most methods forward to applyLayoutDirection, which maps a boolean to RTL or LTR and skips a
 * null view, so a change to direction handling belongs there. setVisible switches between visible
 * and gone, and getEmojiFilter builds an InputFilter that strips emoji from edits.
 */
package com.sysadex.sevennujoom.android.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;

/**
 * Lays a view out right to left or left to right; the calls below differ only in name.
 */
public class ViewUtil {

    public static void applyLayoutDirection(View view, boolean rtl) {
        if (view != null) {
            // false gives explicit LTR rather than inherit, so the view stops following its
            // parent's direction.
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
            // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setRtlLayout(View view, boolean rtl) {
        applyLayoutDirection(view, rtl);
    }

    /**
     * An input filter that drops emoji (symbol characters and surrogate pairs) from typed or pasted text.
     */
    public static InputFilter getEmojiFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean dropped = false;
                // Steps by code point, not by char, so a surrogate pair such as an emoji above
                // U+FFFF is judged as one character.
                for (int i = start; i < end; ) {
                    int cp = Character.codePointAt(source, i);
                    int type = Character.getType(cp);
                    // Drops every supplementary code point (letters from other planes too), every
                    // OTHER_SYMBOL such as U+263A, and a lone surrogate half.
                    if (Character.isSupplementaryCodePoint(cp) || type == Character.OTHER_SYMBOL || type == Character.SURROGATE) {
                        dropped = true;
                    } else {
                        kept.appendCodePoint(cp);
                    }
                    i += Character.charCount(cp);
                }
                // Null tells Android to keep the source unchanged; filtered text is returned only
                // when something was dropped, e.g. "hi" followed by U+1F600 becomes "hi".
                return dropped ? kept.toString() : null;
            }
        };
    }
}
