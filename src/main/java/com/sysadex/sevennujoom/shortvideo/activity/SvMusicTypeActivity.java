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

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0P\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u000b\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u000b\n\u0002\u0010\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\0 ;2\u00020\u0001:\u0001;B\u0005\u00a2\u0006\u0002\u0010\u0002J\u001e\u00100\u001a\u0002012\u0006\u0010\u000f\u001a\u00020\u00102\u0006\u00102\u001a\u00020\u00102\u0006\u00103\u001a\u00020\u0010J\u0006\u00104\u001a\u000201J\b\u00105\u001a\u000201H\u0016J\u0012\u00106\u001a\u0002012\b\u00107\u001a\u0004\u0018\u000108H\u0016J\b\u00109\u001a\u000201H\u0014J\u0006\u0010:\u001a\u000201R\u001a\u0010\u0003\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001c\u0010\t\u001a\u0004\u0018\u00010\nX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000eR\u001a\u0010\u000f\u001a\u00020\u0010X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0011\u0010\u0012\"\u0004\b\u0013\u0010\u0014R\u001a\u0010\u0015\u001a\u00020\u0016X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0015\u0010\u0017\"\u0004\b\u0018\u0010\u0019R\u001a\u0010\u001a\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001b\u0010\u0006\"\u0004\b\u001c\u0010\bR\u001a\u0010\u001d\u001a\u00020\u001eX\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001f\u0010 \"\u0004\b!\u0010\"R \u0010#\u001a\b\u0012\u0004\u0012\u00020%0$X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b&\u0010'\"\u0004\b(\u0010)R\u001a\u0010*\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b+\u0010\u0006\"\u0004\b,\u0010\bR\u001a\u0010-\u001a\u00020\u0010X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b.\u0010\u0012\"\u0004\b/\u0010\u0014\u00a8\u0006<", d2 = {"Lcom/sysadex/sevennujoom/shortvideo/activity/SvMusicTypeActivity;", "Lcom/sysadex/sevennujoom/shortvideo/base/SvBaseActivity;", "()V", "curPage", "", "getCurPage", "()I", "setCurPage", "(I)V", "footerView", "Landroid/view/View;", "getFooterView", "()Landroid/view/View;", "setFooterView", "(Landroid/view/View;)V", "id", "", "getId", "()Ljava/lang/String;", "setId", "(Ljava/lang/String;)V", "isSelect", "", "()Z", "setSelect", "(Z)V", "lastItem", "getLastItem", "setLastItem", "musicListAdapter", "Lcom/sysadex/sevennujoom/shortvideo/adapter/SvMusicListAdapter;", "getMusicListAdapter", "()Lcom/sysadex/sevennujoom/shortvideo/adapter/SvMusicListAdapter;", "setMusicListAdapter", "(Lcom/sysadex/sevennujoom/shortvideo/adapter/SvMusicListAdapter;)V", "musicListData", "Ljava/util/ArrayList;", "Lcom/sysadex/sevennujoom/shortvideo/bean/SvMusicBean;", "getMusicListData", "()Ljava/util/ArrayList;", "setMusicListData", "(Ljava/util/ArrayList;)V", "pageDataSize", "getPageDataSize", "setPageDataSize", "txt_title", "getTxt_title", "setTxt_title", "getMusicData", "", "no", "size", "initData", "onBackPressed", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onPause", "stopMusic", "Companion", "7Nujoom_haahi_googleRelease"})
public final class SvMusicTypeActivity extends SvBaseActivity {
    @Nullable
    private static Activity preActivity;
    public static final SvMusicTypeActivity.Companion companion = new SvMusicTypeActivity.Companion( null);
    private HashMap _$_findViewCache;
    @NotNull
    private String id = "";
    @NotNull
    private String txt_title = "";
    private boolean isSelect;
    private int curPage = 1;
    private int pageDataSize = 20;
    @Nullable
    private View footerView;
    @NotNull
    private ArrayList<SvMusicBean> musicListData = new ArrayList<>();
    @NotNull
    public SvMusicListAdapter musicListAdapter;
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
        Object sourceParams = oldParams;
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams((android.view.ViewGroup.LayoutParams)sourceParams);
        layoutParams.setMargins(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        RelativeLayout titleBarView = (RelativeLayout)this._$_findCachedViewById(com.sysadex.haahi.R.id.rl_title_bar);
        Intrinsics.checkExpressionValueIsNotNull(titleBarView, "rl_title_bar");
        titleBarView.setLayoutParams((android.view.ViewGroup.LayoutParams)layoutParams);
        this.initData();
        SvMusicTypeActivity activity = this;
        String musicId = this.id;
        String page = String.valueOf(this.curPage);
        String size = String.valueOf(this.pageDataSize);
        activity.getMusicData(musicId, page, size);
    }

    public final void initData() {
        String extra = this.getIntent().getStringExtra("id");
        Intrinsics.checkExpressionValueIsNotNull(extra, "intent.getStringExtra(\"id\")");
        this.id = extra;
        extra = this.getIntent().getStringExtra("title");
        Intrinsics.checkExpressionValueIsNotNull(extra, "intent.getStringExtra(\"title\")");
        this.txt_title = extra;
        this.isSelect = this.getIntent().getBooleanExtra("select", false);
        this.musicListAdapter = new SvMusicListAdapter((Activity)this,(List)this.musicListData, this.isSelect);
        TextView titleView = (TextView)this._$_findCachedViewById(com.sysadex.haahi.R.id.tv_title);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "tv_title");
        titleView.setText((CharSequence)this.txt_title);
        this.footerView = (View)LayoutInflater.from((Context)this).inflate(R.layout.sv_loading_more, (ViewGroup)null);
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
                if(SvMusicTypeActivity.this.getLastItem() == SvMusicTypeActivity.this.getMusicListAdapter().getCount() && scrollState == 0) {
                    View loadingView = SvMusicTypeActivity.this.getFooterView();
                    if(loadingView != null) {
                        loadingView.setVisibility(0);
                    }

                    SvMusicTypeActivity activity = SvMusicTypeActivity.this;
                    activity.setCurPage(activity.getCurPage() + 1);
                    activity = SvMusicTypeActivity.this;
                    String musicId = activity.getId();
                    String page = String.valueOf(SvMusicTypeActivity.this.getCurPage());
                    String size = String.valueOf(SvMusicTypeActivity.this.getPageDataSize());
                    activity.getMusicData(musicId, page, size);
                }

            }

            public void onScroll(@Nullable AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                SvMusicTypeActivity.this.setLastItem(firstVisibleItem + visibleItemCount - 1);
            }
        }));
        ((ImageView)this._$_findCachedViewById(com.sysadex.haahi.R.id.iv_back)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Instrumented
            public final void onClick(View view) {
                VdsAgent.onClick(this, view);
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
        this.stopMusic();
    }

    public final void getMusicData(@NotNull String id, @NotNull String no, @NotNull String size) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(no, "no");
        Intrinsics.checkParameterIsNotNull(size, "size");
        MusicManager.getInstance().getUsedMusicList(id, no, size, (MusicManager.MyMusicListCallback)(new MusicManager.MyMusicListCallback() {
            public void onFailure() {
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

                View footer = SvMusicTypeActivity.this.getFooterView();
                if(footer != null) {
                    footer.setVisibility(8);
                }

            }
        }));
    }

    public final void stopMusic() {
        SvMusicListAdapter adapter = this.musicListAdapter;
        if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("musicListAdapter");
        }

        adapter.stopAllHolders();
    }

    public View _$_findCachedViewById(int id) {
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    public void _$_clearFindViewByIdCache() {
        if(this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    @Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0.\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J&\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u000e2\u0006\u0010\u0010\u001a\u00020\u0011R\u001c\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\b\u00a8\u0006\u0012", d2 = {"Lcom/sysadex/sevennujoom/shortvideo/activity/SvMusicTypeActivity$Companion;", "", "()V", "preActivity", "Landroid/app/Activity;", "getPreActivity", "()Landroid/app/Activity;", "setPreActivity", "(Landroid/app/Activity;)V", "actionStart", "", "context", "Landroid/content/Context;", "id", "", "title", "isSelect", "", "7Nujoom_haahi_googleRelease"})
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
            this.setPreActivity((Activity)context);
            Intent intent = new Intent(context, (Class)SvMusicTypeActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("select", isSelect);
            context.startActivity(intent);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
