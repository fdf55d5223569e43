/*
 * Draws a list whose adapter decides, row by row, whether one header view stays pinned at the top
 * and whether each of several footer views stays pinned at the bottom. The header and footers are
 * never added as children. onMeasure sizes them with the list's own specs, onLayout places them,
 * and dispatchDraw paints them after the rows so they sit on top. On every scroll and layout,
 * controlPinnedHeader and controlPinnedBottom ask the adapter for a state, then move, show or hide
 * these views. dispatchTouchEvent offers each touch to the footers before the list gets it.
 */
package com.sysadex.sevennujoom.android.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.SizeHolder;
import com.sysadex.sevennujoom.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动时在顶部和底部单独绘制悬浮控件的listview,特别注意:
 * 
 * 对应的adapter需要实现 PinnedHeaderAdapter 接口，主要方法如下：
 * configurePinnedHeader(View v, int position, int alpha); 配置悬浮header
 * 设置头部控件的值
 * 
 * getPinnedHeaderState(int position);
 * 配置悬浮header 的状态 ,由于悬浮header 需要 在list 之外单独绘制
 */
@SuppressLint("ClickableViewAccessibility")
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Gap in dp kept between the lowest pinned footer and the list's bottom edge, shared by
	 * onLayout and controlPinnedBottom.
	 */
	private static int lastBottom = 10;
	/**
	 * 需要重最上面绘制的头部控件，只能设置一个
	 */
	private View mHeaderView;
	/**
	 * 需要重最下面绘制的控件，可能同时存在多个
	 */
	private List<BottomViewHolder> mBottomViewHolders;
	/**
	 * 控制自定义header 的滚动
	 */
	private boolean mDrawFlag = true;
	private PinnedHeaderAdapter mPinnedHeaderAdapter;
	/**
	 * Header size from the last measure pass; the height includes an extra 5 dp, so the header's
	 * box is taller than the view asked for.
	 */
	private int mMeasuredWidth;
	private int mMeasuredHeight;

	public PinnedHeaderListView(Context ct) {
		super(ct);
		// The list listens to its own scrolling, so a later setOnScrollListener call from outside
		// replaces this and the pinned views stop following the scroll.
		setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context ct, AttributeSet attrs) {
		super(ct, attrs);
		setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context ct, AttributeSet attrs, int defStyle) {
		super(ct, attrs, defStyle);
		setOnScrollListener(this);
	}

	/**
	 * 设置最上面的头部view的滚动以及更新信息
	 * 
	 * @return void
	 */
	public void setPinnedHeader(View pHeader) {
		mHeaderView = pHeader;
		// Mirrors the header for right-to-left layouts before it is measured.
		ViewUtil.applyLayoutDirection(mHeaderView, MyApplication.isRtlLayout);
		// The header is sized only in onMeasure, so a layout pass is needed before it can be
		// drawn.
		requestLayout();
	}

	public void setBottomViews(List<View> bottomViews) {
		// Replaces any earlier footers; each starts visible and gets its size on the next measure.
		mBottomViewHolders = new ArrayList<PinnedHeaderListView.BottomViewHolder>();
		for (View view : bottomViews) {
			BottomViewHolder bodler = new BottomViewHolder();
			bodler.view = view;
			bodler.visible = true;
			mBottomViewHolders.add(bodler);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast throws ClassCastException unless the adapter implements PinnedHeaderAdapter; a
		// null adapter passes and leaves pinning off.
		mPinnedHeaderAdapter = (PinnedHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mMeasuredWidth = mHeaderView.getMeasuredWidth();
			mMeasuredHeight = mHeaderView.getMeasuredHeight() + ScreenUtils.dpToPxWithContext(MyApplication.getInstance(), 5.0F);
		}

		if (mBottomViewHolders != null) {
			for (BottomViewHolder bottomViewHolder : mBottomViewHolders) {
				// Sizes are cached because controlPinnedBottom lays the footers out again from
				// them without measuring; they stay null until this pass runs.
				measureChild(bottomViewHolder.view, widthMeasureSpec, heightMeasureSpec);
				bottomViewHolder.size = new SizeHolder(bottomViewHolder.view.getMeasuredWidth(),
						bottomViewHolder.view.getMeasuredHeight());
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mMeasuredWidth, mMeasuredHeight);
			// Runs after the rows are laid out, since the pushed-up case reads the first child's
			// bottom.
			controlPinnedHeader(getFirstVisiblePosition());
		}
		if (mBottomViewHolders != null) {
			int measuredHeight = getMeasuredHeight() - DensityUtil.dp2px(lastBottom);
			// Walks from the last footer upward, so the last one sits lowest and each earlier one
			// stacks above it.
			for (int i = mBottomViewHolders.size() - 1; i >= 0; i--) {
				SizeHolder sizeHolder = mBottomViewHolders.get(i).size;
				View view = mBottomViewHolders.get(i).view;
				// Starts 10 dp above the bottom and each step moves up by the view height. With
				// height 1000, a view 100 tall and 10 dp = 30 px, the last view spans 870 to 970.
				measuredHeight -= sizeHolder.getHeight();

				view.layout(0, measuredHeight, sizeHolder.getWidth(), measuredHeight + sizeHolder.getHeight());
				controlPinnedBottom(getFirstVisiblePosition(), getLastVisiblePosition(), i);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Rows draw first, so the pinned views drawn after them cover the rows.
		super.dispatchDraw(canvas);
		if (mHeaderView != null && mDrawFlag) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}

		if (mBottomViewHolders != null) {
			for (int i = 0; i < mBottomViewHolders.size(); i++) {
				View view = mBottomViewHolders.get(i).view;
				if (mBottomViewHolders.get(i).visible) {
					drawChild(canvas, view, getDrawingTime());
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mBottomViewHolders != null) {
			// A copy is shifted into each footer's coordinates, so the original event reaches the
			// list unchanged if no footer takes it.
			MotionEvent temp = MotionEvent.obtain(ev);
			for (BottomViewHolder bottomViewHolder : mBottomViewHolders) {
				float xOffset = getScrollX() - bottomViewHolder.view.getLeft();
				float yOffset = getScrollY() - bottomViewHolder.view.getTop();
				temp.offsetLocation(xOffset, yOffset);
				// The first footer that consumes the event ends dispatch; on ACTION_UP the list
				// redraws so the footer shows its new state.
				if (bottomViewHolder.view.dispatchTouchEvent(temp)) {
					if (temp.getAction() == MotionEvent.ACTION_UP) {
						this.invalidate();
					}
					temp.recycle();
					return true;
				}
				// Undoes this footer's shift so the next footer's offset starts from list
				// coordinates again.
				temp.offsetLocation(-xOffset, -yOffset);
			}
			temp.recycle();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 改变头部控制的显示和位置
	 * 
	 * @param position
	 * @return void
	 */
	public void controlPinnedHeader(int position) {
		if (mHeaderView == null || mPinnedHeaderAdapter == null) {
			return;
		}
		// GONE only stops drawing; the header keeps its last layout and contents.
		int state = mPinnedHeaderAdapter.getPinnedHeaderState(position);
		switch (state) {

		case PinnedHeaderAdapter.PINNED_HEADER_GONE: {
			mDrawFlag = false;
			break;
		}

		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE: {
			mPinnedHeaderAdapter.configurePinnedHeader(mHeaderView, position, 0);
			mDrawFlag = true;
			mHeaderView.layout(0, 0, mMeasuredWidth, mMeasuredHeight);
			break;
		}

		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP: {
			mPinnedHeaderAdapter.configurePinnedHeader(mHeaderView, position, 0);
			mDrawFlag = true;
			View firstView = getChildAt(0);// list的第一子控件，并不是position对应的那个view
			if (firstView != null) {
				int bottom = firstView.getBottom();
				int headerHeight = mHeaderView.getHeight();
				int y;
				// When the first row's bottom is above the header's height, the header shifts up
				// by the difference so its bottom meets that row's bottom: bottom 40 and height
				// 100 give y = -60.
				if (bottom < headerHeight) {
					y = (bottom - headerHeight);
				} else {
					y = 0;
				}
				// Re-laying out only when the top changes avoids layout work on every scroll
				// event.
				if (mHeaderView.getTop() != y) {
					mHeaderView.layout(0, y, mMeasuredWidth, mMeasuredHeight + y);
				}
			}
			break;
		}
		}
	}

	/**
	 * 改变底部的显示和位置
	 * 
	 * @param firstVisiblePosition
	 * @param lastVisiblePosition
	 * @param index
	 * @return void
	 */
	public void controlPinnedBottom(int firstVisiblePosition, int lastVisiblePosition, int index) {
		// Each footer must be a ViewGroup with at least one child; that child's background is
		// reset to bg_elverlation on every call, and only the pushed-up case below may swap it.
		ViewGroup viewGroup = (ViewGroup) mBottomViewHolders.get(index).view;
		viewGroup.getChildAt(0).setBackgroundResource(R.drawable.bg_elverlation);
		if (mBottomViewHolders == null || mPinnedHeaderAdapter == null) {
			return;
		}
		int state = mPinnedHeaderAdapter.getPinnedBottomState(firstVisiblePosition, lastVisiblePosition, index);
		switch (state) {

		case PinnedHeaderAdapter.PINNED_HEADER_GONE: {
			mBottomViewHolders.get(index).visible = false;
			mBottomViewHolders.get(index).view.setVisibility(View.GONE);
			break;
		}

		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE: {
			mBottomViewHolders.get(index).visible = true;
			// Resting top is the gap plus the heights of this footer and every footer after it.
			// With height 1000, a 30 px gap and footers 50, 60 and 70 tall, index 1 gets 970 - 70
			// - 60 = 840.
			int top = getHeight() - DensityUtil.dp2px(lastBottom);
			for (int i = mBottomViewHolders.size() - 1; i >= index; i--) {
				top -= mBottomViewHolders.get(i).size.getHeight();
			}
			mBottomViewHolders.get(index).view.layout(0, top,
					mBottomViewHolders.get(index).size.getWidth(),
					top + mBottomViewHolders.get(index).size.getHeight());
			mBottomViewHolders.get(index).view.setVisibility(View.VISIBLE);
			break;
		}

		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP: {
			// The adapter names the row this footer tracks; the footer is moved only while that
			// row is on screen.
			int position = mPinnedHeaderAdapter.getPinnedBottomPosition(index);
			mBottomViewHolders.get(index).visible = true;
			if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
				int top = getMeasuredHeight() - DensityUtil.dp2px(lastBottom);

				for (int i = mBottomViewHolders.size() - 1; i >= index; i--) {
					top -= mBottomViewHolders.get(i).size.getHeight();
				}

				// Child index is the row position minus the first visible position, since the list
				// holds only on-screen rows.
				View lastView = getChildAt(position - firstVisiblePosition);
				if (lastView != null) {
					// When the row sits above the footer's resting slot, the footer follows the
					// row's top and switches to bg_rank_bottom; otherwise it stays in its resting
					// slot.
					if (top > lastView.getTop()) {
						viewGroup.getChildAt(0).setBackgroundResource(R.drawable.bg_rank_bottom);
						if (mBottomViewHolders.get(index).view.getTop() != lastView.getTop()) {
							mBottomViewHolders.get(index).view.layout(0, lastView.getTop(),
									mBottomViewHolders.get(index).size.getWidth(),
									lastView.getTop() + mBottomViewHolders.get(index).size.getHeight());
						}
					} else if (mBottomViewHolders.get(index).view.getTop() != top) {
						mBottomViewHolders.get(index).view.layout(0, top,
								mBottomViewHolders.get(index).size.getWidth(),
								top + mBottomViewHolders.get(index).size.getHeight());
					}
				}

			}
			mBottomViewHolders.get(index).view.setVisibility(View.GONE);
			break;
		}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The header and every footer are rechecked on each scroll; footers receive
		// firstVisibleItem + visibleItemCount as the last position.
		controlPinnedHeader(firstVisibleItem);
		if (mBottomViewHolders != null) {
			for (int i = 0; i < mBottomViewHolders.size(); i++) {
				controlPinnedBottom(firstVisibleItem, firstVisibleItem + visibleItemCount, i);
			}
		}
	}

	/**
	 * States returned by the adapter; the same three values drive both the header and the footers.
	 */
	public interface PinnedHeaderAdapter {
		static final int PINNED_HEADER_GONE = 0; // 这个状态不显示悬浮头部
		static final int PINNED_HEADER_VISIBLE = 1; // 悬浮头部固定显示
		static final int PINNED_HEADER_PUSHED_UP = 2; // 悬浮头部被推上去

		/**
		 * 配置悬浮头部view
		 * 
		 * @param header
		 *            悬浮头部view
		 * @param position
		 *            悬浮头部所在的位置
		 * @param alpha
		 *            应该使用的透明度
		 */
		void configurePinnedHeader(View header, int position, int alpha);

		/**
		 * 根据当前的位置返回需要显示的悬浮头部view的状态
		 * 
		 * @param position
		 *            当前点的位置
		 * @return 需要显示悬浮头部view的状态，具体是上面三种状态中的一种
		 */
		int getPinnedHeaderState(int position);

		/**
		 * Returns the list position of the row that the footer at index tracks in the pushed-up
		 * state.
		 */
		int getPinnedBottomPosition(int index);

		int getPinnedBottomState(int firstVisiblePosition, int lastVisiblePosition, int index);

	}

	/**
	 * Per-footer state: the view, its cached measured size, and whether dispatchDraw paints it.
	 */
	class BottomViewHolder {
		View view;
		SizeHolder size;
		boolean visible;
	}
}
