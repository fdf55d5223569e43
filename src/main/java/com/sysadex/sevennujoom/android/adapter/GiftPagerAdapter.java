/*
 * Supplies the top-level tabs of the gift panel to a ViewPager, one GiftTabContent for each inner
 * list of gifts, titled from the gift_tabs string array. Tab views are created on demand and
 * remembered in tabs, each tagged with its position, so findTabContent can find them later for
 * selection queries and refreshes. The VIP and default tab indices switch between 0 and 2
 * depending on right-to-left layout. Every tab shares the OnGiftSelectedListener passed to the
 * constructor.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.views.GiftTabContent;

import java.util.ArrayList;
import java.util.List;

public class GiftPagerAdapter extends PagerAdapter {

    Context context;
    /**
     * Replaced in the constructor by the localized titles. getPageTitle indexes it by position, so
     * it needs at least as many entries as gifts has lists.
     */
    String tabTitles[] = new String[]{"GIFT", "BAG", "STORE"};
    List<List<GiftV3>> gifts;

    List<GiftTabContent> tabs;
    private OnGiftSelectedListener listener;

    private int vipTabIndex = 0;
    private int normalTabIndex = 0;

    public GiftPagerAdapter(Context context, List<List<GiftV3>> gifts, OnGiftSelectedListener listener) {
        tabTitles = context.getResources().getStringArray(R.array.gift_tabs);
        tabs = new ArrayList<>();
        this.context = context;
        this.gifts = gifts;
        this.listener = listener;

        // Left-to-right defaults; refreshVipTab and refreshDefaultTab recompute both from the
        // current layout direction.
        vipTabIndex = 0;
        normalTabIndex = 2;
    }

    /**
     * Clears the remembered tab views, so instantiateItem builds each tab again from the new
     * lists.
     */
    public void setGifts(List<List<GiftV3>> gifts) {
        this.gifts = gifts;
        tabs.clear();
        refreshVipTab();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createTabView(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The tab is removed from the container but stays in tabs, so createTabView reuses it
        // later.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    /**
     * Reuses the remembered tab for this position and only refreshes its selected list. Otherwise
     * it builds a tab from this position's gifts and tags it with the position so findTabContent
     * can match it.
     */
    View createTabView(int position) {
        GiftTabContent tabView = null;
        try {
            tabView = findTabContent(position);
        } catch (Exception e) {
        }
        if (tabView == null) {
            tabView = new GiftTabContent(context);
            tabView.setListener(listener);
            tabView.initChilds(gifts.get(position), position);
            tabView.setTag(position);
            tabs.add(tabView);
        } else {
            tabView.notifySelectedList();
        }
        return tabView;
    }


    public void clearTabs() {
        tabs.clear();
        notifyDataSetChanged();
    }


    public void refreshDefaultTab() {

        // Tabs are mirrored in right-to-left layouts, so the default tab sits at 0 instead of 2.
        if (MyApplication.isRtlLayout) {
            normalTabIndex = 0;
        } else {
            normalTabIndex = 2;
        }
        GiftTabContent content = findTabContent(normalTabIndex);
        if (content != null) {
            content.notifyChange();
        }
    }


    public void refreshVipTab() {

        if (MyApplication.isRtlLayout) {
            vipTabIndex = 2;
        } else {
            vipTabIndex = 0;
        }
        GiftTabContent content = findTabContent(vipTabIndex);
        if (content != null) {
            content.notifyChange();
        }
    }

    /**
     * Linear search on view tags; returns null when no tab matches or none have been created yet.
     */
    GiftTabContent findTabContent(int position) {
        if (tabs != null && tabs.size() >= 1) {
            for (GiftTabContent content : tabs) {
                if (content.getTag() != null) {
                    Logger.log("gittabapater", "  position : " + position + "  viewtag : " + content.getTag());
                    // Tags are Integer positions set by createTabView and unboxed for the
                    // comparison.
                    if (position == (int) content.getTag()) {
                        return content;
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns null when no tabs exist; otherwise a tab must already exist at position.
     */
    public GiftV3 getSelectedGift(int position) {
        if (tabs == null || tabs.size() < 1) return null;
        GiftTabContent selectedView = findTabContent(position);
        return selectedView.getSelect();
    }

    /**
     * Requires a tab at position, as selectList below does too.
     */
    public void selectItem(int position) {
        GiftTabContent selectedView = findTabContent(position);
        selectedView.notifySelectedItem();
    }


    public void selectList(int position) {
        GiftTabContent selectedView = findTabContent(position);
        selectedView.notifySelectedList();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * GiftGridAdapter passes the cell's position within its page grid as the second argument.
     */
    public interface OnGiftSelectedListener {
        void onGiftSelected(GiftV3 gift, int page);
    }
}
