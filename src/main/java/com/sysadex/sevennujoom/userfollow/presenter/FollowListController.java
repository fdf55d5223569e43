/*
 * Runs the follow list screen's views: a pull-to-refresh layout, a load-more recycler with a
 * footer, a progress bar and a container that swaps in an empty or an error view. Loads are
 * requested by sending FollowListRequest events through the shared EventSender. Results are pushed
 * back in from outside: setList for a first page, appendList for later pages, and then
 * showLoadStatus, showEmptyState or the loading methods to update what is visible. The items list
 * is the adapter's own data, so every change to it is followed by notifyDataSetChanged.
 */
package com.sysadex.sevennujoom.userfollow.presenter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.EmptyViewFactory;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.views.FissionRecyclerView;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.optimize.bean.FansOrFollowBean;
import com.sysadex.sevennujoom.userfollow.FansFollowAdapter;
import com.sysadex.sevennujoom.userfollow.event.FollowListRequest;

import java.util.ArrayList;
import java.util.List;

public class FollowListController implements FissionRecyclerView.OnLoadMoreListener {
    private EventSender requestSender;

    private View rootView;
    private Context context;
    private SwipeRefreshLayout refreshLayout;
    private FissionRecyclerView recyclerView;
    private FansFollowAdapter adapter;
    /**
     * The adapter holds this same list instance, so setList clears and refills it rather than
     * assigning a new list.
     */
    List<FansOrFollowBean> items = new ArrayList<>();
    private FrameLayout tabContainer;
    private ProgressBar progressBar;
    private View loadErrorView;
    private View emptyView;

    /**
     * This class only ever resets page to 0; onLoadMore sends whatever value it holds at that
     * moment.
     */
    public int page = 0;
    private int type;
    private String userId;
    public static int PAGE_SIZE = 20;

    /**
     * Gates onLoadMore and decides whether the footer shows the loading view or the no-more-data
     * view; both refresh paths reset it to true.
     */
    public boolean hasMore = true;

    public FollowListController(Context context, View rootView, EventSender requestSender, int type,
            String userId) {
        this.context = context;
        this.rootView = rootView;
        this.requestSender = requestSender;
        this.type = type;
        this.userId = userId;
        // Every other method dereferences the views found here, so initView has to run in the
        // constructor.
        initView();
    }

    private void initView() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh);
        refreshLayout.setColorSchemeResources(R.color.nav_select_text);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe already shows the spinner; loadFirstPage, unlike refresh, does not turn
                // it on itself.
                refreshLayout.setRefreshing(true);
                loadFirstPage();
            }
        });

        adapter = new FansFollowAdapter(context, items, requestSender);

        recyclerView = (FissionRecyclerView) rootView.findViewById(R.id.rv_audio_room);
        LinearLayoutManager manager = new LinearLayoutManager(MyApplication.getInstance());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.showFootView(true);
        // The recycler's footer view is handed to the adapter, so the loading and no-more-data
        // views appear as the last list row.
        adapter.setFooterView(recyclerView.footView);
        recyclerView.setOnLoadMoreListener(this);

        tabContainer = (FrameLayout) rootView.findViewById(R.id.fl_tab);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        progressBar.setVisibility(View.GONE);

        loadErrorView = EmptyViewFactory.getInstance().createSimpleView(context, 5, null);

        emptyView = EmptyViewFactory.getInstance().createViewWithImage(context, 8, null,
                R.string.list_empty, R.drawable.ic_empty_follow);

        // The state container starts hidden and empty, so the recycler is what shows first.
        if (tabContainer != null) {
            tabContainer.removeAllViews();
            tabContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same reset as loadFirstPage, with the only difference that it turns on the refresh spinner
     * itself.
     */
    public void refresh() {
        hasMore = true;
        recyclerView.noMoreDataView.setVisibility(View.GONE);
        recyclerView.loadingView.setVisibility(View.GONE);
        startRefreshing();
        page = 0;
        requestSender.sendEvent(new FollowListRequest(page, userId));
    }

    public void startRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void showLoadStatus() {
        if (!hasMore) {
            recyclerView.loadingView.setVisibility(View.GONE);
            recyclerView.noMoreDataView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.loadingView.setVisibility(View.VISIBLE);
            recyclerView.noMoreDataView.setVisibility(View.GONE);
        }
        // Marks the current load-more as done, so the recycler can fire onLoadMore again.
        recyclerView.setLoadMoreComplete();
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            requestSender.sendEvent(new FollowListRequest(page, userId));
        }
    }

    public void loadFirstPage() {
        hasMore = true;
        recyclerView.loadingView.setVisibility(View.GONE);
        recyclerView.noMoreDataView.setVisibility(View.GONE);
        page = 0;
        requestSender.sendEvent(new FollowListRequest(page, userId));
    }

    public void setList(List<FansOrFollowBean> list) {
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();

        // A full page is taken to mean there may be more: 20 items enable load-more, while 19
        // disable it as the last page.
        if (list.size() >= PAGE_SIZE) {
            recyclerView.canLoadMore(true);
        } else {
            recyclerView.canLoadMore(false);
        }
    }

    public void appendList(List<FansOrFollowBean> list) {
        for (FansOrFollowBean fans : list) {
            // Beans already in the list are skipped by equals, so an item that appears on two
            // pages is shown only once.
            if (!items.contains(fans)) {
                items.add(fans);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void updateFollowStatus(boolean isFollowed, int position) {
        // A position at or past the end of the list is ignored, for example one captured before a
        // refresh shortened the list.
        if (position < items.size()) {
            items.get(position).followStatus.isFollowing = isFollowed;
            adapter.notifyDataSetChanged();
        }
    }

    public void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        if (tabContainer != null) {
            tabContainer.setVisibility(View.GONE);
        }
    }

    public void showEmptyState(boolean isEmpty) {
        // The state view replaces the list only when there are no items; with items present, the
        // call changes nothing and isEmpty is ignored. isEmpty true shows the empty view, false
        // shows the load-error view.
        if (items == null || items.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            if (tabContainer != null) {
                tabContainer.setVisibility(View.VISIBLE);
                // Any earlier state view is removed first, so repeated calls swap the view instead
                // of stacking several.
                tabContainer.removeAllViews();
                // 展示无内容的状态
                if (isEmpty) {
                    if (emptyView != null) {
                        tabContainer.addView(emptyView);
                    }
                } else {
                    if (loadErrorView != null) {
                        tabContainer.addView(loadErrorView);
                    }
                }
            }
        }
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }
}
