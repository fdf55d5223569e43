/*
 * Supplies one page per face tag to a ViewPager. Each page inflates the normal or custom
 * expression layout according to the tag's server type, and its grid gets a FaceGridAdapter or a
 * CustomFaceGridAdapter. In right-to-left layouts, pages come from reversedTags, a reversed copy
 * of tabs that is rebuilt only in notifyDataSetChanged, so until that call the pager shows no
 * pages there.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.FaceModelTag;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.views.ExpressionPage;

import java.util.ArrayList;
import java.util.List;

public class ExpressionPagerAdapter extends PagerAdapter {

	private List<FaceModelTag> tabs;
	private List<FaceModelTag> reversedTags;

	private ExpressionPage page;
	private static final String TAG = ExpressionPagerAdapter.class.getName();

	public ExpressionPagerAdapter(ExpressionPage page, List<FaceModelTag> tabs) {
		this.page = page;
		this.tabs = tabs;
		reversedTags = new ArrayList<FaceModelTag>();
	}

	@Override
	public int getCount() {
		if (MyApplication.isRtlLayout) {
			return reversedTags == null ? 0 : reversedTags.size();
		}
		return tabs == null ? 0 : tabs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE whenever there are pages makes the pager destroy and re-create
		// every page on each refresh, so the grids pick up changed tags.
		return getCount() > 0 ? POSITION_NONE : super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		FaceModelTag tag = tabs.get(position);
		if (MyApplication.isRtlLayout) {
			tag = reversedTags.get(position);
		}
		View view;
		if (tag.getServerType() == 0)
			view = LayoutInflater.from(page.getActivity()).inflate(R.layout.expression_normal, null);
		else
			view = LayoutInflater.from(page.getActivity()).inflate(R.layout.expression_custom, null);
		setGridAdapter(view,tag);
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		Logger.d(TAG, "---------------notifyDataSetChanged----------------" + "pageList.size,RTLDataList.size:" + tabs.size()
				+ "," + reversedTags.size());
		if (MyApplication.isRtlLayout) {
			// With no tabs, the reversed list keeps its previous contents and the method returns
			// without notifying the pager.
			if (tabs == null || tabs.size() < 1) {
				return;
			}
			reversedTags.clear();
			int size = tabs.size();
			// Index size-i-1 walks tabs from the end: for three tags A, B, C the reversed list
			// becomes C, B, A.
			for (int i = 0; i < size; i++) {
				FaceModelTag tag = tabs.get(size-i -1);
				reversedTags.add(tag);
			}
		}

		super.notifyDataSetChanged();
	}
	
	public void setGridAdapter(View view, FaceModelTag tag) {
		
		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		gridView.setAdapter(tag.getServerType() == 0 ? new FaceGridAdapter(page, tag) : new CustomFaceGridAdapter(page, tag));
	}
}
