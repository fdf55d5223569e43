/*
 * Drives a panel with a sideways row of users and a vertical list that merges topics and music,
 * switching between loading, loaded and failed states. The constructor calls initView, which looks
 * up every view in the activity and attaches layout managers, adapters and keyboard-hiding touch
 * listeners. refreshData shows the loaded state and only the sections that have data. loadFailed
 * shows the failure view and arms it so a tap brings back the loading state and sends event 3200
 * through the event sender. Each getter throws while its field is still null.
 */
package com.sysadex.sevennujoom.search.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.search.jsonbean.SearchMusic;
import com.sysadex.sevennujoom.search.jsonbean.SearchTopic;
import com.sysadex.sevennujoom.search.jsonbean.SearchUser;
import com.sysadex.sevennujoom.search.model.SearchItem;
import com.sysadex.sevennujoom.search.ui.adapter.HotSearchAdapter;
import com.sysadex.sevennujoom.search.ui.adapter.TopicMusicAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecommendView {
    @NotNull
    public LinearLayout llHost;
    /**
     * Container of the topic-and-music list; shown when refreshData gets any topics or any music.
     */
    @NotNull
    public LinearLayout llTopic;
    @NotNull
    public RecyclerView rvHost;
    @NotNull
    public RecyclerView rvTopic;
    /**
     * Wraps the loaded content; visible after refreshData, hidden by loadFailed and by a tap on
     * the failure view.
     */
    @NotNull
    public LinearLayout llRecData;
    /**
     * Failure view; loadFailed shows it, and a tap on it hides it again and restores the loading
     * state.
     */
    @NotNull
    public View viewRecFailed;
    @NotNull
    public ProgressBar pbLoading;

    /**
     * Adapter of rvHost; receives the user list as given.
     */
    @NotNull
    public HotSearchAdapter anchorAdapter;
    /**
     * Adapter of rvTopic; receives the flattened SearchItem rows built in refreshData, plus the
     * index of each section's header row.
     */
    @NotNull
    public TopicMusicAdapter topicAdapter;

    /**
     * Activity that owns all the views; initView and loadFailed look views up in it by id.
     */
    @NotNull
    private Activity context;
    @NotNull
    private EventSender eventSender;

    /**
     * Rejects null arguments, then binds the views at once, so build this only after the
     * activity's content view holds every id that initView looks up.
     */
    public RecommendView(@NotNull Activity context, @NotNull EventSender eventSender) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(eventSender, "eventSender");
        this.context = context;
        this.eventSender = eventSender;
        initView();
    }

    /**
     * Only swaps the reference: the views and adapters bound from the earlier activity stay, while
     * loadFailed looks up its failure view in whichever activity is set when it runs.
     */
    public final void setContext(@NotNull Activity context) {
        Intrinsics.checkParameterIsNotNull(context, "<set-?>");
        this.context = context;
    }

    /**
     * The armed click handler reads the sender through getEventSender at tap time, so a sender set
     * here is used even by a listener installed earlier.
     */
    public final void setEventSender(@NotNull EventSender eventSender) {
        Intrinsics.checkParameterIsNotNull(eventSender, "<set-?>");
        this.eventSender = eventSender;
    }

    @NotNull
    public final Activity getContext() {
        return this.context;
    }

    @NotNull
    public final EventSender getEventSender() {
        return this.eventSender;
    }

    /**
     * Throws UninitializedPropertyAccessException while llHost is null; every getter below follows
     * the same rule for its own field.
     */
    @NotNull
    public final LinearLayout getLlHost() {
        LinearLayout layout = this.llHost;
        if (this.llHost == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llHost");
        }

        return layout;
    }

    /**
     * Each setter rejects null, so after initView the getters throw only if a public field was set
     * to null directly.
     */
    public final void setLlHost(@NotNull LinearLayout layout) {
        Intrinsics.checkParameterIsNotNull(layout, "<set-?>");
        this.llHost = layout;
    }

    @NotNull
    public final LinearLayout getLlTopic() {
        LinearLayout layout = this.llTopic;
        if (this.llTopic == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llTopic");
        }

        return layout;
    }

    public final void setLlTopic(@NotNull LinearLayout layout) {
        Intrinsics.checkParameterIsNotNull(layout, "<set-?>");
        this.llTopic = layout;
    }

    public final void setRvHost(@NotNull RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "<set-?>");
        this.rvHost = recyclerView;
    }

    @NotNull
    public final RecyclerView getRvHost() {
        RecyclerView recyclerView = this.rvHost;
        if (this.rvHost == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvHost");
        }

        return recyclerView;
    }

    public final void setRvTopic(@NotNull RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "<set-?>");
        this.rvTopic = recyclerView;
    }

    @NotNull
    public final RecyclerView getRvTopic() {
        RecyclerView recyclerView = this.rvTopic;
        if (this.rvTopic == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvTopic");
        }

        return recyclerView;
    }

    public final void setLlRecData(@NotNull LinearLayout layout) {
        Intrinsics.checkParameterIsNotNull(layout, "<set-?>");
        this.llRecData = layout;
    }

    @NotNull
    public final LinearLayout getLlRecData() {
        LinearLayout layout = this.llRecData;
        if (this.llRecData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llRecData");
        }

        return layout;
    }

    public final void setViewRecFailed(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.viewRecFailed = view;
    }

    @NotNull
    public final View getViewRecFailed() {
        View view = this.viewRecFailed;
        if (this.viewRecFailed == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewRecFailed");
        }

        return view;
    }

    public final void setPbLoading(@NotNull ProgressBar progressBar) {
        Intrinsics.checkParameterIsNotNull(progressBar, "<set-?>");
        this.pbLoading = progressBar;
    }

    @NotNull
    public final ProgressBar getPbLoading() {
        ProgressBar progressBar = this.pbLoading;
        if (this.pbLoading == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pbLoading");
        }

        return progressBar;
    }

    public final void setAnchorAdapter(@NotNull HotSearchAdapter adapter) {
        Intrinsics.checkParameterIsNotNull(adapter, "<set-?>");
        this.anchorAdapter = adapter;
    }

    @NotNull
    public final HotSearchAdapter getAnchorAdapter() {
        HotSearchAdapter adapter = this.anchorAdapter;
        if (this.anchorAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("anchorAdapter");
        }

        return adapter;
    }

    public final void setTopicAdapter(@NotNull TopicMusicAdapter adapter) {
        Intrinsics.checkParameterIsNotNull(adapter, "<set-?>");
        this.topicAdapter = adapter;
    }

    @NotNull
    public final TopicMusicAdapter getTopicAdapter() {
        TopicMusicAdapter adapter = this.topicAdapter;
        if (this.topicAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("topicAdapter");
        }

        return adapter;
    }

    /**
     * Looks up each view by id; a missing id makes the not-null check throw with a message naming
     * that id, before any later view is bound. Calling it again rebinds every view and replaces
     * both adapters with new instances.
     */
    public final void initView() {
        View view = this.context
                .findViewById(R.id.ll_search_rec_hot);
        Intrinsics.checkExpressionValueIsNotNull(view, "context.ll_search_rec_hot");
        this.llHost = (LinearLayout) view;
        view = this.context
                .findViewById(R.id.ll_search_rec_topic);
        Intrinsics.checkExpressionValueIsNotNull(view, "context.ll_search_rec_topic");
        this.llTopic = (LinearLayout) view;
        view = this.context
                .findViewById(R.id.rv_search_rec_hot);
        Intrinsics.checkExpressionValueIsNotNull(view, "context.rv_search_rec_hot");
        this.rvHost = (RecyclerView) view;
        view = this.context
                .findViewById(R.id.rv_search_rec_topic);
        Intrinsics.checkExpressionValueIsNotNull(view, "context.rv_search_rec_topic");
        this.rvTopic = (RecyclerView) view;
        view = this.context
                .findViewById(R.id.ll_search_rec_data);
        Intrinsics.checkExpressionValueIsNotNull(view, "context.ll_search_rec_data");
        this.llRecData = (LinearLayout) view;
        view = this.context
                .findViewById(R.id.view_rec_load_failed);
        Intrinsics.checkExpressionValueIsNotNull(view, "context.view_rec_load_failed");
        this.viewRecFailed = view;
        view = this.context
                .findViewById(R.id.pb_search_rec_loading);
        Intrinsics.checkExpressionValueIsNotNull(view, "context.pb_search_rec_loading");
        this.pbLoading = (ProgressBar) view;
        // Users scroll sideways in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView recyclerView;
        if (this.rvHost == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvHost");
        }

        recyclerView = this.rvHost;
        recyclerView.setLayoutManager((RecyclerView.LayoutManager) layoutManager);

        // The adapter is created after the layout manager is set and is attached to rvHost right
        // away.
        this.anchorAdapter = new HotSearchAdapter(this.context);
        recyclerView = this.rvHost;
        RecyclerView.Adapter adapter;
        if (this.rvHost == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvHost");
        }

        if (this.anchorAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("anchorAdapter");
        }

        adapter = (RecyclerView.Adapter) this.anchorAdapter;
        recyclerView.setAdapter(adapter);
        // Topics and music stack vertically in one list.
        layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = this.rvTopic;
        if (this.rvTopic == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvTopic");
        }

        recyclerView.setLayoutManager((RecyclerView.LayoutManager) layoutManager);

        this.topicAdapter = new TopicMusicAdapter(this.context);
        recyclerView = this.rvTopic;
        if (this.rvTopic == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvTopic");
        }

        if (this.topicAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("topicAdapter");
        }

        adapter = (RecyclerView.Adapter) this.topicAdapter;
        recyclerView.setAdapter(adapter);
        recyclerView = this.rvHost;
        if (this.rvHost == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvHost");
        }

        // Touching the users row hides the soft keyboard; returning false leaves the touch
        // unconsumed, so the list still scrolls and its items still receive taps.
        recyclerView.setOnTouchListener((View.OnTouchListener) (new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.hideSoftKeyboard((View) RecommendView.this.getRvHost());
                return false;
            }
        }));
        recyclerView = this.rvTopic;
        if (this.rvTopic == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvTopic");
        }

        // Same behaviour for the topic-and-music list.
        recyclerView.setOnTouchListener((View.OnTouchListener) (new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.hideSoftKeyboard((View) RecommendView.this.getRvTopic());
                return false;
            }
        }));
    }

    /**
     * Switches to the loaded state and fills both sections; a null list and an empty one are
     * treated the same and hide their section. For example, 3 topics and 2 music give 7 rows:
     * topic header at 0, topics at 1 to 3, music header at 4 and music at 5 and 6, with
     * musicPosition set to 4.
     */
    public final void refreshData(@Nullable List<? extends SearchUser> users,
            @Nullable List<? extends SearchTopic> topics, @Nullable List<? extends SearchMusic> music) {
        // Failure and loading views are hidden first, so the loaded content is the only state left
        // showing.
        View view = this.viewRecFailed;
        if (this.viewRecFailed == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewRecFailed");
        }

        view.setVisibility(View.GONE);
        ProgressBar progressBar = this.pbLoading;
        if (this.pbLoading == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pbLoading");
        }

        progressBar.setVisibility(View.GONE);
        view = (View) this.llRecData;
        if (this.llRecData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llRecData");
        }

        view.setVisibility(View.VISIBLE);
        LinearLayout hostLayout;
        // Users go straight to the adapter with no conversion; when there are none, the adapter is
        // left untouched and only the row is hidden.
        if (users != null && users.size() > 0) {
            HotSearchAdapter hostAdapter = this.anchorAdapter;
            if (this.anchorAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("anchorAdapter");
            }

            hostAdapter.setUsers((List) users);
            hostLayout = this.llHost;
            if (this.llHost == null) {
                Intrinsics.throwUninitializedPropertyAccessException("llHost");
            }

            hostLayout.setVisibility(View.VISIBLE);
        } else {
            hostLayout = this.llHost;
            if (this.llHost == null) {
                Intrinsics.throwUninitializedPropertyAccessException("llHost");
            }

            hostLayout.setVisibility(View.GONE);
        }

        // topic section first (header item + topics), then music section (header item + music)
        ArrayList topicMusicList = new ArrayList();
        SearchItem item;
        Iterator iterator;
        // When topics exist they always start the list, so their header row sits at index 0.
        if (topics != null && topics.size() > 0) {
            TopicMusicAdapter adapter = this.topicAdapter;
            if (this.topicAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("topicAdapter");
            }

            adapter.headerPosition = 0;
            // Header row: only type is set, so itemId and number stay 0 and the strings stay null.
            item = new SearchItem();
            item.type = 1;
            topicMusicList.add(item);
            iterator = ((Iterable) topics).iterator();

            while (iterator.hasNext()) {
                SearchTopic topic = (SearchTopic) iterator.next();
                // Topic rows leave pic and singer null; only music rows fill them.
                item = new SearchItem();
                item.type = 1;
                item.itemId = topic.topicId;
                item.name = topic.topicName;
                item.number = topic.number;
                topicMusicList.add(item);
            }
        }

        if (music != null && music.size() > 0) {
            TopicMusicAdapter adapter = this.topicAdapter;
            if (this.topicAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("topicAdapter");
            }

            // The music header goes at the current list size: 0 with no topics, otherwise the
            // topic count plus one for the topic header.
            adapter.musicPosition = topicMusicList.size();
            item = new SearchItem();
            item.type = 2;
            topicMusicList.add(item);
            iterator = ((Iterable) music).iterator();

            while (iterator.hasNext()) {
                SearchMusic musicBean = (SearchMusic) iterator.next();
                item = new SearchItem();
                item.type = 2;
                item.itemId = musicBean.musicId;
                item.name = musicBean.musicName;
                item.number = musicBean.number;
                item.pic = musicBean.musicPic;
                item.singer = musicBean.singer;
                topicMusicList.add(item);
            }
        }

        LinearLayout topicLayout;
        // The section shows if topics or music produced any row; on an all-empty call setItems
        // isn't run, so the adapter keeps whatever it held and is simply hidden.
        if (topicMusicList.size() > 0) {
            TopicMusicAdapter adapter = this.topicAdapter;
            if (this.topicAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("topicAdapter");
            }

            adapter.setItems((List) topicMusicList);
            topicLayout = this.llTopic;
            if (this.llTopic == null) {
                Intrinsics.throwUninitializedPropertyAccessException("llTopic");
            }

            topicLayout.setVisibility(View.VISIBLE);
        } else {
            topicLayout = this.llTopic;
            if (this.llTopic == null) {
                Intrinsics.throwUninitializedPropertyAccessException("llTopic");
            }

            topicLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Switches to the failed state: failure view shown, and progress bar, content and both
     * sections hidden.
     */
    public final void loadFailed() {
        View view = this.viewRecFailed;
        if (this.viewRecFailed == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewRecFailed");
        }

        view.setVisibility(View.VISIBLE);
        ProgressBar progressBar = this.pbLoading;
        if (this.pbLoading == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pbLoading");
        }

        progressBar.setVisibility(View.GONE);
        view = (View) this.llRecData;
        if (this.llRecData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llRecData");
        }

        view.setVisibility(View.GONE);
        // Looks the failure view up again in the current activity instead of using viewRecFailed;
        // each call sets a new listener, which replaces the one set before.
        this.context.findViewById(R.id.view_rec_load_failed)
                .setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public final void onClick(View clickedView) {
                        // The click is passed to VdsAgent before it is handled.
                        VdsAgent.onClick(this, clickedView);
                        // Restores the loading state before sending event 3200; within this class
                        // only refreshData or loadFailed hides the progress bar again.
                        RecommendView.this.getViewRecFailed().setVisibility(View.GONE);
                        RecommendView.this.getPbLoading().setVisibility(View.VISIBLE);
                        RecommendView.this.getLlRecData().setVisibility(View.GONE);
                        RecommendView.this.getEventSender().sendEvent(ChatEvents.createEvent(3200));
                    }
                }));
        // Both sections are hidden as well; refreshData sets each one's visibility again from its
        // data.
        LinearLayout layout = this.llHost;
        if (this.llHost == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llHost");
        }

        layout.setVisibility(View.GONE);
        layout = this.llTopic;
        if (this.llTopic == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llTopic");
        }

        layout.setVisibility(View.GONE);
    }
}
