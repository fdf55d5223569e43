/*
 * Routes system window insets to a drawer layout and its drawers. `enableInsets` installs
 * `InsetsListener` only on views that implement `InsetsCallback` and asks for layout behind the
 * system bars. That listener then passes each insets update to the callback and consumes it.
 * `dispatchInsets` and `applyInsetsMargins` drop the side opposite a drawer's gravity before
 * passing the insets on to a child or copying them into margins. Insets travel as `Object` and are
 * cast to `WindowInsets` inside each method.
 */
package com.sysadex.sevennujoom.chat.widget.drawerlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

/**
 * Window-insets helpers for the drawer layout.
 */
class DrawerInsetsHelper {

    /**
     * A single theme attribute, read back at index 0 in getStatusBarBackground.
     */
    private static final int[] THEME_ATTRS = new int[] {
            android.R.attr.colorPrimaryDark
    };

    public static void enableInsets(View drawerLayout) {
        // Other views are left alone because InsetsListener casts its view to InsetsCallback.
        if (drawerLayout instanceof InsetsCallback) {
            drawerLayout.setOnApplyWindowInsetsListener(new InsetsListener());
            drawerLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static void dispatchInsets(View drawerLayout, Object insets, int drawerGravity) {
        WindowInsets wi = (WindowInsets) insets;

        // A left drawer keeps its left inset and drops the right one; any other gravity, including
        // START or END, passes the insets unchanged.
        if (drawerGravity == Gravity.LEFT) {
            wi = wi.replaceSystemWindowInsets(wi.getSystemWindowInsetLeft(),
                    wi.getSystemWindowInsetTop(),
                    0,
                    wi.getSystemWindowInsetBottom());
        } else if (drawerGravity == Gravity.RIGHT) {
            wi = wi.replaceSystemWindowInsets(0,
                    wi.getSystemWindowInsetTop(),
                    wi.getSystemWindowInsetRight(),
                    wi.getSystemWindowInsetBottom());
        }
        drawerLayout.dispatchApplyWindowInsets(wi);
    }

    public static void applyInsetsMargins(ViewGroup.MarginLayoutParams params,
                                   Object insets, int drawerGravity) {
        WindowInsets wi = (WindowInsets) insets;
        if (drawerGravity == Gravity.LEFT) {
            wi = wi.replaceSystemWindowInsets(wi.getSystemWindowInsetLeft(),
                    wi.getSystemWindowInsetTop(),
                    0,
                    wi.getSystemWindowInsetBottom());
        } else if (drawerGravity == Gravity.RIGHT) {
            wi = wi.replaceSystemWindowInsets(0,
                    wi.getSystemWindowInsetTop(),
                    wi.getSystemWindowInsetRight(),
                    wi.getSystemWindowInsetBottom());
        }

        // Example: insets left 0, top 24, right 16, bottom 48 with LEFT gravity give margins 0,
        // 24, 0, 48.
        params.leftMargin = wi.getSystemWindowInsetLeft();
        params.topMargin = wi.getSystemWindowInsetTop();
        params.rightMargin = wi.getSystemWindowInsetRight();
        params.bottomMargin = wi.getSystemWindowInsetBottom();
    }

    public static int getTopInset(Object insets) {
        // A null insets object yields a top inset of 0.
        return (insets != null) ? ((WindowInsets) insets).getSystemWindowInsetTop() : 0;
    }

    public static Drawable getStatusBarBackground(Context context) {
        // Theme-provided drawable for the status bar background.
        TypedArray a = context.obtainStyledAttributes(THEME_ATTRS);
        try {
            return a.getDrawable(0);
        } finally {
            // Recycling in finally returns the TypedArray even if getDrawable throws.
            a.recycle();
        }
    }

    static class InsetsListener implements View.OnApplyWindowInsetsListener {

        /**
         * The second argument is true only when the top system inset is greater than zero.
         */
        @Override
        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
            ((InsetsCallback) v).onInsetsChanged(insets, insets.getSystemWindowInsetTop() > 0);
            // Consume the insets so they are not dispatched to child views.
            return insets.consumeSystemWindowInsets();
        }
    }

}
