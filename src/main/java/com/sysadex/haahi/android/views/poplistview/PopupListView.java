/*
 * Shows a list of PopupItem rows and, on a tap, swaps in a detail container holding that item's
 * second view and its detail view. A click records the row's offset from the top of this view.
 * showDetail places the row copy at that offset, then expandRunnable fades the list, slides the
 * row to the top and reveals the detail view. hideDetail reverses these steps through
 * collapseRunnable. Both runnables run on one Handler and share slideOffset, offsetHeight and
 * listAlphaStep. setList must be called before showDetail, hideDetail or isDetailShowing, because
 * it creates listView and itemContainer.
 */
package com.sysadex.haahi.android.views.poplistview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sysadex.haahi.android.adapter.PopupItemAdapter;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class PopupListView extends RelativeLayout{

	public PopupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		adapter = new PopupItemAdapter();
	}
	Context context;
	ListView listView;
	/**
	 * Passing null makes a new ListView. Each call adds the list and container as children again,
	 * so it is meant to be called once.
	 */
	public void setList(
			ListView list,
			int topOffset){

		setHeightSpace(topOffset);

		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		if (list == null) {
			this.listView = new ListView(context);
		} else {
			this.listView = list;
		}
		if (itemContainer == null) {
			itemContainer = new LinearLayout(context);
			itemContainer.setOrientation(LinearLayout.VERTICAL);
		}

		listView.setDivider(null);
		listView.setLayoutParams(params);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		itemContainer.setLayoutParams(containerParams);
		itemContainer.setVisibility(GONE);

		addView(listView);
		addView(itemContainer);
	}

	LinearLayout itemContainer;

	public void setItemViews(ArrayList<? extends PopupItem> views){
		adapter.setItems(views);
	}

	PopupItemAdapter adapter;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		@Instrumented
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
								long l) {
			VdsAgent.onItemClick(this, adapterView, view, i, l);
			// Taps that DensityUtil.isRapidClick rejects are ignored. The GrowingIO agent still
			// sees them through the line above.
			if(!DensityUtil.isRapidClick()){
				// topOffset is measured on every tap as the screen top of this view, where the
				// container sits.
				int[] popupLocation = new int[2];
				PopupListView.this.getLocationOnScreen(popupLocation);
				topOffset = popupLocation[1];
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				// The row's Y relative to this view, for example a row at screen Y 400 under a
				// view at 150 gives 250. It seeds both the slide start and the collapse target.
				offsetHeight = location[1] - topOffset;
				slideOffset = offsetHeight;
				showDetail(i, offsetHeight);
			}
		}
	};

	Handler handler = new Handler();
	int slideOffset = 0;
	int heightSpace = 0;
	int secondaryAlphaStep = 0;
	int listAlphaStep = 10;
	int topOffset = 0;

	OnParentItemClickListener parentItemClickListener;
	public void setOnParentItemClickListener(
			OnParentItemClickListener onParentItemClickListener){
		this.parentItemClickListener = onParentItemClickListener;
	}

	/**
	 * Clears any pending collapse so the two runnables never step the shared offsets at the same
	 * time. The expand starts 100 ms after the container becomes visible.
	 */
	public void showDetail(int i, int offset){
		listView.setVisibility(GONE);
		handler.removeCallbacks(collapseRunnable);
		itemContainer.removeAllViews();
		if(expandedView != null){
			expandedView = null;
		}

		// adapter.getItem must return a PopupItem or the cast throws. i is the clicked position
		// from the ListView.
		expandedView = ((PopupItem)adapter.getItem(i)).getSecondView();
		secondaryView = ((PopupItem)adapter.getItem(i)).getDetailView();

		// Each PopupItem's views are added here on every show. They must be detached first, which
		// is what removeAllViews at the start of this method and at the end of the collapse does.
		itemContainer.addView(expandedView);
		expandedView.setY(offset);
		secondaryView.setVisibility(View.GONE);
		itemContainer.addView(secondaryView);
		itemContainer.setVisibility(VISIBLE);
		handler.postDelayed(expandRunnable, 100);

		if(parentItemClickListener != null)
			parentItemClickListener.onParentItemClick(itemContainer, i);
	}

	int offsetHeight;
	View expandedView;
	View secondaryView;

	/**
	 * Runs in two phases at 10 ms ticks. First listAlphaStep counts 10 down to -1, setting list
	 * alpha 1.0 to 0.0. Then the row slides up to Y 0. It assumes listAlphaStep starts at 10,
	 * which the initial value and a completed collapse both provide.
	 */
	public Runnable expandRunnable = new Runnable() {
		@Override
		public void run() {
			if(listAlphaStep >= 0){
				listView.setAlpha(0.1f * (float)listAlphaStep);
				listAlphaStep--;
				handler.postDelayed(expandRunnable, 10);
			}else{
				if(listView.getVisibility() != GONE){
					listView.setVisibility(GONE);
				}
				// With offsetHeight 250, the step is 25, so the row reaches 0 in 10 ticks. With
				// offsetHeight 5, the step is 1, taking 5 ticks.
				if(slideOffset > 0){
					// The step is offsetHeight/10 with integer division, at least 1. slideOffset can
					// go below 0, and the else branch then snaps the row to exactly 0.
					slideOffset -= Math.max(1, offsetHeight / 10);
					expandedView.setY(slideOffset);
					handler.postDelayed(expandRunnable, 10);
				}else{
					expandedView.setY(0);
					secondaryView.setVisibility(VISIBLE);
					if(secondaryAlphaStep < 10){
					}
				}
			}
		}
	};

	/**
	 * Cancels an unfinished expand, so the collapse resumes from the current slideOffset and alpha
	 * step rather than from the end state.
	 */
	public void hideDetail(){
		handler.removeCallbacks(expandRunnable);
		handler.postDelayed(collapseRunnable, 1);
	}

	public boolean isDetailShowing(){
		return itemContainer.getVisibility() == VISIBLE;
	}

	/**
	 * Reverses the expand: it hides the detail view, slides the row back down to offsetHeight,
	 * then fades the list in. Each step reposts itself until a branch stops.
	 */
	public Runnable collapseRunnable = new Runnable() {
		@Override
		public void run() {
			if(secondaryAlphaStep > 0){
				secondaryView.setAlpha(0.1f * (float)secondaryAlphaStep);
				secondaryAlphaStep--;
				handler.postDelayed(collapseRunnable, 1);
			}else{
				if(secondaryView.getVisibility() != GONE){
					secondaryView.setVisibility(GONE);
				}
				// Mirrors the expand slide. The last step may pass offsetHeight, and the final
				// branch then sets Y back to exactly offsetHeight.
				if (slideOffset < offsetHeight) {
					slideOffset += Math.max(1, offsetHeight / 10);
					expandedView.setY(slideOffset);
					handler.postDelayed(collapseRunnable, 10);
				} else {
					// After an expand, listAlphaStep is -1, so this counts -1 up to 10. That takes
					// 11 ticks, and the first tick sets alpha 0.0. The last tick leaves 10 ready
					// for the next expand.
					if(listAlphaStep < 10){
						listAlphaStep ++;
						if(listView.getVisibility() == GONE){
							listView.setVisibility(VISIBLE);
						}
						listView.setAlpha(0.1f * (float)listAlphaStep);
						handler.postDelayed(collapseRunnable, 10);
					}else{
						// Emptying the container detaches the row and detail views. showDetail can
						// then add them again without a "view already has a parent" error.
						if(expandedView != null){
							expandedView.setY(offsetHeight);
							itemContainer.setVisibility(GONE);
							itemContainer.removeAllViews();
							expandedView = null;
						}
					}
				}
			}
		}
	};

	public static interface OnParentItemClickListener{
		public void onParentItemClick(View parent, int position);
	}


	/**
	 * Stores the status bar height plus the given space. The status bar dimension is looked up by
	 * name; if the resource id is 0, only the given value is kept.
	 */
	public void setHeightSpace(int heightSpace){
		int statusHeight = 0;

		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusHeight = getResources().getDimensionPixelSize(resourceId);
		}
		this.heightSpace = statusHeight + heightSpace;
	}

}
