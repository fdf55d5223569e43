/*
 * Shows a pager of entrance tiles that advances by itself every five seconds and loops.
 * updateItems copies the list, appends a copy of the first item when there are two or more, and
 * starts one chain of handler message 100, each of which moves to the next page and reposts
 * itself. When scrolling settles on the last page, which holds that copy, the page-change listener
 * jumps to page 0 without animation so the wrap looks seamless. The adapter builds a tile for each
 * position, loads its image, shows progress and text as the item asks, and reports clicks to the
 * listener.
 */
package com.sysadex.sevennujoom.android.activities2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.views.ControlScrollViewPager;
import com.sysadex.sevennujoom.android.views.MyCircleProgress;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class EntranceBanner {

	public static final int scrollDelay = 5000;

	public static class EntranceItem {
		public static final int TYPE_FIRST = 1;
		public static final int TYPE_SECOND = 2;
		public String name;
		public String link;
		public String text;
		public int progressValue;
		public boolean showProgress;
		public boolean showText;
		public int type;
		public int order;
		public String imageKey;

		public EntranceItem(int type, int order, String imageKey) {
			this.type = type;
			this.order = order;
			this.imageKey = imageKey;
		}
	}

	Activity activity;

	ControlScrollViewPager viewPager;
	EntranceAdapter adapter;

	int currentIndex = 0;

	/**
	 * The adapter reads this list directly. With n inputs it holds n + 1 entries when n > 1, and n
	 * otherwise.
	 */
	List<EntranceItem> items = new ArrayList<EntranceBanner.EntranceItem>();
	OnEntranceClickListener listener;

	ViewPager.OnPageChangeListener pageChangeListener;

	public EntranceBanner(Activity activity) {
		this.activity = activity;

		viewPager = (ControlScrollViewPager) activity.findViewById(R.id.vp_activity_entrance);
		viewPager.setCanScroll(false);
		adapter = new EntranceAdapter();
		viewPager.setAdapter(adapter);
	}

	public void setItems(List<EntranceItem> list, OnEntranceClickListener l) {
		listener = l;
		updateItems(list);
	}

	public void updateItems(List<EntranceItem> list) {
		// The caller's list is copied, not kept. It must be non-null, because ArrayList.addAll
		// throws on null.
		items.clear();
		items.addAll(list);

		if (items == null || items.size() == 0) {
			adapter.notifyDataSetChanged();
			return;
		}

		// repeat the first item at the end so the loop can jump back seamlessly
		if (items.size() > 1) {
			// Example: A, B, C becomes A, B, C, A. The handler walks pages 0 to 3, and on reaching
			// 3 the listener below resets to 0.
			items.add(items.get(0));
			// The scheduled flag stops repeated updates from starting a second message chain,
			// which would double the advance rate.
			if (!scheduled) {
				handler.sendEmptyMessageDelayed(100, scrollDelay);
				scheduled = true;
			}
		}

		currentIndex = 0;

		adapter.notifyDataSetChanged();
		viewPager.setCurrentItem(currentIndex);

		// Each update replaces the previous listener, so only one stays attached.
		if (pageChangeListener != null) {
			viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// State 0 is the pager's idle state, so the jump waits until the animation onto
				// the copied page has finished.
				if (state == 0) {
					if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
						currentIndex = 0;
						// currentIndex is reset along with the page, so the next handler tick
						// moves to page 1.
						viewPager.setCurrentItem(0, false);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}
		};
		viewPager.addOnPageChangeListener(pageChangeListener);
	}

	public void stopAutoScroll() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		scheduled = false;
	}

	boolean scheduled = false;

	/**
	 * Created without a Looper argument, so messages run on the thread that built the banner, the
	 * same one that looked up views in the constructor.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:
				currentIndex++;
				viewPager.setCurrentItem(currentIndex);

				sendEmptyMessageDelayed(100, scrollDelay);
				break;

			default:
				break;
			}
		};
	};

	private class EntranceAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so replaced
			// items show their new content.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			View view = activity.getLayoutInflater().inflate(R.layout.item_activity_entrance, container, false);
			EntranceHolder holder = new EntranceHolder(view);

			EntranceItem item = items.get(position);

			ImageUtils.loadUrl(holder.image, ApiConstants.resolveUrl(item.imageKey));
			if (item.showProgress) {
				holder.progress.setVisibility(View.VISIBLE);
				holder.progress.setProgress(item.progressValue);
			} else {
				holder.progress.setVisibility(View.GONE);
			}
			if (item.showText) {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(item.text);
			} else {
				holder.title.setVisibility(View.GONE);
			}

			holder.container.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);

					if (listener != null) {
						// The item is read again at click time using the captured position, so it
						// reflects the list as it is then.
						EntranceItem item = items.get(position);
						listener.onEntranceClick(position, item);
					}

				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private class EntranceHolder {
		SimpleDraweeView image;
		TextView title;
		MyCircleProgress progress;
		View container;

		public EntranceHolder(View root) {
			image = (SimpleDraweeView) root.findViewById(R.id.sdv_activity_entrance);
			title = (TextView) root.findViewById(R.id.tv_activity_entrance);
			progress = (MyCircleProgress) root.findViewById(R.id.my_circleprogress);
			progress.setProgress(11);
			container = root.findViewById(R.id.ll_activity_entrance);
		}

	}

	public interface OnEntranceClickListener {
		public void onEntranceClick(int position, EntranceItem item);
	}
}
