/*
 * Builds a looping, auto-scrolling banner of campaigns. It inflates the layout, fetches the
 * campaign list from the server, pads the list with copies so the pager can wrap, and advances
 * pages on a timer. The list is shared by reference with BannerPagerAdapter, so padding it and
 * calling notifyDataSetChanged updates the pages. Wrapping works by letting the pager land on a
 * copy page and then, once scrolling goes idle, jumping without animation to the real page that
 * the copy duplicates. The timer runs only while the banner view is attached to a window and skips
 * page changes while isTouching is set.
 */
package com.sysadex.sevennujoom.shortvideo.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.models.Compaign;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.shortvideo.bean.SvBannerInfo;

import java.util.ArrayList;
import java.util.List;

public class BannerController
{
    // 触摸状态
    public static boolean isTouching = false;
    // 自动滚动开关
    private boolean canAutoScroll = true;
    // 自动滚动间隔（毫秒）
    public static long autoScrollIntervalMs = 5000;

    private Context context;
    private View rootView;
    private ViewPager viewPager;
    private SvXCircleIndicator indicator;

    private BannerPagerAdapter adapter;
    /**
     * Owned here and passed by reference to the adapter. After setupBanners it holds the real
     * items plus one copy at each end.
     */
    private List<Compaign> compaigns = new ArrayList<>();

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the controller, and the auto-scroll task runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what){
                case 1:

                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Moves ahead one page and wraps to 0 after the last index. It reposts itself on every run,
     * even when it skipped the page change, so the loop continues while the banner view is attached
     * to a window.
     */
    private Runnable autoScrollTask = new Runnable(){

        @Override
        public void run()
        {
            // 执行任务，切换下一页
            if (viewPager != null && !isTouching && canAutoScroll && compaigns.size() > 3)
            {
                // Requiring more than 3 items means at least two real items, because padding adds
                // two copies.
                int curPage = viewPager.getCurrentItem();
                if (curPage < compaigns.size()-1)
                {
                    viewPager.setCurrentItem(curPage+1);
                }
                else
                {
                    // Index 0 is the copy of the last item, and the idle handler in
                    // setupPageListener then jumps to that real page.
                    viewPager.setCurrentItem(0);
                }
            }

            //按滚动间隔重复执行runnable.
            if (rootView != null && rootView.getWindowToken() != null)
            {
                handler.postDelayed(this, autoScrollIntervalMs);
            }
        }
    };

    public interface BannerCountListener {
        void onCountChanged(int count);
    }

    private BannerCountListener countListener;

    public BannerController(Context context, BannerCountListener countListener)
    {
        this.context = context;
        this.countListener = countListener;
    }

    public View createView()
    {
        // Inflated without a parent, so the returned view is attached by the caller.
        rootView = LayoutInflater.from(context).inflate(R.layout.sv_layout_banner, null);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v)
            {
                if (compaigns.size() > 0)
                {
                    // Removing first leaves only one pending task, so reattaching does not start a
                    // second loop.
                    handler.removeCallbacks(autoScrollTask);
                    handler.postDelayed(autoScrollTask, autoScrollIntervalMs);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v)
            {
                // Stops the loop while the view is detached. The task also stops reposting itself
                // once the window token is gone.
                handler.removeCallbacks(autoScrollTask);
            }
        });
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        adapter = new BannerPagerAdapter(context,compaigns);
        viewPager.setAdapter(adapter);

        indicator = (SvXCircleIndicator) rootView.findViewById(R.id.xCircleIndicator);
        indicator.setVisibility(View.GONE);

        // Items are fetched before the page listener is added, and the pager stays empty until
        // onSuccess fills the list.
        loadBanners();;
        setupPageListener();
        return rootView;
    }

    private void loadBanners()
    {
        new AppRequest()
                .setUrl(ApiConstants.baseHost + "/data/static/v4")
                .addParam("bannervideo", "")
                .execute(new BeanCallback<SvBannerInfo>(SvBannerInfo.class){

            @Override
            protected void onSuccess(SvBannerInfo response)
            {
                // Only a response with code 0 and a non-empty item list replaces the items. Any
                // other response, or an error, leaves the banner as it was.
                if(response != null && response.getCode() == 0 && response.getDataInfo() != null
                        && response.getDataInfo().getBannervideo() != null
                        && response.getDataInfo().getBannervideo().getD() != null
                        && response.getDataInfo().getBannervideo().getD().size() > 0 ){
                    compaigns.clear();
                    compaigns.addAll(response.getDataInfo().getBannervideo().getD());
                    setupBanners();
                }
            }

            @Override
            protected void onError()
            {

            }
        });
    }
    private void setupPageListener()
    {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                //禁止非用户手动触摸时的滚动
                if (isTouching)
                {
                    // Stays false until scrolling goes idle, when onPageScrollStateChanged turns
                    // it back on.
                    canAutoScroll = false;
                }
            }

            @Override
            public void onPageSelected(int position)
            {
                // 首尾两页是循环用的复制页，不更新指示器
                if (position != 0 && position != viewPager.getAdapter().getCount() - 1)
                {
                    // The pager position is passed to the indicator unchanged.
                    indicator.setCurrentPage(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                if (state == ViewPager.SCROLL_STATE_IDLE)
                {
                    // 滚动空闲时检查是否需要跳转到真实子页
                    int pageCount = viewPager.getAdapter().getCount();
                    int curIndex = viewPager.getCurrentItem();
                    int minPage = 0;
                    // With 3 real items the padded list is [C, A, B, C, A], so the count is 5 and
                    // maxPage is 3. Idle at 0 jumps to 3 (the real C), and idle at 4 jumps to 1
                    // (the real A).
                    int maxPage = pageCount - 2;
                    if (curIndex == minPage)
                    {
                        // 跳转到最后一个真实子页
                        viewPager.setCurrentItem(maxPage, false);
                    }
                    else if (curIndex > maxPage)
                    {
                        // 跳转到第一个真实子页
                        viewPager.setCurrentItem(1, false);
                    }

                    // 启用自动滚动
                    canAutoScroll = true;
                }
            }
        });
    }

    private void setupBanners()
    {
        if(compaigns.size() > 0){

            // First copies the last item to the front. The original first item is then at index 1,
            // so a copy of it is appended: [A, B] becomes [B, A, B, A], and a single item gives
            // [A, A, A].
            compaigns.add(0,compaigns.get(compaigns.size()-1));
            compaigns.add(compaigns.get(1));

            viewPager.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Only clears the touch flag. Returning false leaves the event unconsumed, so
                    // the pager still handles the swipe.
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        isTouching = false;
                    }
                    return false;
                }
            });

            // A padded size of 3 or less means a single real item, so no indicator is shown.
            // Otherwise the indicator is given the padded size.
            if (compaigns.size() <= 3){
                indicator.setVisibility(View.GONE);
            }else{
                //配置指示器
                indicator.setVisibility(View.VISIBLE);
                indicator.initIndicator(compaigns.size(),0,true);
                indicator.setCurrentPage(0);
            }

            adapter.notifyDataSetChanged();

            // 默认显示第一页
            viewPager.setCurrentItem(1);

            // 启动自动滚动
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, autoScrollIntervalMs);
        }

        if(countListener != null){
            // Reports the padded size, which is the real item count plus two.
            countListener.onCountChanged(compaigns.size());
        }
    }
}
