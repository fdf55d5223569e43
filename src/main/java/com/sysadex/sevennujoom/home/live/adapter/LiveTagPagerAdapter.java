/*
 * Feeds a ViewPager with one HomeFragment per page and takes each tab title from a parallel list
 * of Level1Tag, matched by position.
 */
package com.sysadex.sevennujoom.home.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sysadex.sevennujoom.android.bean.Level1Tag;
import com.sysadex.sevennujoom.android.fragments.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class LiveTagPagerAdapter extends FragmentPagerAdapter {

	private List<HomeFragment> fragments = null;
	/**
	 * Filled with a copy of the caller's list, so later adds or removes on that list do not change
	 * the titles.
	 */
	private List<Level1Tag> tags = new ArrayList<Level1Tag>();

	public LiveTagPagerAdapter(FragmentManager fm, List<HomeFragment> fragments, List<Level1Tag> tags) {
		super(fm);
		this.fragments = fragments;
		// A null tags list throws here. The tags come in page order, already mirrored in RTL.
		this.tags.addAll(tags);
	}

	@Override
	public int getCount() {
		// A null fragment list yields zero pages, so getItem is not asked for any position.
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions past the end of tags get an empty title, so a tags list shorter than fragments
		// still works.
		if (tags != null && position < tags.size()) {
			Level1Tag tag = tags.get(position);
			return tag.getTabText();
		} else {
			return "";
		}
	}
}
