/*
 * Listener for SvAnimUtils.viewClickLikeAnim that picks the like icon as the pop starts: the red
 * liked drawable when isLike is true, otherwise the plain one.
 */
package com.sysadex.sevennujoom.shortvideo.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import com.sysadex.haahi.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ViewClickLikeAnimListener extends AnimatorListenerAdapter {
 final boolean isLike ;
 final ImageView view;

 ViewClickLikeAnimListener(boolean isLike, ImageView view) {
        super();
  this.isLike = isLike;
  this.view = view;
 }

 @Override
 public void onAnimationEnd(@NotNull Animator animation) {
  Intrinsics.checkParameterIsNotNull(animation, "animation");
  super.onAnimationEnd(animation);
 }

 @Override
 public void onAnimationStart(@NotNull Animator animation) {
  Intrinsics.checkParameterIsNotNull(animation, "animation");
  super.onAnimationStart(animation);
  // Set at start, because the scale begins at 0, so the new drawable appears as the icon grows.
  if (isLike) {
   view.setImageResource(R.drawable.sv_ic_like_follow_right_red);
  } else {
   view.setImageResource(R.drawable.sv_ic_like_follow);
  }
 }
}
