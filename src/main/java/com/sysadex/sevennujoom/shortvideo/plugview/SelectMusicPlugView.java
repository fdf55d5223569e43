package com.sysadex.sevennujoom.shortvideo.plugview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.events.MaterialPageEvents;
import com.sysadex.sevennujoom.android.views.AdjustGridView;
import com.sysadex.sevennujoom.shortvideo.adapter.SvMusicListAdapter;
import com.sysadex.sevennujoom.shortvideo.adapter.SvMusicTypeAdapter;
import com.sysadex.sevennujoom.shortvideo.api.MusicManager;
import com.sysadex.sevennujoom.shortvideo.base.SvBasePlugView;
import com.sysadex.sevennujoom.shortvideo.bean.SvMusicBean;
import com.sysadex.sevennujoom.shortvideo.bean.SvMusicList;
import com.sysadex.sevennujoom.shortvideo.bean.SvMyMusicList;
import com.sysadex.sevennujoom.shortvideo.util.LogUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class SelectMusicPlugView extends SvBasePlugView {

    @org.jetbrains.annotations.NotNull
    private Activity activity;

    private boolean isSelect;
    private int curPage;
    private int pageDataSize;

    @org.jetbrains.annotations.Nullable
    private View footerView;

    @org.jetbrains.annotations.NotNull
    private ArrayList<SvMusicBean> musicListData;
    @org.jetbrains.annotations.NotNull
    private ArrayList<SvMusicBean> favListData;
    @org.jetbrains.annotations.NotNull
    private SvMusicListAdapter musicListAdapter;
    @org.jetbrains.annotations.NotNull
    private ArrayList<SvMusicList.DataInfoBean.TabBean> musicTypeData;
    @org.jetbrains.annotations.NotNull
    private SvMusicTypeAdapter musicTypeAdapter;
    private int lastItem;

    @org.jetbrains.annotations.NotNull
    public View headView;
    private boolean isFav;
    private int checkedColor;
    private int uncheckedColor;

    @Override
    protected void initView(@org.jetbrains.annotations.NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        footerView = LayoutInflater.from((Context) activity).inflate(R.layout.sv_loading_more, null);
        ((ListView) v_root.findViewById(R.id.lv_music)).addFooterView(footerView);
        View footer = footerView;
        if (footer != null) {
            footer.setVisibility(View.GONE);
        }
        ((ListView) v_root.findViewById(R.id.lv_music)).setAdapter((ListAdapter) musicListAdapter);
        ((ListView) v_root.findViewById(R.id.lv_music)).setOnScrollListener((AbsListView.OnScrollListener) new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@org.jetbrains.annotations.Nullable AbsListView view, int scrollState) {
                if (lastItem == musicListAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    View footer = footerView;
                    if (footer != null) {
                        footer.setVisibility(View.VISIBLE);
                    }
                    setCurPage(getCurPage() + 1);
                    if (isFav()) {
                        loadFavMusic(String.valueOf(getCurPage()), String.valueOf(getPageDataSize()));
                    } else {
                        loadMusic(String.valueOf(getCurPage()), String.valueOf(getPageDataSize()));
                    }
                }
            }

            @Override
            public void onScroll(@org.jetbrains.annotations.Nullable AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //减二是减去列表的头部和底部的加载进度框
                lastItem = (firstVisibleItem + visibleItemCount) - 2;
                LogUtil.error("firstV:" + firstVisibleItem + "VCount:" + visibleItemCount + "AdapterCount:" + musicListAdapter.getCount());
            }
        });
        loadMusic(String.valueOf(curPage), String.valueOf(pageDataSize));

        headView = activity.getLayoutInflater().inflate(R.layout.head_music_list, null);

        ((AdjustGridView) headView.findViewById(R.id.gv_type)).setAdapter((ListAdapter) musicTypeAdapter);

        ((ListView) v_root.findViewById(R.id.lv_music)).addHeaderView(headView);
        ((TextView) headView.findViewById(R.id.tv_hot)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ((TextView) headView.findViewById(R.id.tv_hot)).setTextColor(checkedColor);
                ((TextView) headView.findViewById(R.id.tv_my)).setTextColor(uncheckedColor);
                setFav(false);
                MaterialPageEvents.musicTab = 1;
                setCurPage(1);
                musicListData.clear();
                musicListAdapter.notifyData(musicListData);
                loadMusic(String.valueOf(getCurPage()), String.valueOf(getPageDataSize()));
                MaterialPageEvents.clickHotMusic();
            }
        });
        ((TextView) headView.findViewById(R.id.tv_my)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ((TextView) headView.findViewById(R.id.tv_my)).setTextColor(checkedColor);
                ((TextView) headView.findViewById(R.id.tv_hot)).setTextColor(uncheckedColor);
                setFav(true);
                MaterialPageEvents.musicTab = 2;
                setCurPage(1);
                favListData.clear();
                musicListAdapter.notifyData(favListData);
                loadFavMusic(String.valueOf(getCurPage()), String.valueOf(getPageDataSize()));
                MaterialPageEvents.clickFavoritesMusic();
            }
        });

    }

    public SelectMusicPlugView(@org.jetbrains.annotations.NotNull Activity activity, boolean isSelect) {
        super();
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.activity = activity;
        this.isSelect = isSelect;
        curPage = 1;
        pageDataSize = 20;
        musicListData = new ArrayList<>();
        favListData = new ArrayList<>();
        musicListAdapter = new SvMusicListAdapter(this.activity, (List) musicListData, this.isSelect);
        musicTypeData = new ArrayList<>();
        musicTypeAdapter = new SvMusicTypeAdapter(this.activity, musicTypeData, this.isSelect);
        checkedColor = this.activity.getResources().getColor(R.color.nav_select_text);
        uncheckedColor = this.activity.getResources().getColor(R.color.sv_tips_color);
    }

    private final void loadMusic(String page, String pageSize) {
        MusicManager.getInstance().getMusicList(page, pageSize, new MusicManager.MusicListCallback() {
            @Override
            public void onSuccess(@org.jetbrains.annotations.Nullable SvMusicList list) {
                if (list == null || list.getCode() != 0) {
                    if (getCurPage() > 0 && !isFav()) {
                        setCurPage(getCurPage() - 1);
                    }
                } else {
                    if (list.getDataInfo() != null) {
                        if (list.getDataInfo().getMusicList() == null || list.getDataInfo().getMusicList().size() == 0) {
                            if (getCurPage() > 0 && !isFav()) {
                                setCurPage(getCurPage() - 1);
                            }
                        } else if (!isFav()) {
                            musicListData.addAll(list.getDataInfo().getMusicList());
                            musicListAdapter.notifyData(musicListData);
                        }
                        if (musicTypeData.size() == 0 && list.getDataInfo().getTabList() != null && list.getDataInfo().getTabList().size() != 0) {
                            musicTypeData.clear();
                            //判断返回的数据是否大于默认显示的数量
                            if (list.getDataInfo().getTabList().size() > SvMusicTypeAdapter.Companion.getShowCount() + 1) {
                                list.getDataInfo().getTabList().get(SvMusicTypeAdapter.Companion.getShowCount()).isMore = true;
                                musicTypeData.addAll(list.getDataInfo().getTabList().subList(0,SvMusicTypeAdapter.Companion.getShowCount() + 1));
                                musicTypeAdapter.getCompleteData().clear();
                                musicTypeAdapter.getCompleteData().addAll(list.getDataInfo().getTabList());
                            } else {
                                musicTypeData.addAll(list.getDataInfo().getTabList());
                            }
                            musicTypeAdapter.notifyDataSetChanged();
                        }
                    }
                }
                View footer = footerView;
                if (footer != null) {
                    footer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {
                if (getCurPage() > 0 && !isFav()) {
                    setCurPage(getCurPage() - 1);
                }
                View footer = footerView;
                if (footer != null) {
                    footer.setVisibility(View.GONE);
                }
            }
        });
    }

    private final void loadFavMusic(String page, String pageSize) {
        MusicManager.getInstance().getFavoriteMusicList(page, pageSize, new MusicManager.MyMusicListCallback() {
            @Override
            public void onSuccess(@org.jetbrains.annotations.Nullable SvMyMusicList list) {
                if (list == null || list.getCode() != 0) {
                    if (getCurPage() > 0) {
                        setCurPage(getCurPage() - 1);
                    }
                } else {
                    if (list.getDataInfo() != null && list.getDataInfo().size() != 0) {
                        favListData.addAll(list.getDataInfo());
                        musicListAdapter.notifyData(favListData);
                    }
                }
                View footer = footerView;
                if (footer != null) {
                    footer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {
                if (getCurPage() > 0) {
                    setCurPage(getCurPage() - 1);
                }
                // TODO 显示一个加载不出，点击重新请求的页面
                View footer = footerView;
                if (footer != null) {
                    footer.setVisibility(View.GONE);
                }
            }
        });
    }

    @org.jetbrains.annotations.NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    public final boolean isSelect() {
        return this.isSelect;
    }

    public final void setActivity(@org.jetbrains.annotations.NotNull Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "<set-?>");
        this.activity = activity;
    }

    public final void setSelect(boolean select) {
        this.isSelect = select;
    }

    public final void setCurPage(int i) {
        this.curPage = i;
    }

    public final int getCurPage() {
        return this.curPage;
    }

    public final void setPageDataSize(int i) {
        this.pageDataSize = i;
    }

    public final int getPageDataSize() {
        return this.pageDataSize;
    }

    public final void setFooterView(@org.jetbrains.annotations.Nullable View footerView) {
        this.footerView = footerView;
    }

    @org.jetbrains.annotations.Nullable
    public final View getFooterView() {
        return this.footerView;
    }

    public final void setMusicListData(@org.jetbrains.annotations.NotNull ArrayList<SvMusicBean> arrayList) {
        Intrinsics.checkParameterIsNotNull(arrayList, "<set-?>");
        this.musicListData = arrayList;
    }

    @org.jetbrains.annotations.NotNull
    public final ArrayList<SvMusicBean> getMusicListData() {
        return this.musicListData;
    }

    public final void setFavListData(@org.jetbrains.annotations.NotNull ArrayList<SvMusicBean> arrayList) {
        Intrinsics.checkParameterIsNotNull(arrayList, "<set-?>");
        this.favListData = arrayList;
    }

    @org.jetbrains.annotations.NotNull
    public final ArrayList<SvMusicBean> getFavListData() {
        return this.favListData;
    }

    public final void setMusicListAdapter(@org.jetbrains.annotations.NotNull SvMusicListAdapter svMusicListAdapter) {
        Intrinsics.checkParameterIsNotNull(svMusicListAdapter, "<set-?>");
        this.musicListAdapter = svMusicListAdapter;
    }

    @org.jetbrains.annotations.NotNull
    public final SvMusicListAdapter getMusicListAdapter() {
        return this.musicListAdapter;
    }

    public final void setMusicTypeData(@org.jetbrains.annotations.NotNull ArrayList<SvMusicList.DataInfoBean.TabBean> arrayList) {
        Intrinsics.checkParameterIsNotNull(arrayList, "<set-?>");
        this.musicTypeData = arrayList;
    }

    @org.jetbrains.annotations.NotNull
    public final ArrayList<SvMusicList.DataInfoBean.TabBean> getMusicTypeData() {
        return this.musicTypeData;
    }

    public final void setMusicTypeAdapter(@org.jetbrains.annotations.NotNull SvMusicTypeAdapter svMusicTypeAdapter) {
        Intrinsics.checkParameterIsNotNull(svMusicTypeAdapter, "<set-?>");
        this.musicTypeAdapter = svMusicTypeAdapter;
    }

    @org.jetbrains.annotations.NotNull
    public final SvMusicTypeAdapter getMusicTypeAdapter() {
        return this.musicTypeAdapter;
    }

    public final void setLastItem(int i) {
        this.lastItem = i;
    }

    public final int getLastItem() {
        return this.lastItem;
    }

    public final void setHeadView(@org.jetbrains.annotations.NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.headView = view;
    }

    @org.jetbrains.annotations.NotNull
    public final View getHeadView() {
        View view = this.headView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("headView");
        }
        return view;
    }

    public final void setCheckedColor(int i) {
        this.checkedColor = i;
    }

    public final int getCheckedColor() {
        return this.checkedColor;
    }

    public final void setUncheckedColor(int i) {
        this.uncheckedColor = i;
    }

    public final int getUncheckedColor() {
        return this.uncheckedColor;
    }

    public final void setFav(boolean fav) {
        this.isFav = fav;
    }

    public final boolean isFav() {
        return this.isFav;
    }



    @Override
    protected int getLayoutId() {
        return R.layout.sv_pluigview_selectmusic;
    }

    @Override
    public boolean onBackPressed() {
        musicListAdapter.stop();
        return true;
    }

    @Override
    public void onGone() {
        musicListAdapter.stop();
    }
}
