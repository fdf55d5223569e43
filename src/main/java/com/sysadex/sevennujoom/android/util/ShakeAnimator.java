/*
 * Plays a three-stage horizontal movement on a view by animating its absolute x position.
 */
package com.sysadex.sevennujoom.android.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ShakeAnimator {
    /**
     * 震动动画
     * */
    public static void playShake(final View view,float offset0,float offset1,float offset2) {
        // shakeIn moves from offset0 to offset1 in 500 ms, and moveBack returns to 0 over 1000 ms.
        // After a 200 ms pause, moveOut slides to offset2 in 500 ms and the view stays there.
        final ObjectAnimator moveOut = ObjectAnimator.ofFloat(view, "x", 0,offset2).setDuration(500);
        final ObjectAnimator moveBack = ObjectAnimator.ofFloat(view, "x",offset1 ,0).setDuration(1000);
        ObjectAnimator shakeIn = ObjectAnimator.ofFloat(view, "x", offset0, offset1).setDuration(500);
 
        // moveOut is started from moveBack's end listener rather than being part of the
        // AnimatorSet.
        moveBack.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        moveOut.start();
                    }  
                }, 200);
            }
        });
 
        AnimatorSet as = new AnimatorSet();
        as.playSequentially(new Animator[]{shakeIn,moveBack});
        as.start();
    }
}
