/*
 * Builds an auto-sliding banner carousel from campaign data: loadData starts a BannerLoader whose
 * success callback binds the list into a ViewPager with a page indicator and hands the layout to
 * the listener. When there is more than one item the list is padded with a copy of the last item
 * in front and of the first at the end, and the pager jumps without animation from those copies to
 * the matching real pages whenever scrolling stops, giving an endless loop. A self-reposting
 * Runnable advances one page every slipInterval ms while the static isTouching flag is false and
 * the pager is idle. isTouching and slipInterval are static, so every instance shares them.
 */
package com.sysadex.sevennujoom.android.views;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.CompaignBannerFactory;
import com.sysadex.sevennujoom.android.models.Compaign;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.vip.BannerLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerView implements BaseLoader.Listener<Compaign> {
    private ViewPager vpAd;
    private XCircleIndicator indicator;
    /**
     * Set false when the pager scrolls while isTouching is set and back to true once it returns to
     * idle; the auto slide skips its step while this is false.
     */
    private boolean vpIsIdle = true;
    private List<Compaign> adList = new ArrayList<>();
    private int tabId;
    public RelativeLayout rllytAd;
    private Activity context;
    /**
     * Static and public, so shared by all banners; the code here only ever resets it to false, on
     * ACTION_UP.
     */
    public static boolean isTouching = false;
    public static long slipInterval = 5000;
    private addBannerListener bannerListener;
    private BannerLoader bannerProvider;
    /**
     * handleMessage has no cases, so this Handler is used only to post the slide Runnable on the
     * thread that created it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                default:
                    break;
            }
        }
    };
    private Runnable adSliper = new Runnable() {
        public void run() {
            if (vpAd != null && !isTouching && vpIsIdle) {
                int curItem = vpAd.getCurrentItem();
                // Advances one page with animation; from the last index it wraps to 0.
                if (curItem < adList.size() - 1) {
                    vpAd.setCurrentItem(curItem + 1);
                } else {
                    vpAd.setCurrentItem(0);
                }
            }
            // Reposts itself every time, so the loop keeps running while paused by a touch or an
            // unfinished scroll. It stops once the activity is finishing.
            if (!context.isFinishing()) {
                handler.postDelayed(this, slipInterval);
            }
        }
    };

    public BannerView(Activity context, addBannerListener listener, int tabId) {
        this.context = context;
        bannerListener = listener;
        this.tabId = tabId;

        // Inflated here so rllytAd exists before any data arrives; bindData replaces all three
        // views with a fresh inflation.
        rllytAd = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_frg_compaign, null);
        vpAd = (ViewPager) rllytAd.findViewById(R.id.viewpager);
        indicator = (XCircleIndicator) rllytAd.findViewById(R.id.xCircleIndicator);

    }

    public void loadData() {
        // The loader is created on first use and reused, so repeated calls reload through the same
        // instance.
        if (bannerProvider == null) {
            bannerProvider = new BannerLoader(this);
        }
        bannerProvider.load();
    }

    @Override
    public void notifyUiSucess(List<Compaign> data) {
        bindData(data);
    }

    @Override
    public void nofityUiFailed() {

    }

    void bindData(List<Compaign> list) {
        adList.clear();
        adList.addAll(list);
        if (adList.size() > 1) {
            // With real items A, B, C the list becomes C, A, B, C, A: after the insert at 0, index
            // 1 holds the original first item.
            adList.add(0, adList.get(adList.size() - 1));
            adList.add(adList.get(1));
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        rllytAd = (RelativeLayout) inflater.inflate(R.layout.item_frg_compaign, null);
        vpAd = (ViewPager) rllytAd.findViewById(R.id.viewpager);
        indicator = (XCircleIndicator) rllytAd.findViewById(R.id.xCircleIndicator);
        int width = ScreenUtils.getScreenWidth();
        // Banner height is a third of the screen width, a 3:1 shape.
        int height = width / 3;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        vpAd.setLayoutParams(params);
        vpAd.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        isTouching = false;
                        break;
                }
                // Returning false leaves the touch to the ViewPager, so swiping still works.
                return false;
            }
        });
        vpAd.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (isTouching) {
                    vpIsIdle = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The padded copies at both ends are skipped so the indicator follows only real
                // pages; pager page p maps to indicator page p - 1.
                if (position != 0 && position != vpAd.getAdapter().getCount() - 1) {
                    indicator.setCurrentPage(position - 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int curItem = vpAd.getCurrentItem();
                    // Number of real pages: for C, A, B, C, A a count of 5 gives 3, so index 0
                    // (copy of C) jumps to 3, the real C, and index 4 (copy of A) jumps to 1, the
                    // real A.
                    int itemCount = vpAd.getAdapter().getCount() - 2;
                    if (curItem == 0) {
                        vpAd.setCurrentItem(itemCount, false);
                    } else if (curItem > itemCount) {
                        vpAd.setCurrentItem(1, false);
                    }
                    vpIsIdle = true;
                }
            }
        });
        // A single item is not padded, so it shows no indicator and stays at index 0.
        if (adList.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.initData(adList.size() - 2, 0, true);
            indicator.setCurrentPage(0);
        }
        vpAd.setAdapter(CompaignBannerFactory.createBanner(context, adList, tabId));
        if (adList.size() > 1) {
            // Starts on the first real page rather than the leading copy.
            vpAd.setCurrentItem(1);
        }
        // Dropping any pending slide before posting keeps repeated binds from running several
        // loops at once.
        handler.removeCallbacks(adSliper);
        handler.postDelayed(adSliper, slipInterval);
        if (bannerListener != null) {
            // The listener receives the newly inflated layout, not the one created in the
            // constructor.
            bannerListener.addBanner(rllytAd);
        }
    }

    public interface addBannerListener {
        void addBanner(View pView);
    }
}
