/*
 * Listener on the second, 1000 ms step of SvAnimUtils.viewFollowAnim. Once the view has shrunk to
 * scale 0, it is hidden with GONE, and a reset animation starts to return its rotation and scale
 * to 0 and 1.
 */
package com.sysadex.sevennujoom.shortvideo.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ViewFollowAnimListener2 extends AnimatorListenerAdapter {
    final ImageView view;

    ViewFollowAnimListener2(ImageView view) {
        super();
        this.view = view;
    }

    @Override
    public void onAnimationEnd(@NotNull Animator animation) {
        Intrinsics.checkParameterIsNotNull(animation, "animation");
        super.onAnimationEnd(animation);
        view.setVisibility(View.GONE);
        // Goes through the static bridge because resetFollowRotation is private to
        // SvAnimUtils.Companion. The reset's own listener then restores the follow icon.
        SvAnimUtils.Companion.callResetFollowRotation(SvAnimUtils.companion, view);
    }

    @Override
    public void onAnimationStart(@NotNull Animator animation) {
        Intrinsics.checkParameterIsNotNull(animation, "animation");
        super.onAnimationStart(animation);
    }
}
