/*
 * Supplies a ViewPager with ranking fragments and their tab titles, both lists handed in by the
 * caller. Page count comes from titles while pages come from fragments, so the two lists must line
 * up. replaceFragments first removes the old fragments from the FragmentManager, running the
 * removal at once, before switching lists, while setData swaps both lists without removing
 * anything. destroyItem is overridden with an empty body, so pages swiped away are left attached.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.sysadex.sevennujoom.android.fragments.TabRankFragment;

import java.util.ArrayList;
import java.util.List;

public class TabRankPagerAdapter extends FragmentPagerAdapter {

    List<String> titles = new ArrayList<String>();
    private List<TabRankFragment> fragments = new ArrayList<>();

    FragmentManager fragmentManager;

    public TabRankPagerAdapter(FragmentManager fragmentManager, List<String> titles,
                               List<TabRankFragment> fragments) {
        super(fragmentManager);
        this.titles = titles;
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
    }

    /**
     * executePendingTransactions runs the removal immediately, so the old fragments are gone
     * before the pager asks for the new ones.
     */
    public void replaceFragments(List<TabRankFragment> fragments) {

        if (this.fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public void setData(List<String> titles, List<TabRankFragment> fragments) {
        this.titles = titles;
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return (titles != null) ? titles.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
