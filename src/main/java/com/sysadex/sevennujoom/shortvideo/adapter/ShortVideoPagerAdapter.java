/*
 * Serves a fixed list of plug views as ViewPager pages, using each plug view itself as the page
 * key and its rootView as the page view. A page's view is built only the first time it is shown.
 * Removed pages keep their plug view, so returning to them re-adds the same view without
 * rebuilding it.
 */
package com.sysadex.sevennujoom.shortvideo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.sevennujoom.shortvideo.base.SvBasePlugView;

import java.util.List;

/**
 * The short-video home tabs: one plug view a page, inflated into the pager the first time it is
 * shown, titled from titles.
 */
public class ShortVideoPagerAdapter extends PagerAdapter {

    private final List<SvBasePlugView> pages;
    private final List<String> titles;

    public ShortVideoPagerAdapter(List<SvBasePlugView> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SvBasePlugView page = pages.get(position);
        if (page.rootView == null) {
            page.attachTo(container);
        } else if (page.rootView.getParent() == null) {
            // Skips adding a view that still has a parent, which Android would reject.
            container.addView(page.rootView);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((SvBasePlugView) object).rootView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((SvBasePlugView) object).rootView == view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as pages, or this throws.
        return titles.get(position);
    }
}
