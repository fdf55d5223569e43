/*
 * Shows a vertically paged feed of short videos fetched page by page from VideoIndexService, and
 * only fetches while MyApplication.getLoginInfo(0) is non-empty. Pull-to-refresh resets the page
 * counter and replaces the list, while load-more appends the next page. A page change is flagged
 * in onPageSelected and acted on only when scrolling goes idle; playback then moves to the plug
 * view the adapter reuses for that position. Lifecycle calls are forwarded to the current
 * videoShowView. initView must run before setIsPlay, clearVideos or any fetch result, because they
 * use the adapter and views it sets up.
 */
package com.sysadex.sevennujoom.shortvideo.plugview;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.home.OnStateChangedListener;
import com.sysadex.sevennujoom.shortvideo.adapter.VideoPagerAdapter;
import com.sysadex.sevennujoom.shortvideo.api.VideoIndexService;
import com.sysadex.sevennujoom.shortvideo.base.SvBasePlugView;
import com.sysadex.sevennujoom.shortvideo.bean.SvSquareInfo;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;
import com.sysadex.sevennujoom.shortvideo.util.LogUtil;
import com.sysadex.sevennujoom.shortvideo.view.swipeload.MyVerticalViewPager;
import com.sysadex.sevennujoom.shortvideo.view.swipeload.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public final class SvVideoListFollow extends SvBasePlugView {
    private final Activity activity;
    /**
     * Set when a page is selected and cleared when the pager settles, so each completed swipe
     * triggers exactly one playback switch.
     */
    private boolean isChange;

    private SvVideoShowPlugView videoShowView;

    /**
     * Stays null until initView builds it, so setIsPlay and the adapter updates depend on initView
     * having run.
     */
    private VideoPagerAdapter viewPagerAdapter = null;
    private List<SvVideoInfo> videoInfos = new ArrayList<>();
    private boolean isRefresh;
    /**
     * Page size passed to fetchVideoPage on every request.
     */
    private int size = 20;
    private final Handler handler;
    private OnStateChangedListener svVideoCallBack;
    private boolean isFirst = true;
    /**
     * When false, the delayed play step in initPlayByPosition calls addView on the plug view with
     * its own root.
     */
    private boolean isHidden = true;
    /**
     * Last requested page number: loadVideos increments it before fetching, so the first request
     * after resetPage asks for page 1, and onError steps it back.
     */
    private int no = 0;
    /**
     * True means the next successful refresh jumps to item 0 and starts playback; that refresh
     * clears it, and refresh and clearVideos set it again.
     */
    private boolean isMore = true;

    public SvVideoListFollow(Activity activity) {
        this.activity = activity;
        isRefresh = true;
        isMore = true;
        handler = new Handler();
    }

    public void setVideoShowView(SvVideoShowPlugView videoShowView) {
        this.videoShowView = videoShowView;
    }

    public SvVideoShowPlugView getVideoShowView() {
        return videoShowView;
    }

    public void setSvVideoCallBack(OnStateChangedListener svVideoCallBack) {
        this.svVideoCallBack = svVideoCallBack;
    }

    public OnStateChangedListener getSvVideoCallBack() {
        return svVideoCallBack;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getNo() {
        return no;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public boolean isHidden() {
        return isHidden;
    }

    /**
     * Passes the play flag straight to the adapter, which initView creates.
     */
    public void setIsPlay(boolean isPlay) {
        viewPagerAdapter.setPlay(isPlay);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sv_layout_video_list;
    }

    @Override
    protected void initView(View view) {
        ((PullToRefreshLayout) v_root.findViewById(com.sysadex.haahi.R.id.refresh_view)).setOnRefreshListener(new RefreshListener());

        viewPagerAdapter = new VideoPagerAdapter(activity, new SvVideoShowPlugView.OnDeleteVideoListener() {
            @Override
            public void onDelete(SvVideoInfo videoInfo) {

            }
        }, false);
        ((MyVerticalViewPager) v_root.findViewById(com.sysadex.haahi.R.id.pager_video)).setAdapter(viewPagerAdapter);
        ((MyVerticalViewPager) v_root.findViewById(com.sysadex.haahi.R.id.pager_video)).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.error(String.valueOf(position));
                // Only marks the change here; the switch itself waits for SCROLL_STATE_IDLE so
                // playback does not restart while the page is still moving.
                if (!isChange) {
                    isChange = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (isChange) {
                        isChange = false;
                        // isNeedSet is false because the adapter has already bound info to the
                        // reused plug view for this page.
                        initPlayByPosition(videoInfos, ((MyVerticalViewPager) v_root.findViewById(com.sysadex.haahi.R.id.pager_video)).getCurrentItem(), false);
                    }
                }
            }
        });
        ((MyVerticalViewPager) v_root.findViewById(com.sysadex.haahi.R.id.pager_video)).scrollEnabled = false;
        ((MyVerticalViewPager) v_root.findViewById(com.sysadex.haahi.R.id.pager_video)).flingEnabled = false;
        ((MyVerticalViewPager) v_root.findViewById(com.sysadex.haahi.R.id.pager_video)).setCurrentItem(0);
        // Gives the lifecycle forwards a target before any data loads; position 0 always maps to
        // pool index 0.
        videoShowView = viewPagerAdapter.getPlugViews()[0 % viewPagerAdapter.getPlugViews().length];
    }

    /**
     * Stops the current view, then picks the pooled view by position modulo pool size, so position
     * 7 with a pool of 3 selects index 1.
     */
    private void initPlayByPosition(final List<SvVideoInfo> videoInfos, final int position, final boolean isNeedSet) {
        if (videoShowView != null) {
            if (videoShowView != null) {
                videoShowView.onStop();
            }
        }
        // the adapter reuses a fixed set of plug views across pages
        videoShowView = viewPagerAdapter.getPlugViews()[position % viewPagerAdapter.getPlugViews().length];
        if (videoShowView.v_root != null) {
            // The runnable reads the videoShowView field when it runs 100 ms later, so a second
            // call within that window changes which view it acts on.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only the refresh path passes true, binding the fetched item before show.
                    if (isNeedSet) {
                        if (videoShowView != null) {
                            videoShowView.setVideoInfo(videoInfos.get(position));
                        }
                    }
                    if (videoShowView != null) {
                        videoShowView.show();
                    }
                    if (!isHidden) {
                        if (videoShowView != null) {
                            videoShowView.addView(videoShowView.v_root);
                        }
                    }

                }
            }, 100);
        }
    }

    @Override
    public void onDestroy() {
        if (videoShowView != null) {
            videoShowView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        if (videoShowView != null) {
            videoShowView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (videoShowView != null) {
            videoShowView.onResume();
        }
    }

    @Override
    public void onStop() {
        if (videoShowView != null) {
            videoShowView.onStop();
        }
    }

    private void loadVideos() {
        // Nothing is fetched, and no is not incremented, when the login value is empty.
        if (!TextUtils.isEmpty(MyApplication.getLoginInfo(0))) {
            no++;
            VideoIndexService.getInstance().fetchVideoPage(no,
                    size, new VideoIndexService.VideoListCallback() {
                        @Override
                        public void onSquareInfo(SvSquareInfo squareInfo) {
                            if (squareInfo != null && squareInfo.videoInfos != null && squareInfo.videoInfos.size() > 0) {
                                // The old list is cleared only once a non-empty page arrives, so
                                // an empty or failed refresh keeps the items already shown.
                                if (isRefresh) {
                                    videoInfos.clear();
                                    ((PullToRefreshLayout) v_root.findViewById(com.sysadex.haahi.R.id.refresh_view)).finishRefresh(0);
                                } else {
                                    ((PullToRefreshLayout) v_root.findViewById(com.sysadex.haahi.R.id.refresh_view)).finishLoadMore(0);
                                }
                                // The same list instance is appended and handed to the adapter for
                                // both refresh and load-more.
                                videoInfos.addAll(squareInfo.videoInfos);
                                viewPagerAdapter.setVideoInfos(videoInfos);
                                // Only a refresh with isMore set rewinds to item 0 and plays it
                                // with its info set; load-more just extends the adapter.
                                if (isRefresh) {
                                    if (isMore) {
                                        ((MyVerticalViewPager) v_root.findViewById(com.sysadex.haahi.R.id.pager_video)).setCurrentItem(0);
                                        initPlayByPosition(videoInfos, ((MyVerticalViewPager) v_root.findViewById(com.sysadex.haahi.R.id.pager_video)).getCurrentItem(), true);
                                        isMore = false;
                                    }
                                }
                                if (svVideoCallBack != null) {
                                    svVideoCallBack.onStateChanged(true);
                                }
                            } else {
                                // An empty result reports false to the callback only on refresh;
                                // load-more is ended by the finishLoadMore call below.
                                if (v_root != null && isRefresh) {
                                    ((PullToRefreshLayout) v_root.findViewById(com.sysadex.haahi.R.id.refresh_view)).finishRefresh(0);
                                    if (svVideoCallBack != null) {
                                        svVideoCallBack.onStateChanged(false);
                                    }
                                }
                            }
                            ((PullToRefreshLayout) v_root.findViewById(com.sysadex.haahi.R.id.refresh_view)).finishLoadMore(0);
                        }

                        @Override
                        public void onError() {
                            // Rolling no back makes the next attempt request the same page, and
                            // the guard keeps it from going below 0.
                            if (no > 0) {
                                no--;
                            }
                            if (isRefresh) {
                                ((PullToRefreshLayout) v_root.findViewById(com.sysadex.haahi.R.id.refresh_view)).finishRefresh(0);
                            }
                            ((PullToRefreshLayout) v_root.findViewById(com.sysadex.haahi.R.id.refresh_view)).finishLoadMore(0);
                        }
                    });
        }
    }

    /**
     * Together with the increment in loadVideos, this makes the next request ask for page 1.
     */
    private void resetPage() {
        no = 0;
    }

    /**
     * Sets isMore so the fresh first page starts playing, and sets isRefresh so the result
     * replaces the list rather than appending.
     */
    public void refresh() {
        isMore = true;
        resetPage();
        isRefresh = true;
        loadVideos();

    }

    /**
     * Empties the list, rewinds the pager to item 0 and stops playback; isMore is set so the next
     * refresh starts playback again.
     */
    public void clearVideos() {
        if (videoInfos != null) {
            isMore = true;
            videoInfos.clear();
            if (viewPagerAdapter != null) {
                viewPagerAdapter.setVideoInfos(videoInfos);
                ((MyVerticalViewPager) v_root.findViewById(com.sysadex.haahi.R.id.pager_video)).setCurrentItem(0);
            }
        }
        if (videoShowView != null) {
            videoShowView.onStop();
        }
    }

    /**
     * Bridges the pull layout's gestures to refresh and to paged loading.
     */
    private final class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            refresh();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Marks the coming result as an append so loadVideos keeps the existing items.
            isRefresh = false;
            // Fetching more pages depends on the isFirst flag, which callers change through
            // setFirst.
            if (isFirst()) {
                loadVideos();
            }
        }

    }

}
