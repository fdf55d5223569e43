/*
 * Listener on the 10 ms reset animation from SvAnimUtils.resetFollowRotation. Once rotation and
 * scale are back at 0 and 1, it restores the plain follow icon, replacing the followed icon set
 * earlier in the follow effect.
 */
package com.sysadex.sevennujoom.shortvideo.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import com.sysadex.haahi.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ResetFollowAnimListener extends AnimatorListenerAdapter {
    final ImageView view;

    ResetFollowAnimListener(ImageView view) {
        super();
        this.view = view;
    }

    @Override
    public void onAnimationEnd(@NotNull Animator animation) {
        Intrinsics.checkParameterIsNotNull(animation, "animation");
        super.onAnimationEnd(animation);
        // Done at end, so the icon changes only after the view's transform has been reset.
        view.setImageResource(R.drawable.sv_ic_follow);
    }

    @Override
    public void onAnimationStart(@NotNull Animator animation) {
        Intrinsics.checkParameterIsNotNull(animation, "animation");
        super.onAnimationStart(animation);
    }
}
