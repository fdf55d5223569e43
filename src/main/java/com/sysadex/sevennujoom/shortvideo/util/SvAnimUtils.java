/*
 * Runs short view animations for the short-video screens: scale pulses for tabs, taps and likes, a
 * spinning music disc, a follow-button flip, a 3-2-1 countdown and translation moves. Each call
 * builds fresh animators from keyframe holders, starts them and returns at once. Multi-step
 * effects leave later work to listener classes that swap drawables or visibility at start or end.
 * The follow effect loops back through callResetFollowRotation to reset the view once it is
 * hidden.
 */
package com.sysadex.sevennujoom.shortvideo.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class SvAnimUtils {
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);


    /**
     * Holds the helpers. It has no fields, so the one static instance can be shared by all
     * callers.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        // Lets the listener classes reach the private resetFollowRotation
        public static final void callResetFollowRotation(Companion companion, @NotNull ImageView view) {
            companion.resetFollowRotation(view);
        }

        /**
         * Both text sizes are set first, in sp. Then viewScale scales 1 → 1.3 → 1.2 over 300 ms,
         * 150 ms per half, so it stays 20% larger after the overshoot. viewReset is only resized.
         */
        public final void homeTopBarAnim(@NotNull TextView viewScale, @NotNull TextView viewReset) {
            Intrinsics.checkParameterIsNotNull(viewScale, "viewScale");
            Intrinsics.checkParameterIsNotNull(viewReset, "viewReset");
            viewScale.setTextSize(17F);
            viewReset.setTextSize(14F);
            ObjectAnimator cardAnim = ObjectAnimator.ofPropertyValuesHolder(viewScale,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f,  1.2f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f,  1.2f)
            );
            cardAnim.setDuration(300L);
            cardAnim.start();
        }

        public final void homeNavigationAnim(@NotNull TextView viewScale) {
            Intrinsics.checkParameterIsNotNull(viewScale, "viewScale");
            // Pulses 1 → 1.1 → 1 in 300 ms, so the view ends at its normal size.
            ObjectAnimator cardAnim = ObjectAnimator.ofPropertyValuesHolder(viewScale,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f,  1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f,  1f)
            );
            cardAnim.setDuration(300L);
            cardAnim.start();
        }

        public final void videoMusicRotation(@NotNull View viewRotation) {
            Intrinsics.checkParameterIsNotNull(viewRotation, "viewRotation");
            Animation anim = AnimationUtils.loadAnimation(MyApplication.currentActivity, R.anim.sv_anim_miusic_rotating);
            // A linear interpolator replaces the resource's timing, so the spin keeps a constant
            // speed.
            LinearInterpolator lin = new LinearInterpolator();
            Intrinsics.checkExpressionValueIsNotNull(anim, "anim");
            anim.setInterpolator(lin);
            viewRotation.startAnimation(anim);
        }

        public final void viewClickAnim(@NotNull View viewClick) {
            Intrinsics.checkParameterIsNotNull(viewClick, "viewClick");
            // Press feedback: the view shrinks to 70% and grows back in 300 ms, 150 ms each way.
            ObjectAnimator cardAnim = ObjectAnimator.ofPropertyValuesHolder(viewClick,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 0.7f,  1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 0.7f,  1f)
            );
            cardAnim.setDuration(300L);
            cardAnim.start();
        }

        /**
         * When isFollow is true, two animators play in sequence. First, a 200 ms step turns the
         * view 0 → 90 degrees and grows it to 1.1; its end swaps in the followed icon. Then a 1000
         * ms step grows the view to 1.3, shrinks it to 0 and turns it 0 → 270; its end hides and
         * resets the view. When isFollow is false, the view is just made visible.
         */
        public final void viewFollowAnim(@NotNull ImageView view, boolean isFollow) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            PropertyValuesHolder holder ;
            if (isFollow) {
                PropertyValuesHolder unfollowRotation = PropertyValuesHolder.ofFloat("rotation", 0f, 90f);
                ObjectAnimator animUnfollow = ObjectAnimator.ofPropertyValuesHolder(view,
                        unfollowRotation,
                        PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f),
                        PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f));
                animUnfollow.setDuration(200l);
                animUnfollow.addListener(new ViewFollowAnimListener1(view));

                 // This step restarts rotation at 0, not at the 90 the first step reached, while
                 // its scale starts at 1.1, where the first step left off.
                 holder = PropertyValuesHolder.ofFloat("rotation", 0f, 270f);
                ObjectAnimator cardAnim = ObjectAnimator.ofPropertyValuesHolder(view,
                        PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1.3f,  0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.1f,  1.3f ,  0f),
                        holder
                );

                cardAnim.setDuration(1000L);
                cardAnim.addListener(new ViewFollowAnimListener2(view));
                AnimatorSet playSet = new AnimatorSet();
                // cardAnim waits for the 200 ms step to end, so the whole effect lasts about 1200
                // ms.
                playSet.play(cardAnim).after(animUnfollow);
                playSet.start();
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns rotation to 0 and scale to 1 through a 10 ms animation whose listener then
         * restores the follow icon. It is reached through callResetFollowRotation after the view
         * is hidden.
         */
        private final void  resetFollowRotation(ImageView view){
            PropertyValuesHolder   holder = PropertyValuesHolder.ofFloat("rotation", 0f, 0f);
            ObjectAnimator     cardAnim = ObjectAnimator.ofPropertyValuesHolder(view,
            PropertyValuesHolder.ofFloat("scaleX", 1f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 1f,  1f ),
           holder
            );

            cardAnim.setDuration(10L);
            cardAnim.addListener(new ResetFollowAnimListener(view ));
            cardAnim.start();


        }


        /**
         * Five keyframes divide the 1500 ms progress into four equal steps, 0 → 1.2 → 0.9 → 1.0 →
         * 1.0, so the last step holds at full size. The listener chooses the drawable from isLike
         * at start.
         */
        public final void viewClickLikeAnim(@NotNull ImageView viewClick, boolean isLike) {
            Intrinsics.checkParameterIsNotNull(viewClick, "viewClick");


            ObjectAnimator cardAnim = ObjectAnimator.ofPropertyValuesHolder(viewClick,
                    PropertyValuesHolder.ofFloat("scaleX", 0f, 1.2f,  0.9f, 1.0f, 1.0f),
                    PropertyValuesHolder.ofFloat("scaleY", 0f, 1.2f,  0.9f , 1.0f, 1.0f)
            );

            cardAnim.setDuration(1500L);
            cardAnim.addListener(new ViewClickLikeAnimListener(isLike, viewClick));
            cardAnim.start();
        }

        public final void viewCenterLikeAnim(@NotNull ImageView viewClick) {
            Intrinsics.checkParameterIsNotNull(viewClick, "viewClick");

            // Locks on the view object while clearing any view Animation on it and starting the
            // new pop.
            synchronized (viewClick) {
                viewClick.clearAnimation();
                // Six keyframes give five equal steps of progress: grow to 1.2, settle to 0.9 then
                // 1.0, hold at 1.0, and shrink to 0 before the listener hides the view.
                ObjectAnimator cardAnim = ObjectAnimator.ofPropertyValuesHolder(viewClick,
                        PropertyValuesHolder.ofFloat("scaleX", 0f, 1.2f, 0.9f, 1.0f, 1.0f, 0f),
                        PropertyValuesHolder.ofFloat("scaleY", 0f, 1.2f, 0.9f, 1.0f, 1.0f, 0f)
                );

                cardAnim.setDuration(1500L);
                cardAnim.addListener(new ViewCenterLikeAnimListener(cardAnim, viewClick));
                cardAnim.start();
                Unit unit = Unit.INSTANCE;
            }
        }

        /**
         * Plays three 1000 ms stages on one ImageView. Each stage's listener sets its digit at
         * start, and the third stage's listener also calls downTimeListener at end.
         */
        public final void countDownTimeAnim(@NotNull ImageView viewClick, @NotNull CountDownTimeListener downTimeListener) {
            Intrinsics.checkParameterIsNotNull(viewClick, "viewClick");
            Intrinsics.checkParameterIsNotNull(downTimeListener, "downTimeListener");
            // Six keyframes split each stage into five equal steps of progress. The same two
            // holders are passed to all three animators.
            PropertyValuesHolder scaleXHolder  = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.2f, 0.9f, 1.0f, 1.0f, 0f);
            PropertyValuesHolder scaleYHolder  = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.2f, 0.9f, 1.0f, 1.0f, 0f);
            ObjectAnimator cardAnim1 = ObjectAnimator.ofPropertyValuesHolder(viewClick,
                    scaleXHolder, scaleYHolder
            );
            cardAnim1.setDuration(1000L);
            cardAnim1.addListener(new CountDownTimeAnim1(viewClick, cardAnim1  ));

            ObjectAnimator cardAnim2 = ObjectAnimator.ofPropertyValuesHolder(viewClick,
                    scaleXHolder, scaleYHolder
            );
            cardAnim2.setDuration(1000L);

            cardAnim2.addListener(new CountDownTimeAnim2(viewClick, cardAnim2 ));

            ObjectAnimator cardAnim3 = ObjectAnimator.ofPropertyValuesHolder(viewClick,
                    scaleXHolder, scaleYHolder
            );
            cardAnim3.setDuration(1000L);

            cardAnim3.addListener(new CountDownTimeAnim3(viewClick, downTimeListener, cardAnim3 ));


            AnimatorSet playSet = new AnimatorSet();
            // cardAnim2 starts after cardAnim1 ends and plays before cardAnim3, so the digits run
            // 3, 2, 1 over about 3 seconds.
            playSet.play(cardAnim2).after(cardAnim1).before(cardAnim3);
            playSet.start();
        }

        /**
         * Slides the view from translation (lastX, lastY) back to (0, 0), its laid-out position,
         * in 200 ms, speeding up toward the end.
         */
        public final void recordMoveAnim(@NotNull View view, float lastX, float lastY, float toX, float toY) {
            Intrinsics.checkParameterIsNotNull(view, "view");

            PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("translationX",lastX , 0f);
            PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("translationY", lastY , 0f);
            ObjectAnimator translation = ObjectAnimator.ofPropertyValuesHolder(view, holderX , holderY);
            translation.setDuration(200L);
            translation.setInterpolator(new AccelerateInterpolator());
            translation.start();
        }

        public final void recordMoveAnimY(@NotNull View view, float lastY, float toY) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            // Moves translationY from lastY to toY in 200 ms with the default interpolator,
            // leaving X as it is.
            PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationY", lastY , toY);
            ObjectAnimator translation = ObjectAnimator.ofPropertyValuesHolder(view,   holder);
            translation.setDuration(200L);
            translation.start();
        }
    }

    /**
     * Told by CountDownTimeAnim3 when the third countdown stage ends.
     */
    public interface CountDownTimeListener {
        void onCountDownTimeEnd();
    }
}
