/*
 * Shows a floating "+N" number for one team over a container. The constructor inflates a stroked
 * text view in the team's color, and show() adds it to the container and animates it upward while
 * it grows and fades. When the animation ends, the view is removed and every reference is cleared.
 * An instance therefore serves a single show() call.
 */
package com.sysadex.sevennujoom.android.pk.newpk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.widget.FrameLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.views.StrokeTextView;

/**
 * 屏幕飘数字动画
 */

public class GiftNumberAnim {

    StrokeTextView numberView;
    Activity activity;
    FrameLayout container;
    boolean isBlueTeam;

    public GiftNumberAnim(FrameLayout container, boolean isBlueTeam) {
        this.activity = (Activity) container.getContext();
        this.container = container;
        this.isBlueTeam = isBlueTeam;
        createView();
    }

    private void createView() {
        // The view is inflated with attachToRoot false, so show() can add it later with its own
        // layout params.
        numberView = (StrokeTextView) activity.getLayoutInflater().inflate(R.layout.pk_gift_numbers_anim, container, false);
        if (isBlueTeam) {
            numberView.setTextColor(0xFF4DABFF);
        } else {
            numberView.setTextColor(0xFFEE3C88);
        }
    }

    public void show(int giftBL) {
        numberView.setText("+" + giftBL);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(container.getWidth() / 2);
        // The number starts a little below the middle: for a container 1000 px tall the top margin
        // is 500 + 50 = 550 px.
        lp.topMargin = container.getHeight() / 2 + container.getHeight() / 20;
        container.addView(numberView, lp);

        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.5f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.5f);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        // The number rises from its current offset by half the container height, using integer
        // division, so a height of 1000 ends at -500 px.
        PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat("translationY", numberView.getTranslationY(), -container.getHeight() / 2);

        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(numberView, scaleXHolder, scaleYHolder, alphaHolder, translationYHolder);

        anim.setDuration(1000);
        anim.start();

        // The listener is attached on the same thread right after start(), which is still before
        // the one-second run can end.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                remove();
            }
        });
    }

    private void remove() {
        container.removeView(numberView);
        activity = null;
        container = null;
        numberView = null;
    }
}
