/*
 * Campaign banner shown in a ViewPager that loops and scrolls by itself. The constructor inflates
 * the banner layout and sends event 2711. setCampaigns then pads the list with a copy of the last
 * item in front and a copy of the first at the end, and sets up the adapter and indicator. It then
 * starts a handler loop that moves one page every autoScrollDelay milliseconds. Touch and scroll
 * listeners pause that movement during a drag, and when scrolling settles on a padding page the
 * pager jumps to the matching real page.
 */
package com.sysadex.sevennujoom.chat.room.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.CompaignBannerFactory;
import com.sysadex.sevennujoom.android.models.Compaign;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.views.XCircleIndicator;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventSender;

import java.util.ArrayList;
import java.util.List;

public class CampaignBanner {
	private View parentView;
	private Activity activity;
	public RelativeLayout rootLayout;
	private ViewPager viewPager;
	private XCircleIndicator indicator;
	private LinearLayout bannerContainer;
	private boolean autoScroll = true;
	public static boolean userTouching = false;
	/**
	 * Delay in milliseconds, static and so shared; a change applies to every banner from its next
	 * repost.
	 */
	public static long autoScrollDelay = 5000;
	private List<Compaign> campaigns = new ArrayList<>();

	/**
	 * Created with no looper argument, so scrollTask runs on the thread that built the banner.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;

		}
	};

	protected void initView() {
		// Inflated without a parent so getView can hand it out as a list header.
		rootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.item_frg_compaign, null);
		viewPager = (ViewPager) rootLayout.findViewById(R.id.viewpager);
		indicator = (XCircleIndicator) rootLayout.findViewById(R.id.xCircleIndicator);
		indicator.setVisibility(View.GONE);

		bannerContainer = (LinearLayout) parentView.findViewById(R.id.ll_banner);
	}

	public View getView() {
		return rootLayout;
	}

	public boolean hasCampaigns() {
		// Counts the padded list; one real campaign is enough, because padding is added only when
		// there are two or more.
		return campaigns.size() > 0;
	}

	private Runnable scrollTask = new Runnable() {

		@Override
		public void run() {
			if (viewPager != null && !userTouching && autoScroll) {
				// Example: with three campaigns the padded list has 5 pages; from page 3 it moves
				// to page 4, the copy of the first, and the idle handler then jumps to page 1.
				// With one campaign it stays on page 0.
				int index = viewPager.getCurrentItem();
				boolean hasNext = index < campaigns.size() - 1;
				if (hasNext) {
					viewPager.setCurrentItem(1+index);
				} else {
					viewPager.setCurrentItem(0);
				}
			}

			// Reposts itself even when it skipped the move, so the loop keeps running until the
			// activity is finishing.
			if (!activity.isFinishing()) {
				// Refers to the field, so the same Runnable keeps reposting itself.
				handler.postDelayed(scrollTask, autoScrollDelay);
			}
		}
	};


	public void setCampaigns(List<Compaign> compaigns) {
		// The entries are copied into the banner's own list, so later changes to the argument do
		// not reach it.
		this.campaigns.clear();
		campaigns.addAll(compaigns);

		if (this.campaigns.size() > 0) {
			int screenWidth = ScreenUtils.getScreenWidth();
			int targetHeight;
			// The height is a third of the screen width, e.g. 1080 px wide gives 360 px; it is
			// applied only when there is at least one campaign.
			targetHeight = screenWidth /3;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, targetHeight);

			viewPager.setLayoutParams(params);
		}

		// 先复制第一张和最后一张
		if (this.campaigns.size() > 1) {
			// Example: [A, B, C] becomes [C, A, B, C], then the element at index 1, A, is
			// appended, giving [C, A, B, C, A].
			this.campaigns.add(0, this.campaigns.get(this.campaigns.size() - 1));
			this.campaigns.add(this.campaigns.get(1));
		}
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					userTouching = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					// userTouching is static, shared by every banner; ACTION_UP or ACTION_CANCEL
					// clears it.
					userTouching = false;
				}
				// Returning false lets the ViewPager still handle the touch for its own swiping.
				return false;
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


			@Override
			public void onPageSelected(int index) {
				// The padding pages have no dot of their own; a real page maps to dot index minus
				// one, e.g. page 1 to dot 0.
				if (index == 0 || index == viewPager.getAdapter().getCount() - 1){
					return;
				}
				indicator.setCurrentPage(index - 1);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (userTouching) {
					// While autoScroll is false, scrollTask skips its moves until the idle state
					// sets autoScroll back.
					autoScroll = false;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// Jump from the padding pages onto the matching real page
					int currentItem = viewPager.getCurrentItem();
					// totalCount is the number of real campaigns. With 5 pages (3 real), settling
					// on 0 jumps to 3 and settling on 4 jumps to 1, without animation so the swap
					// is not seen.
					int totalCount = viewPager.getAdapter().getCount() - 2;
					if (currentItem == 0) {
						viewPager.setCurrentItem(totalCount, false);
					} else if (currentItem > totalCount) {
						viewPager.setCurrentItem(1, false);
					}
					autoScroll = true;
				}
			}
		});
		if (campaigns.size() <= 1) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setVisibility(View.VISIBLE);
			// The indicator gets only the real count, the padded size minus the two copies.
			indicator.initData(campaigns.size() - 2,0,true);
			indicator.setCurrentPage(0);
		}
		viewPager.setAdapter(CompaignBannerFactory.createBanner(activity, campaigns, -100));
		if (campaigns.size() > 1) {
			// Starts on the first real campaign so there is a padding page to swipe back onto.
			viewPager.setCurrentItem(1);

		}
		// Pending runs are removed first so repeated setCampaigns calls do not stack several
		// scroll loops.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, autoScrollDelay);
	}

	public CampaignBanner(View parentView, Activity activity, EventSender sender) {
		this.parentView = parentView;
		this.activity = activity;
		// initView reads parentView and activity, so both are assigned before it runs.
		initView();
		// The pager has no content until setCampaigns is called.
		sender.sendEvent(ChatEvents.createEvent(2711));
	}
}
