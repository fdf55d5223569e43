/*
 * Scrolls a horizontal strip of views continuously, moving it 3 pixels every 16 ms on the UI
 * thread and jumping back when it reaches the far end. The constructor reads the item width and
 * empties the container, and callers add views with addItem. startScroll then pads both ends once
 * with blank item-wide spacers, reverses the child order under RTL, resets the position and
 * schedules ScrollTask. Timer and task are static, so every AutoScroller shares them, and starting
 * any one cancels whichever was running.
 */
package com.sysadex.sevennujoom.android.activities2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoScroller {

	static Timer timer;
	static ScrollTask scrollTask;

	private int itemWidth = 0;
	private boolean padded = false;
	private Activity activity;
	private HorizontalScrollView scrollView;
	private LinearLayout container;

	public AutoScroller(Activity activity, HorizontalScrollView scrollView, LinearLayout container) {
		this.activity = activity;
		this.scrollView = scrollView;
		this.container = container;
		itemWidth = (int) activity.getResources().getDimension(R.dimen.dialog_egg_width);
		clearChildren();
	}

	private void clearChildren() {
		container.removeAllViews();
	}

	public void startScroll() {
		if (container != null && scrollView != null) {
			stopScroll();
			// Scrolling starts only when the container is wider than itemWidth minus twice the
			// outer margin. For example, itemWidth 300 and margin 10 need more than 280 px, and a
			// container that has not been laid out has width 0.
			if (container.getWidth() > itemWidth - 2
					* activity.getResources().getDimensionPixelOffset(R.dimen.scroll_item_out_margin)) {
				// blank spacers at both ends so the content can scroll fully in and out
				if (!padded) {
					View endSpacer = new View(MyApplication.appContext);
					container.addView(endSpacer, new ViewGroup.LayoutParams(itemWidth, 1));
					View startSpacer = new View(MyApplication.appContext);
					container.addView(startSpacer, 0, new ViewGroup.LayoutParams(itemWidth, 1));
				}
				
				if (MyApplication.isRtlLayout && !padded) { // 兼容RTL语言
					// Spacers and reversal happen only on the first successful start, because
					// padded is set afterwards, so later starts only reset the position.
					List<View> viewList = new ArrayList<View>();
					for (int i = 0; i < container.getChildCount(); i++) {
						viewList.add(container.getChildAt(i));
					}
					container.removeAllViews();
					for (int i = viewList.size() -1; i >=0 ; i--) {
						container.addView(viewList.get(i));
					}
					scrollView.scrollTo(0, 0);
				}else{
					scrollView.scrollTo(0, 0);
				}
				padded = true;
				// Scheduling 3 px steps every 16 ms moves the strip at roughly 187 px per second.
				timer = new Timer();
				scrollTask = new ScrollTask();
				timer.scheduleAtFixedRate(scrollTask, 0, 16);
			}

		}

	}

	public void stopScroll() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (scrollTask != null) {
			scrollTask.cancel();
			scrollTask = null;
		}
	}

	/** TODO 需要留意一下addView 行为 */
	public void addItem(View view) {
		container.addView(view);
	}

	private class ScrollTask extends TimerTask {
		@Override
		public void run() {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (scrollView != null && container != null) {
						if (MyApplication.isRtlLayout) {
							scrollView.scrollBy(-3, 0);
							if (scrollView.getScrollX() == 0) {
								// The wrap point is container width minus itemWidth plus twice the
								// margin, e.g. 1000 - 300 + 20 = 720. RTL scrolls left and jumps
								// there from 0, and LTR scrolls right and jumps from there back to
								// 0.
								scrollView.scrollTo(container.getWidth() - itemWidth
										+ 2 * activity.getResources().getDimensionPixelOffset(R.dimen.scroll_item_out_margin), 0);
							}
						} else {
							scrollView.scrollBy(3, 0);
							if (scrollView.getScrollX() == container.getWidth() - itemWidth
									+ 2
									* activity.getResources().getDimensionPixelOffset(R.dimen.scroll_item_out_margin)) {
								scrollView.scrollTo(0, 0);
							}
						}
					}

				}
			});
		}
	};
}
