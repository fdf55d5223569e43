/*
 * Serves the given views as ViewPager pages, with each view acting as its own page key. Page
 * titles are taken by position from a separate list.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over ready-made rank views, one title per page. The lists are kept by reference, so a
 * caller that refills them calls notifyDataSetChanged.
 */
public class RankPagerAdapter extends PagerAdapter {
    private List<String> titles;
    private List<View> views;

    public RankPagerAdapter(List<String> titles, List<View> views) {
        this.titles = titles;
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A titles list shorter than the views gives null for the rest: with 3 views and 2 titles,
        // page 2 has no title.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so it is detached from any earlier container before it
        // is added.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
