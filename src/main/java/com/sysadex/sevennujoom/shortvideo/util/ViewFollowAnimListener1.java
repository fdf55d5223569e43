/*
 * Listener on the first, 200 ms step of SvAnimUtils.viewFollowAnim. When that quarter turn ends,
 * it switches the view to the followed icon, so the longer spin-and-shrink step that follows shows
 * the new state.
 */
package com.sysadex.sevennujoom.shortvideo.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import com.sysadex.haahi.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ViewFollowAnimListener1 extends AnimatorListenerAdapter {
    final ImageView view;

    ViewFollowAnimListener1(ImageView view) {
        super();
        this.view = view;
    }

    @Override
    public void onAnimationEnd(@NotNull Animator animation) {
        Intrinsics.checkParameterIsNotNull(animation, "animation");
        super.onAnimationEnd(animation);
        // Nothing is done at start; the swap waits until the view has turned to 90 degrees.
        view.setImageResource(R.drawable.sv_ic_followed);
    }

    @Override
    public void onAnimationStart(@NotNull Animator animation) {
        Intrinsics.checkParameterIsNotNull(animation, "animation");
        super.onAnimationStart(animation);
    }
}
