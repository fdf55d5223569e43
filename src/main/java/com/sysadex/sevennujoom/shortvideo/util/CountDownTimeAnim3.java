/*
 * Listener for the last countdown stage, played after the second. It shows the number-one drawable
 * at start. At end it tells the caller's CountDownTimeListener that the countdown is over, then
 * cancels its own animator.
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

public final class CountDownTimeAnim3 extends AnimatorListenerAdapter {
 final ImageView view;
 final SvAnimUtils.CountDownTimeListener downTimeListener;
 final ObjectAnimator animator;

 CountDownTimeAnim3(ImageView view, SvAnimUtils.CountDownTimeListener downTimeListener, ObjectAnimator animator) {
        super();
  this.view = view;
  this.downTimeListener = downTimeListener;
  this.animator = animator;
 }

 @Override
 public void onAnimationStart(@Nullable Animator animation) {
  super.onAnimationStart(animation);
  view.setImageResource(R.drawable.sv_ic_num_1);
 }

 @Override
 public void onAnimationEnd(@NotNull Animator animation) {
  Intrinsics.checkParameterIsNotNull(animation, "animation");
  super.onAnimationEnd(animation);
  // In a normal run this is reached after the three 1000 ms stages have played in order, about 3
  // seconds after countDownTimeAnim starts the set.
  downTimeListener.onCountDownTimeEnd();
  animator.cancel();
 }
}
