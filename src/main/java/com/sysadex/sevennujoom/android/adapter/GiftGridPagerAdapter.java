/*
 * Splits a flat gift list into pages of pageSize gifts, arranged as rowCount rows by columnCount
 * columns. Each page is served to a ViewPager as a RecyclerView grid backed by GiftGridAdapter.
 * The last page is padded with placeholder gifts so every page is full, and in right-to-left
 * layouts pages are listed last-first with each row reversed. Page grids are built lazily and kept
 * in viewCache, keyed by the position as a string.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.GiftV3;

import java.util.ArrayList;
import java.util.List;

public class GiftGridPagerAdapter extends PagerAdapter {

    /**
     * pageSize must equal rowCount times columnCount, or the right-to-left reshuffle would skip or
     * overrun slots.
     */
    public static int pageSize = 10;
    public static int columnCount = 5;
    public static int rowCount = 2;
    private RecyclerView currentView;
    private GiftPagerAdapter.OnGiftSelectedListener listener;
    private int type = 0;
    private int emptyCount = 0;
    private Context context;
    private List<GiftV3> gifts;
    private ArrayMap<String, RecyclerView> viewCache;
    private List<List<GiftV3>> pages;

    public GiftGridPagerAdapter(Context context, List<GiftV3> gifts, int type) {
        this.context = context;
        // Copied, so the placeholders that buildPages appends do not touch the caller's list.
        this.gifts = new ArrayList<>(gifts);
        viewCache = new ArrayMap<>();
        this.type = type;
        pages = new ArrayList<>();
        buildPages();
    }

    public void refresh() {
        buildPages();
        notifyDataSetChanged();
    }

    void buildPages() {
        // An empty list returns before pages is cleared, so any pages already built stay in place.
        if (gifts == null || gifts.size() == 0) return;
        pages.clear();
        // For 23 gifts: pageCount 2, remainCount 3 and emptyCount 7, so pageCount becomes 3 and
        // seven placeholders bring the list to 30.
        int pageCount = gifts.size() / pageSize;
        int remainCount = gifts.size() % pageSize;
        emptyCount = pageSize - remainCount;
        if (remainCount == 0) {
            emptyCount = 0;
        } else {
            pageCount++;
        }

        // fill the last page with empty placeholder gifts
        for (int i = 0; i < emptyCount; i++) {
            GiftV3 gift = new GiftV3();
            gift.setNo(1000000);
            gift.isEmpty = true;
            gifts.add(gift);
        }

        if (MyApplication.isRtlLayout) {
            // right-to-left: pages in reverse order, each row mirrored
            for (int i = pageCount - 1; i >= 0; i--) {
                // Page i covers indices pageSize*i up to but excluding pageSize*(i+1); the padding
                // guarantees the whole range exists.
                int fromIndex = pageSize * i;
                int toIndex = pageSize * (i + 1);
                List<GiftV3> subList = new ArrayList<>();
                for (int g = fromIndex; g < toIndex; g++) {
                    subList.add(gifts.get(g));
                }
                List<GiftV3> toLists = new ArrayList<>();
                for (int x = 0; x < rowCount; x++) {
                    // For row x, slots columnCount*x+4 down to columnCount*x are copied, so a row
                    // a b c d e becomes e d c b a.
                    for (int y = columnCount - 1; y >= 0; y--) {
                        toLists.add(subList.get(columnCount * x + y));
                    }
                }
                subList.clear();
                pages.add(toLists);
            }
        } else {
            for (int i = 0; i < pageCount; i++) {
                int fromIndex = pageSize * i;
                int toIndex = pageSize * (i + 1);
                List<GiftV3> subList = new ArrayList<>();
                for (int g = fromIndex; g < toIndex; g++) {
                    subList.add(gifts.get(g));
                }
                pages.add(subList);
            }
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The listener is captured when the grid is built, so a later setListener call does not reach
     * grids that are already cached.
     */
    RecyclerView createPageView(List<GiftV3> pageGifts) {
        final RecyclerView grid = new RecyclerView(context);
        final GridLayoutManager layoutManager = new GridLayoutManager(context, columnCount);
        grid.setLayoutManager(layoutManager);
        final GiftGridAdapter adapter = new GiftGridAdapter(context, pageGifts, type);
        adapter.setListener(listener);
        grid.setAdapter(adapter);
        return grid;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // currentView holds the page most recently created or taken from the cache.
        currentView = getPageView(position);
        if (currentView != null) {
            container.addView(currentView);
        }
        return currentView;
    }

    /**
     * Returns the cached grid for this position, or builds and caches one. Positions at or beyond
     * pages.size() yield null.
     */
    public RecyclerView getPageView(int position) {
        RecyclerView view = null;
        try {
            view = viewCache.get(String.valueOf(position));
        } catch (RuntimeException e) {
        }
        if (view == null && position < pages.size()) {
            view = createPageView(pages.get(position));
            viewCache.put(String.valueOf(position), view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the grid; it stays in viewCache, so returning to the page reuses the same
        // grid and its selection.
        container.removeView(viewCache.get(String.valueOf(position)));
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the ViewPager instantiate every page again after notifyDataSetChanged. Because the
        // cache is keyed by position, existing positions get their cached grids back.
        return POSITION_NONE;
    }


    public void setListener(GiftPagerAdapter.OnGiftSelectedListener listener) {
        this.listener = listener;
    }

}
