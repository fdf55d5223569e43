/*
 * Shows a pull-to-refresh, paged vertical list of topics under a toolbar whose navigation button
 * opens search; each topic row carries a horizontal strip of video previews. initViews wires the
 * toolbar, the list with its DiscoverAdapter and the refresh layout, then loads page 1. Pages come
 * from TopicRepository through loadTopics callbacks. loadFirstPage replaces the list with page 1,
 * and onLoadMore appends the next page; both share the pageNumber counter. DiscoverAdapter puts a
 * header view at adapter position 0 and binds each topic into a TopicViewHolder, whose title bar
 * opens that topic's page.
 */
package com.sysadex.sevennujoom.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.events.ExplorePageEvents;
import com.sysadex.sevennujoom.android.events.MainVideoTracker;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.chat.widget.swiperefresh.FissionRecylerView2;
import com.sysadex.sevennujoom.chat.widget.swiperefresh.HeaderLoadMoreAdapter;
import com.sysadex.sevennujoom.shortvideo.api.TopicRepository;
import com.sysadex.sevennujoom.shortvideo.base.SvBasePlugView;
import com.sysadex.sevennujoom.shortvideo.bean.SvTopicList;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;
import com.sysadex.sevennujoom.shortvideo.ui.adapter.VideoPreviewAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * initViews registers this view as the list's load-more listener, so the list drives onLoadMore.
 */
public class DiscoverTopicView extends SvBasePlugView implements FissionRecylerView2.OnLoadMoreListener {
    Activity activity;

    Toolbar toolbar;
    DiscoverAdapter adapter;
    FissionRecylerView2<SvTopicList.DataInfoBean> recyclerView;
    SwipeRefreshLayout refreshLayout;
    /**
     * Last page requested: loadFirstPage resets it to 1, onLoadMore raises it, and a failed
     * load-more lowers it again.
     */
    int pageNumber;

    private int actionBarHeight = 0;

    /**
     * Action bar height plus status bar height, used as the toolbar's height so its content can
     * sit below the status bar.
     */
    private int toolbarTotalHeight = 0;

    /**
     * initViews uses activity for theme lookups, the status bar height, the adapter and
     * navigation, so it must not be null.
     */
    public DiscoverTopicView(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sv_layout_discover2;
    }


    /**
     * Reloads from page 1 by the same path a swipe refresh takes.
     */
    public void refresh() {
        loadFirstPage();
    }

    @Override
    protected void initViews(View rootView) {
        toolbar = rootView.findViewById(R.id.discover_toolbar);
        // The toolbar is resized and padded only on KitKat and later; on older versions it keeps
        // the size given by the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TypedValue tv = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            int[] attribute = new int[]{android.R.attr.actionBarSize};
            TypedArray array = activity.obtainStyledAttributes(tv.resourceId, attribute);
            // Resolves the theme's actionBarSize to pixels; -1 comes back if the attribute holds
            // no dimension.
            this.actionBarHeight = array.getDimensionPixelSize(0, -1);
            array.recycle();
            // For example, an action bar of 168 px and a status bar of 72 px give a toolbar 240 px
            // tall.
            this.toolbarTotalHeight = this.actionBarHeight + ScreenUtils.getStatusBarHeightWithContext(activity);
            LinearLayout.LayoutParams paramsLinearLayout = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, this.toolbarTotalHeight);
            if (toolbar != null) {
                toolbar.setLayoutParams(paramsLinearLayout);
                // Top padding equal to the status bar height moves the toolbar content down into
                // the action-bar-sized space under the status bar.
                toolbar.setPadding(0, ScreenUtils.getStatusBarHeightWithContext(activity), 0, 0);
            }
        }

        // The navigation icon acts as a search button: it opens search and then logs the click.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                IntentLauncher.openSearch(activity);
                ExplorePageEvents.clickSearch();
            }
        });
        recyclerView = rootView.findViewById(R.id.lv_vertical);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        adapter = new DiscoverAdapter(activity);
        adapter.setPageSize(TopicRepository.PAGE_SIZE);
        // With the header on, adapter position 0 is the header and each topic row sits one
        // position later; bindItemViewHolder depends on this.
        adapter.setHeaderEnabled(true);
        recyclerView.setNeedPauseFresco(true);
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.sl_refresh);
        refreshLayout.setColorSchemeResources(R.color.nav_select_text);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
        recyclerView.setOnLoadMoreListener(this);
        // The first page is requested as soon as everything is wired, and the refresh spinner
        // shows while it loads.
        loadFirstPage();
    }

    /**
     * Shows the spinner, resets paging to page 1 and, on success, replaces the list's data with
     * that page. On failure only the spinner stops, and the old rows stay.
     */
    private void loadFirstPage() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        pageNumber = 1;
        TopicRepository.getInstance().loadTopics(pageNumber, new TopicRepository.TopicsListener() {

            @Override
            public void onLoaded(SvTopicList svTopicList) {
                refreshLayout.setRefreshing(false);
                recyclerView.setData(svTopicList.getDataInfo());
            }

            @Override
            public void onLoadFailed() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request; onLoadFailed steps it back.
        pageNumber++;
        // Captured so the failure callback can tell whether the counter still points at this
        // request; a refresh or another load-more in between changes it.
        final int requestedPage = pageNumber;
        TopicRepository.getInstance().loadTopics(pageNumber, new TopicRepository.TopicsListener() {
            @Override
            public void onLoaded(SvTopicList svTopicList) {
                refreshLayout.setRefreshing(false);
                // A successful page is appended to the rows already shown rather than replacing
                // them.
                recyclerView.addData(svTopicList.getDataInfo());
            }

            @Override
            public void onLoadFailed() {
                refreshLayout.setRefreshing(false);
                // For example, requesting page 3 and then pulling to refresh sets pageNumber to 1.
                // If page 3 then fails, 1 != 3, so the counter stays at 1 instead of dropping to
                // 0.
                if (pageNumber == requestedPage) {
                    pageNumber--;
                }
            }
        });
    }

    /**
     * One topic row: a title bar with the name and video count, plus a horizontal preview list
     * whose adapter is built once and refilled on each bind.
     */
    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public TextView topicNameView;
        public TextView populationView;
        public View topicTitleBar;
        RecyclerView previewRecycler;
        Context context;
        /**
         * Empty starting list for the preview adapter; bindPreviews later hands the adapter each
         * topic's own list.
         */
        private List<SvVideoInfo> videoList = new ArrayList<>();
        VideoPreviewAdapter previewAdapter;

        public TopicViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            topicNameView = itemView.findViewById(R.id.tv_topic);
            populationView = itemView.findViewById(R.id.tv_population);
            topicTitleBar = itemView.findViewById(R.id.ll_topic_title_bar);
            previewRecycler = itemView.findViewById(R.id.rv_horizontal);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            // The view is inflated without a parent and has no layout params of its own, so it
            // gets the manager's default params widened to full width.
            RecyclerView.LayoutParams layoutParams = layoutManager.generateDefaultLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            previewRecycler.setLayoutManager(layoutManager);
            previewAdapter = new VideoPreviewAdapter(context, videoList);
            previewRecycler.setAdapter(previewAdapter);
            itemView.setLayoutParams(layoutParams);
        }

        /**
         * Called on every bind, so a recycled holder shows the new topic's previews instead of the
         * previous topic's.
         */
        public void bindPreviews(List<SvVideoInfo> previewList) {
            previewAdapter.setVideos(previewList);
        }

    }

    /**
     * items holds topics only; the header is produced separately and is not stored in it.
     */
    public static class DiscoverAdapter extends HeaderLoadMoreAdapter<SvTopicList.DataInfoBean> {

        public DiscoverAdapter(Activity context) {
            super(context);
        }

        //header
        @Override
        protected View createHeaderView() {
            DiscoverHeadHolder childViewHolder = new DiscoverHeadHolder(context);
            View headerView = childViewHolder.createView();
            int screenWidth = ScreenUtils.getScreenWidth();
            // The header is given the full screen width explicitly, and its height follows its
            // content.
            headerView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            return headerView;
        }

        //item ui
        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent) {
            // Inflated with no parent; the TopicViewHolder constructor assigns its layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.sv_item_discover_vertical, null);
            return new TopicViewHolder(view);
        }

        //item ui data
        @Override
        protected void bindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
            // With the header on, adapter position 1 maps to items index 0 and position 5 maps to
            // index 4; without the header, the two match.
            final int dataPosition = headerEnabled ? position - 1 : position;
            final SvTopicList.DataInfoBean dataInfo = items.get(dataPosition);
            // Appending an empty string turns the count into a String before it reaches setText.
            topicViewHolder.populationView.setText(dataInfo.getVideoCount() + "");
            topicViewHolder.topicNameView.setText(dataInfo.getTopicName());
            topicViewHolder.bindPreviews(dataInfo.getPreviewList());
            topicViewHolder.topicTitleBar.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The topic id is passed as a String, and the tracking call runs after the
                    // topic page is launched.
                    IntentLauncher.openShortVideoTopic(context, dataInfo.getTopicId() + "", dataInfo.getTopicName());
                    MainVideoTracker.trackExploreMoreVideo();
                }
            });

        }

    }

}
