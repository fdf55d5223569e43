/*
 * Listener for SvAnimUtils.viewCenterLikeAnim. It makes the center like icon visible when its
 * scale animation starts and sets it to GONE when it ends, so the icon shows for the 1500 ms pop
 * and then leaves the layout.
 */
package com.sysadex.sevennujoom.shortvideo.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ViewCenterLikeAnimListener extends AnimatorListenerAdapter {
 final ObjectAnimator animator;
 final ImageView view;

 ViewCenterLikeAnimListener(ObjectAnimator animator, ImageView view) {
        super();
  this.animator = animator;
  this.view = view;
 }

 @Override
 public void onAnimationEnd(@NotNull Animator animation) {
  Intrinsics.checkParameterIsNotNull(animation, "animation");
  super.onAnimationEnd(animation);
  view.setVisibility(View.GONE);
  // The stored animator is the one this listener is attached to.
  this.animator.cancel();
 }

 @Override
 public void onAnimationStart(@NotNull Animator animation) {
  Intrinsics.checkParameterIsNotNull(animation, "animation");
  super.onAnimationStart(animation);
  view.setVisibility(View.VISIBLE);
 }
}
