/*
 * Shows gifts as a paged grid inside this LinearLayout. initChilds inflates a layout that holds a
 * ViewPager, a CircleIndicator and an empty-state text. It wires a GiftGridPagerAdapter to the
 * pager and the indicator, then adds the inflated root as a full-size child. onPageSelected keeps
 * curPosition up to date, and getSelect and the notifySelected methods use it to reach the grid
 * adapter of the page on screen. Call setListener before initChilds, and call initChilds before
 * notifyChange or the notify methods.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.GiftGridAdapter;
import com.sysadex.sevennujoom.android.adapter.GiftGridPagerAdapter;
import com.sysadex.sevennujoom.android.adapter.GiftPagerAdapter;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.recharge.view.CircleIndicator;

import java.util.List;

public class GiftTabContent extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;

    private int leftMargin;
    private int radioSize;

    /**
     * Index of the page last reported by onPageSelected; it starts at 0 and picks the page view
     * that the selection methods work on.
     */
    private int curPosition;
    private View root;

    private GiftPagerAdapter.OnGiftSelectedListener listener;

    /**
     * Stays null until initChilds creates it.
     */
    public GiftGridPagerAdapter adapter;

    private CircleIndicator circleIndicator;

    private TextView empty;

    public GiftTabContent(Context context) {
        super(context);

    }

    public GiftTabContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftTabContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GiftTabContent(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Reloads the adapter data and recomputes visibility. The pager is shown when there is at
     * least one page, but a count of zero leaves the current visibilities as they are. The
     * indicator appears only for two or more pages.
     */
    public void notifyChange() {
        adapter.refresh();
        if (adapter.getCount() > 0) {
            empty.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }
        circleIndicator.setVisibility(adapter.getCount() > 1 ? VISIBLE : GONE);
    }

    public void initChilds(List<GiftV3> list, int type) {
        leftMargin = ScreenUtils.dpToPxWithContext(getContext(), 4.0F);
        radioSize = ScreenUtils.dpToPxWithContext(getContext(), 5.0F);
        // Inflated with a null parent, so the root's own layout params are dropped and addView
        // below supplies MATCH_PARENT params instead.
        root = LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_tab_content, null);
        viewPager = root.findViewById(R.id.pager_gift_tab_content);
        ViewUtil.setupView(viewPager, false);
        circleIndicator = root.findViewById(R.id.indicator_pager);
        ViewUtil.setupView(circleIndicator, false);
        empty = root.findViewById(R.id.tv_gift_empty);
        adapter = new GiftGridPagerAdapter(getContext(), list, type);
        // The listener reaches the adapter only here, so a setListener call made after initChilds
        // does not affect this adapter.
        adapter.setListener(listener);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        circleIndicator.setViewPager(viewPager);
        // Only type 1 gets the empty-state check. The bag counts as empty when the list is empty
        // or every entry is null or flagged isEmpty. For example, two entries that are both
        // isEmpty leave notHave true, so the text shows and the pager becomes INVISIBLE, still
        // taking up its space.
        if (type == 1) {
            boolean notHave = true;
            for (GiftV3 giftV3 : list) {
                if (giftV3 != null && !giftV3.isEmpty) {
                    notHave = false;
                    break;
                }
            }
            if (list.size() < 1 || notHave) {
                empty.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.INVISIBLE);
                empty.setText(getResources().getString(R.string.bag_is_empty));
            } else {
                viewPager.setVisibility(View.VISIBLE);
            }
        }
        addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // In RTL layouts the pager starts on its last page; with 3 pages it opens at item 2.
        if (MyApplication.isRtlLayout && adapter.getCount() > 0) {
            viewPager.setCurrentItem(adapter.getCount() - 1);
        }
        if (adapter.getCount() > 1) {
            circleIndicator.setVisibility(VISIBLE);
        } else {
            circleIndicator.setVisibility(GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        curPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Returns null when there is no adapter or no view for the current page. Otherwise it casts
     * that page's adapter to GiftGridAdapter, so every page view must be backed by one.
     */
    public GiftV3 getSelect() {
        return (adapter == null || adapter.getPageView(curPosition) == null) ? null : ((GiftGridAdapter)adapter.getPageView(
            curPosition).getAdapter()).getSelectedGift();
    }

    /**
     * Asks only the current page's grid to refresh its selection state; other pages are not
     * touched.
     */
    public void notifySelectedItem() {
        if (adapter.getPageView(curPosition) != null) {
            ((GiftGridAdapter)adapter.getPageView(curPosition).getAdapter()).notifySelected();
        }
    }

    /**
     * Rebinds every cell of the current page's grid, which is broader than notifySelectedItem.
     */
    public void notifySelectedList() {
        if (adapter.getPageView(curPosition) != null) {
            adapter.getPageView(curPosition).getAdapter().notifyDataSetChanged();
        }
    }

    public void setListener(GiftPagerAdapter.OnGiftSelectedListener listener) {
        this.listener = listener;
    }
}
