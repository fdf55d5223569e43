/*
 * Adds a yellow TextView with the given text at pixel margin x,y of the window's decor view. It
 * then animates the text 60 dp upward while fading it to transparent over one second, and removes
 * the view when the animation ends. Each attach2Window call adds and animates its own separate
 * view.
 */
package com.sysadex.sevennujoom.android.views.addone;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A short text (like "+1") that rises from a point of the window and fades away.
 */
public class FloatingText {
    private final Activity activity;
    private final String text;
    /**
     * The top-left position of the text, in pixels, as margins inside the decor view.
     */
    private final int x;
    private final int y;

    public FloatingText(Activity activity, String text, int x, int y) {
        this.activity = activity;
        this.text = text;
        this.x = x;
        this.y = y;
    }

    public void attach2Window() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.YELLOW);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        // The decor view is a FrameLayout, so the margins in these FrameLayout params place the
        // text at x,y.
        decor.addView(view, lp);
        // The rise is given in dp and converted, so the distance looks the same on every screen
        // density. At density 3 it is 180 px.
        float rise = 60 * activity.getResources().getDisplayMetrics().density;
        view.animate().translationY(-rise).alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view when the animation ends keeps finished texts from piling up in
                // the decor view.
                decor.removeView(view);
            }
        }).start();
    }
}
