/*
 * Holds one list entry's views: the constructor inflates the same layout twice, has the subclass
 * fill both copies through bindView, then asks it for a detail view set to fill its parent.
 * PopupListView shows the second copy and the detail view in its detail container.
 */
package com.sysadex.haahi.android.views.poplistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class PopupItem {

	public PopupItem(Context context, int layoutId){
		inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		firstView = inflater.inflate(layoutId, null);

		secondView = inflater.inflate(layoutId, null);

		bindView(firstView);

		bindView(secondView);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// detailView is still null here, so createDetailView receives null and must return a view,
		// or setLayoutParams on the next line throws.
		detailView = createDetailView(detailView);
		detailView.setLayoutParams(params);
	}

	int layoutId;
	View firstView;
	public View getFirstView(){
		return firstView;
	}
	View secondView;
	public View getSecondView(){
		return secondView;
	}

	Context context;

	LayoutInflater inflater;

	View detailView;
	public View getDetailView(){
		return detailView;
	}

	public abstract void bindView(View v);
	public abstract View createDetailView(View v);

}
