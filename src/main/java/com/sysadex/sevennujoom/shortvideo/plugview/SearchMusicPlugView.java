/*
 * Shows a paged, keyword-searchable list of music items in a ListView, loading pages through
 * MusicManager.searchMusic. search() starts at page 1, and scrolling until the footer is the last
 * visible row and then stopping requests the next page. getSearchData's callback replaces the list
 * on page 1 or appends later pages, and it steps the page counter back when a request fails. The
 * adapter is built over the same ArrayList this class mutates, so notifyDataSetChanged after each
 * change refreshes the rows. initView reads v_root, so the base class must have set it before that
 * call.
 */
package com.sysadex.sevennujoom.shortvideo.plugview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.shortvideo.adapter.SvMusicListAdapter;
import com.sysadex.sevennujoom.shortvideo.api.MusicManager;
import com.sysadex.sevennujoom.shortvideo.api.MusicManager.MusicListCallback;
import com.sysadex.sevennujoom.shortvideo.base.SvBasePlugView;
import com.sysadex.sevennujoom.shortvideo.bean.SvMusicBean;
import com.sysadex.sevennujoom.shortvideo.bean.SvMusicList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 选择音乐插件
 */
public final class SearchMusicPlugView extends SvBasePlugView  {
    @NotNull
    private final Activity activity;
    /**
     * Read by the constructor when it builds the adapter; setSelect afterwards changes only this
     * field.
     */
    private boolean select;
    @NotNull
    private String keyword;
    /**
     * One-based number of the page last requested; raised before a load-more request and lowered
     * again when that request does not succeed.
     */
    private int curPage;
    @NotNull
    private ArrayList<SvMusicBean> musicListData;
    @NotNull
    private SvMusicListAdapter musicListAdapter;
    /**
     * Position of the last visible row, counting the footer; it equals the adapter's item count
     * exactly when the footer is the last visible row.
     */
    private int lastItem;
    /**
     * Static accessor object that forwards to the static page-size methods.
     */
    public static final SearchMusicPlugView.Companion Companion = new SearchMusicPlugView.Companion();
    @Nullable
    private View footerView;
    /**
     * Static, so one value serves every instance; sent as the page-size parameter of each request.
     */
    private static int pageDataSize = 20;
    public final void setSelect(boolean select) {
        this.select = select;
    }

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    public final boolean getSelect() {
        return this.select;
    }

    public final void setKeyword(@NotNull String keyword) {
        this.keyword = keyword;
    }

    @NotNull
    public final String getKeyword() {
        return this.keyword;
    }



    public final void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public final int getCurPage() {
        return this.curPage;
    }

    public final void setFooterView( @Nullable View footerView) {
        this.footerView = footerView;
    }

    @Nullable
    public final View getFooterView() {
        return this.footerView;
    }

    public final void setMusicListData(@NotNull ArrayList<SvMusicBean> musicListData) {
        this.musicListData = musicListData;
    }

    @NotNull
    public final ArrayList<SvMusicBean> getMusicListData() {
        return this.musicListData;
    }

    public final void setMusicListAdapter(@NotNull SvMusicListAdapter musicListAdapter) {
        this.musicListAdapter = musicListAdapter;
    }

    @NotNull
    public final SvMusicListAdapter getMusicListAdapter() {
        return this.musicListAdapter;
    }

    public final void setLastItem(int lastItem) {
        this.lastItem = lastItem;
    }

    public final int getLastItem() {
        return this.lastItem;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sv_pluigview_selectmusic;
    }

    @Override
    protected void initView( @Nullable View view) {
        // Inflated without a parent and added before setAdapter, an order some older platform
        // versions require for footer views.
        this.footerView = LayoutInflater.from((Context) this.activity).inflate(R.layout.sv_loading_more, null);
        View root = this.v_root;
        ((ListView) root.findViewById(R.id.lv_music)).addFooterView(this.footerView);
        View footer = this.footerView;
        if (footer != null) {
            // Stays hidden until a load-more request starts.
            footer.setVisibility(View.GONE);
        }

        root = this.v_root;
        ListView listView = (ListView) root.findViewById(R.id.lv_music);
        listView.setAdapter((ListAdapter) this.musicListAdapter);
        root = this.v_root;
        ((ListView) root.findViewById(R.id.lv_music)).setOnScrollListener((AbsListView.OnScrollListener) (new AbsListView.OnScrollListener() {
            @Override
            public void onScroll( @Nullable AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
               // Example: with 20 items the footer sits at position 20; if row 12 is the first
               // visible and 9 rows are visible, 12 + 9 - 1 = 20, which matches getCount and arms
               // the load-more check.
               SearchMusicPlugView.this.setLastItem(firstVisibleItem + visibleItemCount - 1);
            }

            @Override
            public void onScrollStateChanged( @Nullable AbsListView view, int scrollState) {
                // Scrolled to the footer and stopped: load the next page
                if (SearchMusicPlugView.this.getLastItem() == SearchMusicPlugView.this.getMusicListAdapter().getCount()
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Shows the loading footer, moves to the next page and requests it with the
                    // current keyword.
                    View footer = SearchMusicPlugView.this.getFooterView();
                    if (footer != null) {
                        footer.setVisibility(View.VISIBLE);
                    }

                    SearchMusicPlugView plugView = SearchMusicPlugView.this;
                    plugView.setCurPage(plugView.getCurPage() + 1);
                    SearchMusicPlugView.this.getSearchData(SearchMusicPlugView.this.getKeyword(),
                            String.valueOf(SearchMusicPlugView.this.getCurPage()), String.valueOf(SearchMusicPlugView.Companion.getPageDataSize()));
                }

            }
        }));
    }

    /**
     * Only the keyword and page reset here; the old rows stay on screen until a page-1 response
     * clears them in the callback.
     */
    public final void search(@NotNull String keyword) {
        this.keyword = keyword;
        this.curPage = 1;
        this.getSearchData(this.keyword, String.valueOf(this.curPage), String.valueOf(pageDataSize));
    }

    /**
     * Clears the shared list the adapter reads and notifies it, so the rows vanish at once; the
     * keyword is left as it was.
     */
    public final void resetList() {
        this.curPage = 1;
        this.musicListData.clear();
        this.musicListAdapter.notifyDataSetChanged();
    }

    /**
     * Delegates stopping playback to the adapter's pageGone.
     */
    public final void stopMusic() {
        if(this.musicListAdapter !=null){
            this.musicListAdapter.pageGone();
        }
    }

    /**
     * Page number and size go to the request as decimal strings. The footer is hidden again from
     * the callbacks, or at once by the offline branch, which makes no request.
     */
    public final void getSearchData(@NotNull String keyword, @NotNull String no, @NotNull String size) {
        // Offline, no request is made; a load-more page is stepped back so the next scroll asks
        // for the same page again, while page 1 is never lowered.
        if (!DensityUtil.isNetworkAvailable((Context) this.activity)) {
            if (this.curPage > 1) {
                --this.curPage;
            }
            if (this.footerView != null) {
                this.footerView.setVisibility(View.GONE);
            }

        } else {
            MusicManager manager = MusicManager.getInstance();
            MusicListCallback callback = (MusicListCallback) (new MusicListCallback() {
                @Override
                public void onSuccess( @Nullable SvMusicList musicList) {
                    // Only a non-null result with code 0 counts as success; any other result falls
                    // to the rollback branch below.
                    if (musicList != null && musicList.getCode() == 0) {
                        if (musicList.getDataInfo() != null) {
                            SvMusicList.DataInfoBean dataInfo = musicList.getDataInfo();
                            if (dataInfo.getMusicList() != null) {
                                dataInfo = musicList.getDataInfo();
                                // Data is applied when the page has items or is page 1; with page
                                // 1 and an empty result, the clear below empties the list.
                                if (dataInfo.getMusicList().size() != 0 || SearchMusicPlugView.this.getCurPage() == 1) {
                                    // Page 1 replaces the list instead of appending, so a new
                                    // search drops the old results, even when it finds none. An
                                    // empty later page leaves the current data untouched.
                                    if (SearchMusicPlugView.this.getCurPage() == 1) {
                                        SearchMusicPlugView.this.getMusicListData().clear();
                                    }

                                    ArrayList<SvMusicBean> data = SearchMusicPlugView.this.getMusicListData();
                                    SvMusicList.DataInfoBean info = musicList.getDataInfo();
                                    data.addAll((Collection) info.getMusicList());
                                    SearchMusicPlugView.this.getMusicListAdapter().notifyDataSetChanged();
                                    if (SearchMusicPlugView.this.getCurPage() == 1) {
                                        // A fresh search scrolls back to the top so the new
                                        // results start at the first row.
                                        View root = SearchMusicPlugView.this.v_root;
                                        ((ListView) root.findViewById(R.id.lv_music)).setSelection(0);
                                    }
                                }
                            }
                        }
                    } else if (SearchMusicPlugView.this.getCurPage() > 0) {
                        // Request rejected: roll back the page counter
                        SearchMusicPlugView plugView = SearchMusicPlugView.this;
                        plugView.setCurPage(plugView.getCurPage() - 1);
                    }

                    // Runs after every response, whether data was applied, skipped or rolled back.
                    View footer = SearchMusicPlugView.this.getFooterView();
                    if (footer != null) {
                        footer.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure() {
                    // Same rollback as a rejected response, so the next load-more retries the same
                    // page number.
                    if (SearchMusicPlugView.this.getCurPage() > 0) {
                        SearchMusicPlugView plugView = SearchMusicPlugView.this;
                        plugView.setCurPage(plugView.getCurPage() - 1);
                    }

                    View footer = SearchMusicPlugView.this.getFooterView();
                    if (footer != null) {
                        footer.setVisibility(View.GONE);
                    }

                }
            });
            // The keyword, page and size pass straight to the manager; the view changes only when
            // the callback reports back.
            manager.searchMusic(keyword, no, size, callback);
        }
    }

    /**
     * Starts with an empty keyword on page 1; the adapter is given this instance's list, which
     * later clear and addAll calls change in place.
     */
    public SearchMusicPlugView(@NotNull Activity activity, boolean isSelect) {
        super();
        this.activity = activity;
        this.select = isSelect;
        this.keyword = "";
        this.curPage = 1;
        this.musicListData = new ArrayList<>();
        this.musicListAdapter = new SvMusicListAdapter(this.activity, this.musicListData, this.select);
    }

    /**
     * Changes the page size for all instances on their next request.
     */
    public static final void setPageDataSize(int pageDataSize) {
        SearchMusicPlugView.pageDataSize = pageDataSize;
    }

    public static final int getPageDataSize() {
        return SearchMusicPlugView.pageDataSize;
    }

    public static final class Companion {
        public final void setPageDataSize(int pageDataSize) {
            SearchMusicPlugView.setPageDataSize(pageDataSize);
        }

        public final int getPageDataSize() {
            return SearchMusicPlugView.getPageDataSize();
        }

        private Companion() {
        }
    }
}
