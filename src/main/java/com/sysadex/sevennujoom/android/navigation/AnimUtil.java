package com.sysadex.sevennujoom.android.navigation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view animations of the panels and dialogs: bottom panels slide in and out, pages animate in
 * and out with a callback at the end, a tap bounces, the chest rewards fly to the gift bar.
 */
public class AnimUtil {

    private static final long DURATION = 300;

    public interface AnimEndCallback {
        void onAnimEnd();
    }

    /** Told when the chest reward animation has ended and its dialog may close. */
    public interface ChestResultListener {
        void onDismiss();
    }

    /** Shows a bottom panel, sliding up from below its own height. */
    public static void slideIn(Context context, View view) {
        animateIn(view, null);
    }

    /** Slides a bottom panel down out of sight and hides it. */
    public static void slideOut(Context context, View view) {
        animateOut(view, null);
    }

    public static void animateIn(final View view, final AnimEndCallback callback) {
        view.setVisibility(View.VISIBLE);
        float from = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, 0f);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    public static void animateOut(final View view, final AnimEndCallback callback) {
        float to = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, to);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setTranslationY(0f);
                if (callback != null) {
                    callback.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    /** A short grow and shrink, for a tapped button or a dialog frame that appears. */
    public static void bounce(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.2f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.2f, 1f));
        set.setDuration(DURATION);
        set.start();
    }

    /** Shows the content view and grows the parent to its new height. */
    public static void expand(Context context, View parent, View more, View content) {
        content.setVisibility(View.VISIBLE);
        resizeToContent(parent);
    }

    /** Hides the content view and shrinks the parent to its new height. */
    public static void collapse(View parent, View more, View content) {
        content.setVisibility(View.GONE);
        resizeToContent(parent);
    }

    private static void resizeToContent(final View parent) {
        int from = parent.getHeight();
        int width = parent.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        parent.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int to = parent.getMeasuredHeight();
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = parent.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                parent.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams params = parent.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                parent.setLayoutParams(params);
            }
        });
        animator.start();
    }

    /**
     * The opened chest's rewards: each of the first count items shows its copy over the slot and
     * flies it to the dialog's gift, which then flies to the gift button of the bar below. The
     * listener is told at the end.
     */
    public static void playRewardAnimation(Context context, View flying1, View slot1, View flying2, View slot2,
                                           View flying3, View slot3, View flying4, View slot4,
                                           final View dialogGift, final View bottomGift, int count,
                                           final ChestResultListener listener) {
        View[] flying = {flying1, flying2, flying3, flying4};
        View[] slots = {slot1, slot2, slot3, slot4};
        AnimatorSet items = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        for (int i = 0; i < count && i < flying.length; i++) {
            if (flying[i] == null || slots[i] == null || dialogGift == null) {
                continue;
            }
            flying[i].setVisibility(View.VISIBLE);
            Animator move = flyTo(flying[i], slots[i], dialogGift);
            builder = builder == null ? items.play(move) : builder.with(move);
        }
        items.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (dialogGift == null || bottomGift == null) {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                    return;
                }
                dialogGift.setVisibility(View.VISIBLE);
                Animator last = flyTo(dialogGift, dialogGift, bottomGift);
                last.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dialogGift.setVisibility(View.INVISIBLE);
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    }
                });
                last.start();
            }
        });
        items.start();
    }

    /** Moves view from the place of start to the place of end, shrinking it on the way. */
    private static Animator flyTo(View view, View start, View end) {
        int[] from = new int[2];
        int[] to = new int[2];
        start.getLocationOnScreen(from);
        end.getLocationOnScreen(to);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, to[0] - from[0]),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, to[1] - from[1]),
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.5f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.5f));
        set.setDuration(600);
        return set;
    }
}
