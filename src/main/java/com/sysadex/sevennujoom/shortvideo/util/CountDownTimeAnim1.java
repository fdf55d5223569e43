/*
 * Listener for the first stage of the 3-2-1 countdown built by SvAnimUtils.countDownTimeAnim. It
 * swaps the image to the number-three drawable when its 1000 ms scale animation starts, and
 * cancels that same animator when it ends.
 */
package com.sysadex.sevennujoom.shortvideo.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.widget.ImageView;

import com.sysadex.haahi.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CountDownTimeAnim1 extends AnimatorListenerAdapter {
 final ImageView view;
 final ObjectAnimator animator;

 CountDownTimeAnim1(ImageView view, ObjectAnimator animator) {
        super();
  this.view = view;
  this.animator = animator;
 }

 @Override
 public void onAnimationStart(@Nullable Animator animation) {
  super.onAnimationStart(animation);
  // Set at start, while the scale is still 0, so the digit is in place before the view grows.
  view.setImageResource(R.drawable.sv_ic_num_3);
 }

 @Override
 public void onAnimationEnd(@NotNull Animator animation) {
  Intrinsics.checkParameterIsNotNull(animation, "animation");
  super.onAnimationEnd(animation);
  animator.cancel();
 }
}
