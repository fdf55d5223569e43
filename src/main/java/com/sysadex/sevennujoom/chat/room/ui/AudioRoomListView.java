/*
 * Drives the audio room list screen. The constructor looks up the views, shows the footer loading
 * indicator and requests page 0 through the EventSender. A pull to refresh resets paging and sends
 * event 2711, and load-more requests the current page while hasMore is true. setRooms replaces the
 * list and appendRooms adds to it. showContent and showEmpty choose among the list, the
 * load-failed view and the no-data view. Apart from refresh, this class never changes page or
 * hasMore; both are public fields.
 */
package com.sysadex.sevennujoom.chat.room.ui;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.views.FissionRecyclerView;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;
import com.sysadex.sevennujoom.chat.room.AudioRoomAdapter;
import com.sysadex.sevennujoom.shortvideo.executor.Priority;
import com.sysadex.sevennujoom.shortvideo.executor.PriorityTaskManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class AudioRoomListView implements FissionRecyclerView.OnLoadMoreListener {
    View rootView;
    private FissionRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private AudioRoomAdapter adapter;
    /**
     * Holds only the filtered first page; showEmpty judges emptiness by this list alone.
     */
    List<AudioRoom> rooms = new ArrayList<>();
    public int page = 0;
    /**
     * setRooms enables load-more when a page has at least this many rooms, counted before the
     * own-room filter.
     */
    private int pageSize = 10;
    public boolean hasMore = true;
    EventSender sender;
    CampaignBanner bannerController;

    private LinearLayout createRoomButton;
    private LinearLayout loadFailedView;
    private LinearLayout noDataView;
    private Activity activity;

    public AudioRoomListView(Activity activity, View rootView, CampaignBanner banner, EventSender sender) {
        this.rootView = rootView;
        this.sender = sender;
        this.bannerController = banner;
        this.activity = activity;
        initViews();
        showLoading();
        // The first request goes out as soon as the object is built, after initViews has found
        // every view it needs.
        sender.sendEvent(ChatEvents.roomInt(page));
    }

    private void initViews() {
        createRoomButton = (LinearLayout) rootView.findViewById(R.id.ll_create_audio_room);
        createRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                openCreateRoom();
            }
        });
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh);
        refreshLayout.setColorSchemeResources(R.color.nav_select_text);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                refresh();
                // Event 2711 is the same one CampaignBanner sends when it is built.
                sender.sendEvent(ChatEvents.createEvent(2711));
            }
        });

        adapter = new AudioRoomAdapter(sender);
        // The header is attached here only if campaigns are already present; otherwise
        // refreshBanner attaches it later.
        if (bannerController != null && bannerController.hasCampaigns()) {
            adapter.setHeaderView(bannerController.getView());
        }
        recyclerView = (FissionRecyclerView) rootView.findViewById(R.id.rv_audio_room);
        LinearLayoutManager liner = new LinearLayoutManager(MyApplication.getInstance());
        liner.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(liner);
        recyclerView.setAdapter(adapter);
        // Load-more stays off until setRooms receives a full page.
        recyclerView.canLoadMore(false);
        recyclerView.setOnLoadMoreListener(this);

        loadFailedView = (LinearLayout) rootView.findViewById(R.id.ll_load_failed);
        noDataView = (LinearLayout) rootView.findViewById(R.id.ll_load_no_data);
    }

    private void openCreateRoom() {
        sender.sendEvent(ChatEvents.createEvent(1005));
    }

    public void showLoading() {
        // Shows only the recycler's footer loading view; the swipe spinner is handled by
        // showRefreshing.
        recyclerView.loadingView.setVisibility(View.VISIBLE);
    }


    public void showRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    public void hideRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * When there are no more pages, the footer switches from the loading view to the no-more-data
     * view before the load-more state is ended.
     */
    public void onLoadComplete() {
        if (!hasMore) {
            recyclerView.loadingView.setVisibility(View.GONE);
            recyclerView.noMoreDataView.setVisibility(View.VISIBLE);
        }
        recyclerView.setLoadMoreComplete();
    }

    @Override
    public void onLoadMore() {
        // Requests the current value of page, since this class never advances it; nothing is sent
        // after hasMore turns false.
        if (hasMore) {
            sender.sendEvent(ChatEvents.roomInt(page));
        }
    }

    public void refresh() {
        // Resets paging and the footer views so a refresh starts over from page 0.
        hasMore = true;
        recyclerView.loadingView.setVisibility(View.VISIBLE);
        recyclerView.noMoreDataView.setVisibility(View.GONE);
        page = 0;
        // The swipe listener has already set refreshing, so this call matters only when refresh is
        // called from elsewhere.
        showRefreshing();
        sender.sendEvent(ChatEvents.roomInt(page));
    }

    public void setRooms(List<AudioRoom> listRooms) {
        // A null list is ignored and leaves the current rooms on screen.
        if (listRooms != null) {
            // rooms is emptied right away, before the background filtering finishes.
            rooms.clear();
            // Filtering runs on a background task; rooms and the adapter are updated back on the
            // UI thread, and not at all when activity is null.
            PriorityTaskManager.getInstance().execute(Priority.HIGH, () -> {
                List<AudioRoom> filtered = new ArrayList<>();
                // Skip the logged-in user's own room
                for (AudioRoom room : listRooms) {
                    // With nobody logged in, every room is kept.
                    if (MyApplication.isLoggedIn() && MyApplication.getLoginInfo(1).equals(room.userId)) {
                        continue;
                    }
                    filtered.add(room);
                }
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        // Cleared again on the UI thread so rooms ends up holding exactly the
                        // filtered result.
                        rooms.clear();
                        rooms.addAll(filtered);
                        adapter.setRooms(rooms, false);
                        adapter.notifyDataSetChanged();

                        // Example: a page of 10 rooms that includes the user's own shows 9 rows
                        // but still enables load-more, because the unfiltered size 10 reaches
                        // pageSize.
                        if (listRooms.size() >= pageSize) {
                            recyclerView.canLoadMore(true);
                        } else {
                            recyclerView.canLoadMore(false);
                        }
                    });
                }
            });
        }
    }

    public void appendRooms(List<AudioRoom> listRooms) {
        // Later pages go straight to the adapter with the append flag set, without the own-room
        // filter, and are not added to rooms.
        adapter.setRooms(listRooms, true);
        adapter.notifyDataSetChanged();
    }

    public void showContent(boolean leftAudio) {
        // leftAudio true hides the create-room button; either way the list is shown and both
        // status views are hidden.
        if (leftAudio) {
            createRoomButton.setVisibility(View.GONE);
        } else {
            createRoomButton.setVisibility(View.VISIBLE);
        }
        recyclerView.setVisibility(View.VISIBLE);
        loadFailedView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }


    public void showEmpty(boolean isNoData) {

        // Acts only when no rooms are held, so with rooms present a failed load leaves the list
        // visible; isNoData picks the no-data view over the load-failed view.
        if (rooms == null || rooms.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            if (isNoData) {
                noDataView.setVisibility(View.VISIBLE);
                loadFailedView.setVisibility(View.GONE);
            } else {
                loadFailedView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
        }
    }

    public void refreshBanner() {
        // Attaches the banner as the list header once campaigns exist, for example when they
        // arrive after initViews ran; with none it does nothing.
        if (bannerController != null && bannerController.hasCampaigns()) {
            adapter.setHeaderView(bannerController.getView());
            adapter.notifyDataSetChanged();
        }
    }
}
