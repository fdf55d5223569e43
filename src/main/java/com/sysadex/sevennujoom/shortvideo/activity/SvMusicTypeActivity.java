/*
 * An Android screen that shows a paged list of music entries for an id and title received through
 * intent extras. onCreate reads the extras, builds the adapter over musicListData and requests
 * page 1 through MusicManager. Each successful response is appended to that same list, and the
 * adapter is then notified. Scrolling to the footer row while idle requests the next page. curPage
 * is bumped before each request and rolled back if the request fails. Playback is stopped on back,
 * pause and the back icon, and the static preActivity holds the context that called
 * Companion.actionStart until onDestroy clears it.
 */
package com.sysadex.sevennujoom.shortvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.shortvideo.adapter.SvMusicListAdapter;
import com.sysadex.sevennujoom.shortvideo.api.MusicManager;
import com.sysadex.sevennujoom.shortvideo.base.SvBaseActivity;
import com.sysadex.sevennujoom.shortvideo.bean.SvMusicBean;
import com.sysadex.sevennujoom.shortvideo.bean.SvMyMusicList;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SvMusicTypeActivity extends SvBaseActivity {
    /**
     * Holds the context passed to Companion.actionStart, and onDestroy sets it back to null so the
     * launching screen is not held after this one ends.
     */
    @Nullable
    private static Activity preActivity;
    public static final SvMusicTypeActivity.Companion companion = new SvMusicTypeActivity.Companion( null);
    /**
     * Maps a view id to its looked-up view. _$_findCachedViewById creates it on first use.
     */
    private HashMap _$_findViewCache;
    @NotNull
    private String id = "";
    @NotNull
    private String txt_title = "";
    private boolean isSelect;
    /**
     * Counts from 1 and tracks the last page requested. The scroll listener adds one before each
     * request, and the failure paths take one back.
     */
    private int curPage = 1;
    /**
     * Sent to MusicManager as the page size string; page 1 asks for 20 entries.
     */
    private int pageDataSize = 20;
    @Nullable
    private View footerView;
    @NotNull
    private ArrayList<SvMusicBean> musicListData = new ArrayList<>();
    /**
     * Assigned only in initData. Any access before that goes through the throwing checks in
     * getMusicListAdapter and stopMusic.
     */
    @NotNull
    public SvMusicListAdapter musicListAdapter;
    /**
     * Position of the last visible row, counting the footer row, as set on every onScroll.
     */
    private int lastItem;

    public static final void setPreActivity(@Nullable Activity activity) {
        preActivity = activity;
    }

    @Nullable
    public static final Activity getPreActivity() {
        return preActivity;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    public final void setId(@NotNull String id) {
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }

    @NotNull
    public final String getTxt_title() {
        return this.txt_title;
    }

    public final void setTxt_title(@NotNull String title) {
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.txt_title = title;
    }

    public final void setSelect(boolean select) {
        this.isSelect = select;
    }

    public final boolean isSelect() {
        return this.isSelect;
    }

    public final void setCurPage(int page) {
        this.curPage = page;
    }

    public final int getCurPage() {
        return this.curPage;
    }

    public final void setPageDataSize(int size) {
        this.pageDataSize = size;
    }

    public final int getPageDataSize() {
        return this.pageDataSize;
    }

    @Nullable
    public final View getFooterView() {
        return this.footerView;
    }

    public final void setFooterView(@Nullable View view) {
        this.footerView = view;
    }

    public final void setMusicListData(@NotNull ArrayList<SvMusicBean> data) {
        Intrinsics.checkParameterIsNotNull(data, "<set-?>");
        this.musicListData = data;
    }

    @NotNull
    public final ArrayList<SvMusicBean> getMusicListData() {
        return this.musicListData;
    }

    public final void setMusicListAdapter(@NotNull SvMusicListAdapter adapter) {
        Intrinsics.checkParameterIsNotNull(adapter, "<set-?>");
        this.musicListAdapter = adapter;
    }

    @NotNull
    public final SvMusicListAdapter getMusicListAdapter() {
        // Throws UninitializedPropertyAccessException if initData has not yet created the adapter.
        SvMusicListAdapter adapter = this.musicListAdapter;
        if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("musicListAdapter");
        }

        return adapter;
    }

    public final void setLastItem(int item) {
        this.lastItem = item;
    }

    public final int getLastItem() {
        return this.lastItem;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sv_music_type);
        RelativeLayout titleBar = (RelativeLayout)this._$_findCachedViewById(com.sysadex.haahi.R.id.rl_title_bar);
        Intrinsics.checkExpressionValueIsNotNull(titleBar, "rl_title_bar");
        android.view.ViewGroup.LayoutParams oldParams = titleBar.getLayoutParams();
        // Copies the width and height of the title bar's current params, then sets the top margin
        // to the status bar height so the bar sits below the status bar.
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(oldParams);
        layoutParams.setMargins(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        RelativeLayout titleBarView = (RelativeLayout)this._$_findCachedViewById(com.sysadex.haahi.R.id.rl_title_bar);
        Intrinsics.checkExpressionValueIsNotNull(titleBarView, "rl_title_bar");
        titleBarView.setLayoutParams((android.view.ViewGroup.LayoutParams)layoutParams);
        // Must run before the request because it fills id from the intent; without it page 1 would
        // be asked for with an empty id.
        this.initData();
        SvMusicTypeActivity activity = this;
        String musicId = this.id;
        String page = String.valueOf(this.curPage);
        String size = String.valueOf(this.pageDataSize);
        activity.getMusicData(musicId, page, size);
    }

    public final void initData() {
        // The checkExpressionValueIsNotNull calls throw if the "id" or "title" extra is missing,
        // so the screen must be started with both, as actionStart does.
        String extra = this.getIntent().getStringExtra("id");
        Intrinsics.checkExpressionValueIsNotNull(extra, "intent.getStringExtra(\"id\")");
        this.id = extra;
        extra = this.getIntent().getStringExtra("title");
        Intrinsics.checkExpressionValueIsNotNull(extra, "intent.getStringExtra(\"title\")");
        this.txt_title = extra;
        // A missing "select" extra means false, and the flag is passed to the adapter.
        this.isSelect = this.getIntent().getBooleanExtra("select", false);
        this.musicListAdapter = new SvMusicListAdapter((Activity)this,(List)this.musicListData, this.isSelect);
        TextView titleView = (TextView)this._$_findCachedViewById(com.sysadex.haahi.R.id.tv_title);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "tv_title");
        titleView.setText((CharSequence)this.txt_title);
        // Inflated with no parent and added as a list footer, then hidden at once (8 is
        // View.GONE). It still counts as one extra row in the list's positions, and the scroll
        // listener relies on that.
        this.footerView = LayoutInflater.from((Context)this).inflate(R.layout.sv_loading_more, (ViewGroup)null);
        ((ListView)this._$_findCachedViewById(com.sysadex.haahi.R.id.lv_music)).addFooterView(this.footerView);
        View footer = this.footerView;
        if(footer != null) {
            footer.setVisibility(8);
        }

        ListView listView = (ListView)this._$_findCachedViewById(com.sysadex.haahi.R.id.lv_music);
        Intrinsics.checkExpressionValueIsNotNull(listView, "lv_music");
        SvMusicListAdapter adapter = this.musicListAdapter;
        if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("musicListAdapter");
        }

        listView.setAdapter((ListAdapter)adapter);
        ((ListView)this._$_findCachedViewById(com.sysadex.haahi.R.id.lv_music)).setOnScrollListener((AbsListView.OnScrollListener)(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(@Nullable AbsListView view, int scrollState) {
                // Example: with 20 loaded rows, a firstVisibleItem of 12 and 9 visible rows give
                // lastItem 20, which equals getCount() 20. That position is the footer row, so
                // when scrolling stops (state 0, idle) page 2 is requested.
                if(SvMusicTypeActivity.this.getLastItem() == SvMusicTypeActivity.this.getMusicListAdapter().getCount() && scrollState == 0) {
                    View loadingView = SvMusicTypeActivity.this.getFooterView();
                    if(loadingView != null) {
                        // Shows the loading footer (0 is View.VISIBLE). Both callbacks in
                        // getMusicData hide it again.
                        loadingView.setVisibility(0);
                    }

                    SvMusicTypeActivity activity = SvMusicTypeActivity.this;
                    // The page is bumped before the request goes out, so onFailure and a non-zero
                    // code can undo it.
                    activity.setCurPage(activity.getCurPage() + 1);
                    activity = SvMusicTypeActivity.this;
                    String musicId = activity.getId();
                    String page = String.valueOf(SvMusicTypeActivity.this.getCurPage());
                    String size = String.valueOf(SvMusicTypeActivity.this.getPageDataSize());
                    activity.getMusicData(musicId, page, size);
                }

            }

            public void onScroll(@Nullable AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records the last visible row on every scroll event; onScrollStateChanged
                // compares it once scrolling settles.
                SvMusicTypeActivity.this.setLastItem(firstVisibleItem + visibleItemCount - 1);
            }
        }));
        ((ImageView)this._$_findCachedViewById(com.sysadex.haahi.R.id.iv_back)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Instrumented
            public final void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Playback is stopped before finishing, as it is in onBackPressed and onPause.
                SvMusicTypeActivity.this.stopMusic();
                SvMusicTypeActivity.this.finish();
            }
        }));
    }

    public void onBackPressed() {
        this.stopMusic();
        super.onBackPressed();
    }

    protected void onPause() {
        super.onPause();
        // Stops playback whenever the screen leaves the foreground, not only when it closes.
        this.stopMusic();
    }

    protected void onDestroy() {
        super.onDestroy();
        preActivity = null;
    }

    public final void getMusicData(@NotNull String id, @NotNull String no, @NotNull String size) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(no, "no");
        Intrinsics.checkParameterIsNotNull(size, "size");
        // Parameters are passed as strings. The callback changes musicListData, curPage and the
        // footer, so results from overlapping requests are appended in the order they arrive.
        MusicManager.getInstance().getUsedMusicList(id, no, size, (MusicManager.MyMusicListCallback)(new MusicManager.MyMusicListCallback() {
            public void onFailure() {
                // The guard keeps curPage from going below 0. Example: a failed request for page 3
                // leaves curPage at 2, so the next scroll asks for page 3 again.
                if(SvMusicTypeActivity.this.getCurPage() > 0) {
                    SvMusicTypeActivity activity = SvMusicTypeActivity.this;
                    activity.setCurPage(activity.getCurPage() - 1);
                }

                View footer = SvMusicTypeActivity.this.getFooterView();
                if(footer != null) {
                    footer.setVisibility(8);
                }

            }

            public void onSuccess(@Nullable SvMyMusicList list) {
                // A code of 0 counts as success. A null or empty dataInfo leaves the list alone
                // and keeps the bumped curPage, so the next scroll asks for the page after it.
                if(list != null && list.getCode() == 0) {
                    if(list.getDataInfo() != null && list.getDataInfo().size() > 0) {
                        SvMusicTypeActivity.this.getMusicListData().addAll((Collection)list.getDataInfo());
                        SvMusicTypeActivity.this.getMusicListAdapter().notifyDataSetChanged();
                    }
                } else if(SvMusicTypeActivity.this.getCurPage() > 0) {
                    // the requested page failed, so step back to the last loaded one
                    SvMusicTypeActivity activity = SvMusicTypeActivity.this;
                    activity.setCurPage(activity.getCurPage() - 1);
                }

                // Reached on every success response, whatever its code, so the loading footer
                // never stays visible after a reply.
                View footer = SvMusicTypeActivity.this.getFooterView();
                if(footer != null) {
                    footer.setVisibility(8);
                }

            }
        }));
    }

    public final void stopMusic() {
        // Throws if called before initData has assigned the adapter.
        SvMusicListAdapter adapter = this.musicListAdapter;
        if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("musicListAdapter");
        }

        adapter.stop();
    }

    public View _$_findCachedViewById(int id) {
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        // A null result from findViewById is stored too, but because get returns null for it, the
        // lookup is done again on each call.
        View view = (View)this._$_findViewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    public void _$_clearFindViewByIdCache() {
        // Later lookups go back to findViewById and fill the cache again.
        if(this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    /**
     * Gives static-style access to preActivity and a launcher for this screen.
     */
    public static final class Companion {
        @Nullable
        public final Activity getPreActivity() {
            return SvMusicTypeActivity.getPreActivity();
        }

        public final void setPreActivity(@Nullable Activity activity) {
            SvMusicTypeActivity.setPreActivity(activity);
        }

        public final void actionStart(@NotNull Context context, @NotNull String id, @NotNull String title, boolean isSelect) {
            Intrinsics.checkParameterIsNotNull((Object)context, "context");
            Intrinsics.checkParameterIsNotNull(id, "id");
            Intrinsics.checkParameterIsNotNull(title, "title");
            // The cast throws ClassCastException if the context is not an Activity. The context is
            // kept in preActivity until this screen's onDestroy.
            this.setPreActivity((Activity)context);
            Intent intent = new Intent(context, (Class)SvMusicTypeActivity.class);
            // These extra keys must match the ones initData reads.
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("select", isSelect);
            context.startActivity(intent);
        }

        private Companion() {
        }

        /**
         * Used only by the static companion field initialiser, which passes null as the marker.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
