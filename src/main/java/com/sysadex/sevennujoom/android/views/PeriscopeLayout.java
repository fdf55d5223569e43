/*
 * A RelativeLayout that floats heart images up from its bottom centre to a random point on its top
 * edge along a Bezier curve. addSelfHeart launches one heart at once. addOtherHeart queues
 * drawable indices and restarts a CountDownTimer, which every 300ms picks a random queued index,
 * launches that heart and removes it from the queue. Each heart fades and scales in over 100ms,
 * then moves for 5000ms while fading out, and RemoveViewListener removes it from the layout at the
 * end. The size measured in onMeasure feeds the start and control points. stopBubbleAnimation,
 * which also runs on detach, clears the queue, the hearts and the timer.
 */
package com.sysadex.sevennujoom.android.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.views.bezier.BubbleHeartBezierEvaluator;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * BubbleLaout
 *
 */
public class PeriscopeLayout extends RelativeLayout {

	/**
	 * Static, so all instances share it. init resets it to 7 and addDrawables sets it to the size
	 * of the last non-empty list passed.
	 */
	public static int TOTAL_IMG_NUM = 7;
	private Interpolator line = new LinearInterpolator();
	private Interpolator acc = new AccelerateInterpolator();
	private Interpolator dce = new DecelerateInterpolator();
	private Interpolator accdec = new AccelerateDecelerateInterpolator();
	private Interpolator[] interpolators;
	private Random random = new Random();

	/**
	 * By default this holds Integer drawable resource ids; addDrawables replaces them with
	 * strings. Each entry is passed to ImageUtils.loadObject, looked up by loveIndex.
	 */
	private List<Object> drawables;

	/**
	 * Taken from the red heart's intrinsic size. Every heart uses this size, and it offsets the
	 * animation's start point.
	 */
	private int dHeight, dWidth;

	private int mWidth, mHeight;

	private LayoutParams lp;
	/**
	 * The queue of heart indices waiting for the timer. It is a synchronized list, and compound
	 * steps are also guarded by the object lock.
	 */
	private List<Integer> mCachedItems = Collections.synchronizedList(new ArrayList<Integer>());

	/**
	 * A null or empty list is ignored, so the previous drawables stay in use.
	 */
	public void addDrawables(List<String> drawables) {
		if (drawables != null && drawables.size() > 0) {
			TOTAL_IMG_NUM = drawables.size();
			this.drawables.clear();
			this.drawables.addAll(drawables);
		}
	}

	@TargetApi(21)
	public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public PeriscopeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PeriscopeLayout(Context context) {
		super(context);
		init();
	}

	private void init() {

		TOTAL_IMG_NUM = 7;
		drawables = new ArrayList<Object>();
		drawables.add(R.drawable.bubble_heart_red);
		drawables.add(R.drawable.bubble_heart_yellow);
		drawables.add(R.drawable.bubble_heart_blue);
		drawables.add(R.drawable.bubble_heart_green);
		drawables.add(R.drawable.bubble_heart_orange);
		drawables.add(R.drawable.bubble_heart_purple);
		drawables.add(R.drawable.bubble_heart_aoi);
		dHeight = getResources().getDrawable(R.drawable.bubble_heart_red).getIntrinsicHeight();
		dWidth = getResources().getDrawable(R.drawable.bubble_heart_red).getIntrinsicWidth();

		// One LayoutParams instance, sized to the heart and anchored bottom centre, is shared by
		// every heart view.
		lp = new LayoutParams(dWidth, dHeight);
		lp.addRule(CENTER_HORIZONTAL, TRUE);
		lp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		interpolators = new Interpolator[4];
		interpolators[0] = line;
		interpolators[1] = acc;
		interpolators[2] = dce;
		interpolators[3] = accdec;
		// The timer ticks every 300ms for 800000ms, which is about 2666 ticks. Each tick launches
		// at most one queued heart, so the queue drains at about 3.3 hearts per second.
		countTimer = new BubbleTimer(800000, 300);
	}

	private Object object = new Object();

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopBubbleAnimation();
	}

	/**
	 * The cap is checked only before adding. With 99 queued and needAddCount 10, all 10 are added,
	 * giving 109. At 100 or more, the whole request is dropped and the timer is not restarted.
	 * Otherwise cancel and start restart the full countdown.
	 */
	public void addOtherHeart(Integer loveIndex, int needAddCount) {
		synchronized (object) {
			if (mCachedItems.size() >= 100) {
				return;
			} else {
				for (int i = 0; i < needAddCount; i++) {
					mCachedItems.add(loveIndex);
				}
			}
		}
		countTimer.cancel();
		countTimer.start();
	}

	/**
	 * loveIndex must be a valid index into drawables. This heart bypasses the queue and the timer.
	 */
	public void addSelfHeart(int loveIndex) {

		SimpleDraweeView target = new SimpleDraweeView(getContext());
		ImageUtils.loadObject(drawables.get(loveIndex), target);
		target.setLayoutParams(lp);
		addView(target);
		Animator set = getAnimator(target);
		set.addListener(new RemoveViewListener(target));
		set.start();
	}

	private BubbleTimer countTimer;

	private class BubbleTimer extends CountDownTimer {

		public BubbleTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			this.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Logger.debug("", ">>>>>>>>>seconds remaining: " + millisUntilFinished + "   mCachedItems.size:" + mCachedItems.size());
			if (mCachedItems.size() > 0) {
				synchronized (object) {
					int maxValue = 0;
					// The size is read again under the lock, because stopBubbleAnimation may have
					// cleared the list after the unlocked check above.
					if (mCachedItems.size() > 0) {
						maxValue = mCachedItems.size();
					} else {
						maxValue = 0;
					}
					// randomIndex is an int, so remove(randomIndex) below removes by position, not
					// by the Integer value.
					int randomIndex = random.nextInt(maxValue);
					Integer loveIndex = mCachedItems.get(randomIndex);
					if (loveIndex != null) {
						SimpleDraweeView target = new SimpleDraweeView(getContext());
						ImageUtils.loadObject(drawables.get(loveIndex), target);
						target.setLayoutParams(lp);
						addView(target);
						Animator set = getAnimator(target);
						set.addListener(new RemoveViewListener(target));
						set.start();
						mCachedItems.remove(randomIndex);
					} else {
						// A null entry stops the timer and stays in the queue.
						countTimer.cancel();
					}
				}

			}
		}
	}

	/**
	 * Removes each heart from the layout when its animation ends, so finished hearts do not build
	 * up as children.
	 */
	private class RemoveViewListener extends AnimatorListenerAdapter {

		private View target;

		public RemoveViewListener(View target) {
			this.target = target;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			removeView(target);
		}

		@Override
		public void onAnimationStart(Animator animation) {
			super.onAnimationStart(animation);
		}
	}

	/**
	 * 爱心飞行的动画属性
	 * 
	 * @param target
	 * @return
	 */
	private Animator getAnimator(View target) {
		// The enter animation plays first, then the Bezier motion, giving about 5100ms per heart.
		AnimatorSet enter = getEnterAnimtor(target);
		ValueAnimator bezierValueAnimator = getBezierValueAnimator(target);
		AnimatorSet finalSet = new AnimatorSet();
		finalSet.playSequentially(enter);
		finalSet.playSequentially(enter, bezierValueAnimator);
		finalSet.setInterpolator(interpolators[0]);
		finalSet.setTarget(target);
		return finalSet;
	}

	/**
	 * 透明度、大小动画属性
	 * 
	 * @param target
	 * @return
	 */
	private AnimatorSet getEnterAnimtor(View target) {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0, 1);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0, 1);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0, 1);
		AnimatorSet enter = new AnimatorSet();
		enter.setDuration(100);
		enter.setInterpolator(new LinearInterpolator());
		enter.playTogether(alpha, scaleX, scaleY);
		enter.setTarget(target);
		return enter;
	}

	/**
	 * 空间位移动画属性
	 * 
	 * @param target
	 * @return
	 */
	private ValueAnimator getBezierValueAnimator(View target) {
		// 初始化一个贝塞尔计算器
		BubbleHeartBezierEvaluator evaluator = new BubbleHeartBezierEvaluator(getPointF(2), getPointF(1));
		// Random.nextInt needs a positive bound, so before layout (width 0) the bound falls back
		// to 1 and the end x is always 0.
		int currentWidth;
		if (getWidth() > 0) {
			currentWidth = getWidth();
		} else {
			currentWidth = 1;
		}
		// The start is the horizontally centred bottom slot, for example mWidth 400, dWidth 60,
		// mHeight 800, dHeight 60 gives (170, 740). The end is a random x on the top edge (y 0).
		ValueAnimator animator = ValueAnimator.ofObject(
				evaluator, new PointF((mWidth - dWidth) / 2, mHeight - dHeight), new PointF(random.nextInt(currentWidth), 0));
		animator.addUpdateListener(new BubbleMotionListener(target));
		animator.setTarget(target);
		animator.setDuration(5000);
		return animator;
	}

	private class BubbleMotionListener implements ValueAnimator.AnimatorUpdateListener {
		private View target;

		public BubbleMotionListener(View target) {
			this.target = target;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			PointF pointF = (PointF) animation.getAnimatedValue();
			target.setX(pointF.x);
			target.setY(pointF.y);
			// Opacity drops from 1 to 0 as the animation progresses, so each heart has faded out
			// by the time it reaches the top.
			target.setAlpha(1 - animation.getAnimatedFraction());
		}

	}

	/**
	 * 在底部两侧的设定一个位置，供bezier塞到数据，产生动画效果
	 * 
	 * @param res
	 * @return
	 */
	private PointF getPointF(int res) {
		// x falls in [0, mWidth-100) when the layout is wider than 100px, in [0, mWidth) when it
		// is narrower, or is 0 before measurement. y is worked out the same way and then divided
		// by res. For example, with mHeight 800 and res 2, nextInt(700) gives 0..699, so y is
		// 0..349.
		PointF pointF = new PointF();
		int vWidth = 100;
		int vHeight = 100;

		int currentWidth;
		if (mWidth > vWidth) {
			currentWidth = mWidth - vWidth;
		} else {
			if (mWidth > 0) {
				currentWidth = mWidth;
			} else {
				currentWidth = 1;
			}
		}
		pointF.x = random.nextInt(currentWidth);

		int currentHeight;
		if (mHeight > vHeight) {
			currentHeight = mHeight - vHeight;
		} else {
			if (mHeight > 0) {
				currentHeight = mHeight;
			} else {
				currentHeight = 1;
			}
		}

		pointF.y = random.nextInt(currentHeight) / res;
		return pointF;
	}

	/**
	 * This also runs from onDetachedFromWindow, so the timer stops ticking once the view leaves
	 * the window.
	 */
	public void stopBubbleAnimation() {
		mCachedItems.clear();
		removeAllViews();
		countTimer.cancel();
	}
}
