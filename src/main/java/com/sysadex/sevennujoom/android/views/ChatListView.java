/*
 * A ListView that fades items as they move into a band at the top of the list. It installs its own
 * scroll listener, forwards events to any listener passed to setOnScrollListener, and on each
 * scroll recomputes every visible child's alpha from its top, keyed by the adapter item's
 * hashCode. Per-key maps keep the last alpha, last top and an animator; while scrolling, alpha
 * only changes in the direction of motion, and once idle the items inside the band animate to
 * transparent. cleanMap trims the maps to visible keys when the first visible item changes, and an
 * over-pull past the top feeds a magnified offset into the same computation.
 */
package com.sysadex.sevennujoom.android.views;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatListView extends ListView {

	private static final String TAG = ChatListView.class.getName();
	/**
	 * Height of the fade band in dp, converted to pixels into fadeArea.
	 */
	private static final int FADE_AREA = 30;
	private AbsListView.OnScrollListener onScrollListener;
	private Map<Integer, Float> alphaMap;
	private Map<Integer, Integer> topMap;
	private Map<Integer, ValueAnimator> animatorMap;
	private boolean scrollStateIdle = true;
	private int fadeArea;
	/**
	 * hashCode of the first visible item at the last trim; the maps are trimmed only when this
	 * changes.
	 */
	private int firstKey;

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onCreate(context, attrs, null, null);
	}

	public ChatListView(Context context) {
		super(context);
		onCreate(context, null, null, null);
	}

	public ChatListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		onCreate(context, attrs, defStyleAttr, null);
	}

	public ChatListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		onCreate(context, attrs, defStyleAttr, defStyleRes);
	}

	private void onCreate(Context context, AttributeSet attrs, Integer defStyleAttr, Integer defStyleRes) {
		fadeArea = ScreenUtils.dpToPxWithContext(context, FADE_AREA);
		alphaMap = new HashMap<>();
		topMap = new HashMap<>();
		animatorMap = new HashMap<>();
		setListeners();
	}

	private void setListeners() {
		// Calls super directly because this class's override only stores the caller's listener.
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (ChatListView.this.onScrollListener != null) {
					ChatListView.this.onScrollListener.onScrollStateChanged(view, scrollState);
				}

				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					scrollStateIdle = false;
				} else if (scrollState == SCROLL_STATE_IDLE) {
					scrollStateIdle = true;
					// Recomputing with scrollStateIdle true starts fade-out animators for items in
					// the band.
					ChatListView.this.onScrolling(0);
				} else {
					scrollStateIdle = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (ChatListView.this.onScrollListener != null) {
					ChatListView.this.onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}

				ChatListView.this.onScrolling(0);
			}
		});
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		// Kept and called from the internal listener; passing it to super would replace the fading
		// listener.
		this.onScrollListener = onScrollListener;
	}

	private void onScrolling(int overScrollBy) {
		cleanMap();
		int firstVisiblePosition = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View item = getChildAt(i);
			// Items with equal hashCode share one key and so share alpha, top and animator state.
			Object adapter = getAdapter().getItem(firstVisiblePosition + i);
			if (adapter != null) {
				int key = adapter.hashCode();
				Logger.verbose(TAG, "onScrolling index:" + (firstVisiblePosition + i) + " key:" + key);
				// The offset is subtracted, so a negative over-scroll pushes the effective top
				// down.
				int top = item.getTop() - overScrollBy;
				float alpha;
				// For example with a 90px band, a top of 45 gives alpha 0.5 while scrolling; when
				// idle the item stays at 1 and the animator does the fading.
				if (top < fadeArea && top >= 0) {
					if (scrollStateIdle) {
						alpha = 1.0f;
					} else {
						alpha = (float) top / (float) fadeArea;
					}
				} else if (top < 0) {
					alpha = 0f;
				} else {
					alpha = 1.0f;
				}
				// With no recorded top the previous top defaults to the list height, so a new item
				// counts as moving up.
				int preTop = getHeight();
				if (topMap.containsKey(key)) {
					preTop = topMap.get(key);
				}
				float preAlpha = 1.0f;
				if (alphaMap.containsKey(key)) {
					preAlpha = alphaMap.get(key);
				}
				// Applies the stored alpha first, so the view shows this key's alpha even when the
				// new value is rejected below.
				setItemAlpla(item, key, preAlpha);
				// Alpha only rises while moving down and only falls while moving up; moving from
				// 60 to 30 in a 90px band drops it from 0.67 to 0.33, but a higher alpha on an
				// upward move is ignored.
				if (top > preTop) {
					if (alpha > preAlpha) {
						setItemAlpla(item, key, alpha);
					}
				} else if (top < preTop) {
					if (alpha < preAlpha) {
						setItemAlpla(item, key, alpha);
					}
				}
				// Stores the raw top, without the over-scroll offset.
				topMap.put(key, item.getTop());
				if (scrollStateIdle) {
					runAnimator(item, top, key);
				}
			}
		}
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
	                               int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		Logger.verbose(TAG, "overScrollBy deltaX:" + deltaX + " deltaY:" + deltaY + " scrollY:" + scrollY
				+ " scrollRangeY:" + scrollRangeY + " maxOverScrollY:" + maxOverScrollY + " isTouchEvent:"
				+ isTouchEvent);
		if (deltaY < 0 && getFirstVisiblePosition() == 0) {
			// Only upward pulls at the first item count; a deltaY of -5 shifts the tops down by
			// 50px.
			onScrolling(deltaY * 10);
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
	}

	private void runAnimator(View item, int top, int key) {
		// Only items at or above the band's lower edge animate; the duration is 10ms per pixel, so
		// a top of 45 fades over 450ms, and a negative top gives a negative duration and is
		// skipped.
		if (top <= fadeArea) {
			ValueAnimator animator = animatorMap.get(key);
			if (animator == null) {
				animator = new ValueAnimator();
				animator.setEvaluator(new TypeEvaluator() {
					public Object evaluate(float fraction, Object startValue, Object endValue) {
						return interpolate(fraction, (Float) startValue, (Float) endValue);
					}

					public Float interpolate(float fraction, Float startValue, Float endValue) {
						return startValue + (endValue - startValue) * fraction;
					}
				});
				animatorMap.put(key, animator);
			}

			int duration = top * 10;
			if (duration >= 0) {
				animator.setDuration(duration);
				animator.setInterpolator(new Interpolator() {
					@Override
					public float getInterpolation(float input) {
						// Output is 1 - duration*(1 - input)/2000, floored at 0: with 450ms the
						// fade starts at fraction 0.775 and ends at 1.
						return (duration * (1.0f - input)) > 2000 ? 0.0f : (1.0f - (duration * (1.0f - input)) / 2000);
					}
				});
				animator.removeAllUpdateListeners();
				animator.addUpdateListener(new ItemAlphaListener(item, key));
				// Replacing the values makes a reused animator start from the view's current alpha
				// and go to 0.
				animator.setFloatValues(item.getAlpha(), 0.0f);
				animator.start();
			}
		}
	}

	private void stopAnimators() {
		for (int key : animatorMap.keySet()) {
			ValueAnimator animator = animatorMap.get(key);
			// Listeners are removed after cancel so no further update reaches the view.
			if (animator != null && animator.isRunning()) {
				animator.cancel();
				animator.removeAllUpdateListeners();
			}
		}
	}

	private void setItemAlpla(View item, int key, float alpha) {
		alphaMap.put(key, alpha);
		item.setAlpha(alpha);
	}

	private void cleanMap() {
		stopAnimators();
		// count is last minus first, so the loop below covers count + 1 positions inclusive.
		int count = getLastVisiblePosition() - getFirstVisiblePosition();
		int position = getFirstVisiblePosition();
		if (count > 0) {
			Object object = getAdapter().getItem(position);
			if (object != null) {
				int key = object.hashCode();
				if (firstKey != key) {
					firstKey = key;
					// keys of the currently visible items are kept, all others are dropped
					List<Integer> newKeySet = new ArrayList<>();
					for (int i = position; i <= position + count; i++) {
						if (getAdapter().getItem(i) != null) {
							newKeySet.add(getAdapter().getItem(i).hashCode());
						}
					}
					removeWithoutKeySet(alphaMap, newKeySet);
					removeWithoutKeySet(topMap, newKeySet);
					removeWithoutKeySet(animatorMap, newKeySet);
				}
			}
		}
	}

	/**
	 * Keys are collected first and removed afterwards, since removing from a HashMap while
	 * iterating its keySet throws ConcurrentModificationException.
	 */
	private void removeWithoutKeySet(Map map, List<Integer> newKeySet) {
		List<Object> removeList = new ArrayList<>();
		for (Object key : map.keySet()) {
			if (!newKeySet.contains(key)) {
				removeList.add(key);
			}
		}
		for (Object key : removeList) {
			map.remove(key);
		}
	}

	/**
	 * Writes each animated value through setItemAlpla, so alphaMap follows the animation.
	 */
	class ItemAlphaListener implements ValueAnimator.AnimatorUpdateListener {
		private View item;
		private int key;

		public ItemAlphaListener(View item, int key) {
			this.item = item;
			this.key = key;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			float value = (Float) animation.getAnimatedValue();
			setItemAlpla(item, key, value);
		}
	}


}
