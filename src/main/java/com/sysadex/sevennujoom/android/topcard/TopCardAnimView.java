/*
 * Plays the entrance of a top card in a live room: the avatar and nickname card appears, bobs,
 * slides off and vanishes, and then the caller's listener gets onAnimationEnd. Each stage starts
 * the next through a Handler delay or an animation end listener. playIntro waits 500 ms, bounce
 * starts the bob and waits 1000 ms, slideIn grows the card over 440 ms and holds it 1100 ms,
 * slideOut moves it for 220 ms, and fadeOut finishes it in 220 ms. That makes about
 * 500+1000+440+1100+220+220 = 3480 ms from playIntro to the listener. bobAnimator is the only
 * state shared across stages: bounce starts it and fadeOut cancels it.
 */
package com.sysadex.sevennujoom.android.topcard;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.affinity.PlugView;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.views.StrokeTextView;
import com.sysadex.sevennujoom.shortvideo.util.image.ImageLoader;
import com.opensource.svgaplayer.SVGAImageView;

public class TopCardAnimView extends PlugView {
    private SVGAImageView svgView;
    private LinearLayout cardLayout;
    private SimpleDraweeView headerView;
    private StrokeTextView nickText;
    /**
     * Kept so that a new bounce cancels the previous bob and fadeOut can stop it at the end.
     */
    private ObjectAnimator bobAnimator;

    @Override
    protected void initViews(View rootView) {
        svgView = (SVGAImageView) findView(R.id.svg_openfire);
        svgView.setVisibility(View.VISIBLE);
        // The SVGA starts once when views are bound, and playIntro starts it again.
        svgView.startAnimation();
        cardLayout = (LinearLayout) findView(R.id.ll_anim_topcard);
        headerView = (SimpleDraweeView) findView(R.id.sv_topcard_header);
        nickText = (StrokeTextView) findView(R.id.tv_top_card_nick);
    }

    /**
     * listener must not be null, because fadeOut calls it without a check. If cardLayout is not
     * bound, nothing past the SVGA restart runs and the listener is never called. new Handler()
     * binds to the calling thread's Looper, so call this on a thread that has one, such as the
     * main thread.
     */
    public void playIntro(Animation.AnimationListener listener, String avatar, String nick) {
        if (svgView != null) {
            svgView.startAnimation();
        }
        if (cardLayout != null) {
            ImageLoader.load(ApiConstants.resolveUrl(avatar), headerView,
                    R.drawable.default_head_1, R.drawable.default_head_1);
            nickText.setText(nick);
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    bounce(listener);
                }
            }, 500);
        }
    }

    @SuppressLint("WrongConstant")
    private void bounce(final Animation.AnimationListener listener) {
        // Bobs translationY between -3 and +3 pixels (not dp) once per second and repeats until
        // fadeOut ends. The view animations that follow apply their own translation on top of this.
        if (bobAnimator != null) {
            // Cancelling first stops two bobs from fighting over translationY when playIntro runs
            // again before the last run has ended.
            bobAnimator.cancel();
        }
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofFloat(cardLayout, "translationY", -3f, 3f, -3f);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.INFINITE);
        objectAnimator.start();
        bobAnimator = objectAnimator;
        // The 1000 ms wait matches one bob cycle before the card grows in.
        new Handler().postDelayed(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                slideIn(listener);
            }
        }, 1000);
    }

    private void slideIn(final Animation.AnimationListener listener) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f,
                0.1f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The set shares one interpolator, and the 440 ms duration set on it applies to both the
        // scale and the alpha.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(440);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start because fadeOut leaves the card INVISIBLE at the end
                // of a previous run.
                cardLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Holds the card at full size for 1100 ms before it leaves.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slideOut(listener);
                    }
                }, 1100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        cardLayout.startAnimation(animationSet);
    }

    private void slideOut(final Animation.AnimationListener listener) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        alphaAnimation.setDuration(220);
        // x is 60 dp toward the leading edge: negative, to the left, in left-to-right layouts and
        // positive, to the right, in right-to-left ones.
        int x = MyApplication.isRtlLayout ? DensityUtil.dpToPx(60) : -DensityUtil.dpToPx(60);
        TranslateAnimation translateX = new TranslateAnimation(0f, x, 0, 0);
        translateX.setInterpolator(new DecelerateInterpolator());
        // Fill-after keeps the card at its moved offset so fadeOut can continue from there.
        translateX.setFillAfter(true);
        translateX.setDuration(220);
        TranslateAnimation translateY = new TranslateAnimation(0, 0, 0, -DensityUtil.dpToPx(20));
        translateY.setInterpolator(new AccelerateInterpolator());
        translateY.setFillAfter(true);
        translateY.setDuration(220);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateX);
        animationSet.addAnimation(translateY);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fadeOut(listener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cardLayout.startAnimation(animationSet);
    }

    private void fadeOut(final Animation.AnimationListener listener) {
        // The scale jumps to 60% and reaches 0 after 100 ms, while the move and the alpha run
        // their full 220 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.6f, 0f,
                0.6f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        AlphaAnimation alpha = new AlphaAnimation(0.5f, 0.0f);
        alpha.setDuration(220);
        int x = MyApplication.isRtlLayout ? DensityUtil.dpToPx(60) : -DensityUtil.dpToPx(60);
        // Continues from where slideOut stopped: x goes to 2x, e.g. -60 dp to -120 dp in
        // left-to-right layouts, and y runs from -20 dp back to 0.
        TranslateAnimation translateX = new TranslateAnimation(x, 2 * x, 0, 0);
        translateX.setInterpolator(new DecelerateInterpolator());
        translateX.setFillAfter(true);
        translateX.setDuration(220);
        TranslateAnimation translateY = new TranslateAnimation(0, 0, -DensityUtil.dpToPx(20), 0);
        translateY.setInterpolator(new AccelerateInterpolator());
        translateY.setFillAfter(true);
        translateY.setDuration(220);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(translateX);
        animationSet.addAnimation(translateY);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE keeps the card's layout space; slideIn shows it again
                // on the next run.
                cardLayout.setVisibility(View.INVISIBLE);
                if (bobAnimator != null) {
                    bobAnimator.cancel();
                    bobAnimator = null;
                }
                // Passes fadeOut's own Animation; onAnimationEnd is the only method of the
                // caller's listener that is ever called.
                listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cardLayout.startAnimation(animationSet);

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.layout_live_openfire_anim;
    }

}
