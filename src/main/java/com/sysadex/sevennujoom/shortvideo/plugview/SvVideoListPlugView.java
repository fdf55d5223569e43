/*
 * Builds a vertical pager over a VideoPagerAdapter and keeps one active player. playAt stops the
 * previous player, picks the pool member for the page and starts it in a posted task. In square
 * mode, load merges server pages into videoInfos and republishes them to the adapter. A delete
 * from a player removes that video and replays the current page. Host lifecycle calls reach only
 * the player now showing.
 */
package com.sysadex.sevennujoom.shortvideo.plugview;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.shortvideo.adapter.VideoPagerAdapter;
import com.sysadex.sevennujoom.shortvideo.api.VideoIndexService;
import com.sysadex.sevennujoom.shortvideo.base.SvBasePlugView;
import com.sysadex.sevennujoom.shortvideo.bean.SvSquareInfo;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;
import com.sysadex.sevennujoom.shortvideo.view.swipeload.MyVerticalViewPager;
import com.sysadex.sevennujoom.shortvideo.view.swipeload.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos paged up and down, each playing when its page settles. Given a list it shows that list
 * from the given position; given none it shows the square, newest first, refreshed by a pull down
 * and extended by a push up.
 */
public class SvVideoListPlugView extends SvBasePlugView {

    private final Activity activity;
    /**
     * True when a list was passed in. This disables pull and push, and it makes load only close
     * the indicators.
     */
    private final boolean fixedList;
    private final int startPosition;
    private final boolean deletable;
    /**
     * Positions refer to this list. Each removal or merge must be followed by setVideoInfos,
     * because the adapter holds its own copy.
     */
    private final List<SvVideoInfo> videoInfos = new ArrayList<>();
    private VideoPagerAdapter pagerAdapter;
    /**
     * The player last started by playAt, or null before the first play.
     */
    private SvVideoShowPlugView videoShowView;
    /**
     * Set when a new page is selected and cleared when scrolling goes idle. A drag that snaps back
     * to the same page therefore does not restart playback.
     */
    private boolean isChange;

    public SvVideoListPlugView(Activity activity, List<SvVideoInfo> videoInfos, int position, boolean deletable) {
        this.activity = activity;
        this.fixedList = videoInfos != null;
        if (videoInfos != null) {
            this.videoInfos.addAll(videoInfos);
        }
        this.startPosition = position;
        this.deletable = deletable;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sv_layout_video_list;
    }

    @Override
    protected void initView(View view) {
        final MyVerticalViewPager pager = view.findViewById(R.id.pager_video);
        PullToRefreshLayout refreshLayout = view.findViewById(R.id.refresh_view);
        pagerAdapter = new VideoPagerAdapter(activity, new SvVideoShowPlugView.OnDeleteVideoListener() {
            @Override
            public void onDelete(SvVideoInfo videoInfo) {
                // remove uses SvVideoInfo.equals, which compares videoId, so it drops the first
                // entry with that id.
                videoInfos.remove(videoInfo);
                pagerAdapter.setVideoInfos(videoInfos);
                // The pages were just rebuilt, so this plays whatever now sits at the current
                // index.
                playAt(pager.getCurrentItem());
            }
        }, deletable);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                isChange = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE && isChange) {
                    isChange = false;
                    playAt(pager.getCurrentItem());
                }
            }
        });
        refreshLayout.setEnabled(!fixedList);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout layout) {
                load(layout, true);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout layout) {
                load(layout, false);
            }
        });
        if (fixedList) {
            pagerAdapter.setVideoInfos(videoInfos);
            // The pager jumps without animation, and playback is started directly here rather than
            // waiting for the page listener.
            pager.setCurrentItem(startPosition, false);
            playAt(startPosition);
        } else {
            // The first square page arrives later, in onSquareInfo.
            load(refreshLayout, true);
        }
    }

    private void load(final PullToRefreshLayout layout, final boolean refresh) {
        if (fixedList) {
            layout.finishRefresh(0);
            layout.finishLoadMore(0);
            return;
        }
        VideoIndexService.getInstance().fetchVideoList(new VideoIndexService.VideoListCallback() {
            @Override
            public void onSquareInfo(SvSquareInfo squareInfo) {
                layout.finishRefresh(0);
                layout.finishLoadMore(0);
                // A page without videos only closes the indicators. The list and the player stay
                // as they were.
                if (squareInfo.videoInfos == null) {
                    return;
                }
                boolean wasEmpty = videoInfos.isEmpty();
                // Passes refresh through: true for the first load and for pull-down, false for
                // push-up.
                VideoIndexService.getInstance().mergeVideos(videoInfos, squareInfo.videoInfos, refresh);
                pagerAdapter.setVideoInfos(videoInfos);
                // Playback starts here only on the first non-empty load. Later loads rebuild the
                // pages without calling playAt.
                if (wasEmpty && !videoInfos.isEmpty()) {
                    playAt(0);
                }
            }

            @Override
            public void onError() {
                layout.finishRefresh(0);
                layout.finishLoadMore(0);
            }
        });
    }

    private void playAt(final int position) {
        if (videoShowView != null) {
            videoShowView.onStop();
        }
        // The stop happens before this check. An index past the end, as after deleting the last
        // video, therefore leaves nothing playing.
        if (position >= videoInfos.size()) {
            return;
        }
        // This is the same pool slot instantiateItem used for this page, so the player started is
        // the one inside the visible page.
        videoShowView = pagerAdapter.getPlugViews()[position % pagerAdapter.getPlugViews().length];
        // Posted so the binding runs after the current message, once the adapter has had the
        // chance to build the page and attach this player.
        v_root.post(new Runnable() {
            @Override
            public void run() {
                videoShowView.setVideoInfo(videoInfos.get(position));
                videoShowView.show();
            }
        });
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    /**
     * Reloads the square (ShortVideoFrg.refreshShortVideos).
     */
    public void shareTwitterReport() {
        // v_root is null until initView has run, so an earlier call does nothing.
        if (v_root != null) {
            load((PullToRefreshLayout) v_root.findViewById(R.id.refresh_view), true);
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

    @Override
    public void onDestroy() {
        if (videoShowView != null) {
            videoShowView.onDestroy();
        }
    }

    /**
     * Back leaves the screen the list is on.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
