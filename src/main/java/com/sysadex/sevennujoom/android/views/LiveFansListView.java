/*
 * Builds a paged fans list panel for one room, without being a View itself. On API 19+ the
 * constructor sizes the toolbar to the action bar height plus the status bar height. getView
 * inflates the panel, wires the close button to slide it out, and binds a FissionRecyclerView to
 * hostRankFansList. It then loads the first page and slides the panel in. Each loadFansData call
 * requests the next page of 10. A success either shows the empty text or appends rows and
 * refreshes the adapter. onLoadMore keeps paging while isMore is true.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.HostFansAdapter;
import com.sysadex.sevennujoom.android.jsonbean.HostFansRsp;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class LiveFansListView implements FissionRecyclerView.OnLoadMoreListener {

    private Context context;

    private LinearLayout llFansList;

    private FissionRecyclerView fansList;

    private HostFansAdapter fansAdapter;

    private TextView text_empty_view;

    FissionToolbar toolbar;

    List<HostFansRsp.FansBean> hostRankFansList = new ArrayList<HostFansRsp.FansBean>();

    /**
     * Room id sent with every page request.
     */
    private String rooId = "0";

    final int ONE_PAGE_NUM = 10;// 每页个数

    /**
     * Last page requested. It is raised before each request and lowered on error, so the first
     * request asks for page 1.
     */
    int curPage = 0;// 当前查询页码

    private boolean isRefresh;

    /**
     * Once false, onLoadMore stops asking for pages.
     */
    private boolean isMore = true;

    public LiveFansListView(Context context, String roomId) {
        this.context = context;
        this.rooId = roomId;

        EventLogger.logClick("hostcard", "follow");
        // The toolbar extends under the status bar, so its height adds that bar's height. getView
        // then pads the content below it.
        if (Build.VERSION.SDK_INT >= 19) {
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);

            final int[] ATTRS = new int[]{android.R.attr.actionBarSize};

            final TypedArray ta = context.obtainStyledAttributes(tv.resourceId, ATTRS);

            // Falls back to -1 if the attribute has no dimension.
            int actionBarSize = ta.getDimensionPixelSize(0, -1);
            ta.recycle();
            titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionBarSize + ScreenUtils
                    .getStatusBarHeightWithContext(context));
        }
    }

    /**
     * Stays null below API 19, and is only applied under the same version check.
     */
    private LinearLayout.LayoutParams titleParams;

    /**
     * Each call inflates a new panel and requests the next page.
     */
    public LinearLayout getView() {
        llFansList = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_host_card_fans, null);

        toolbar = (FissionToolbar) llFansList.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_fans_close_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AnimUtil.slideOut(context, llFansList);
            }
        });

        if (Build.VERSION.SDK_INT >= 19) {
            toolbar.setLayoutParams(titleParams);
            // Top padding equal to the status bar height keeps toolbar content below the bar.
            toolbar.setPadding(0, ScreenUtils.getStatusBarHeightWithContext(context), 0, 0);
        }

        text_empty_view = (TextView) llFansList.findViewById(R.id.text_empty_view);
        fansList = (FissionRecyclerView) llFansList.findViewById(R.id.list_host_card_fans);
        // The adapter is given hostRankFansList, which loadFansData appends to.
        fansAdapter = new HostFansAdapter(context, hostRankFansList);
        fansList.setLayoutManager(new LinearLayoutManager(context));
        fansList.setAdapter(fansAdapter);
        fansList.showFootView(true);
        fansList.canLoadMore(true);
        fansList.setOnLoadMoreListener(this);
        // The loading footer shows until a response arrives.
        fansList.loadingView.setVisibility(View.VISIBLE);
        text_empty_view.setVisibility(View.GONE);
        loadFansData();
        AnimUtil.slideIn(context, llFansList);
        return llFansList;
    }

    /**
     * For example, the first call moves curPage from 0 to 1 and requests page 1 with 10 items.
     */
    private void loadFansData() {
        curPage++;
        isRefresh = true;
        ApiRequests.fansPage(rooId, curPage, ONE_PAGE_NUM).execute(new BeanCallback<HostFansRsp>(HostFansRsp.class) {

            @Override
            protected void onSuccess(HostFansRsp rsp) {

                // The empty text shows only when the response has no items and no fans were loaded
                // before.
                if (isRefresh && (rsp == null || rsp.getDataInfo() == null || rsp.getDataInfo().size() < 1) && hostRankFansList.size() == 0) {
                    fansList.setVisibility(View.GONE);
                    text_empty_view.setVisibility(View.VISIBLE);
                } else {
                    fansList.setVisibility(View.VISIBLE);
                    text_empty_view.setVisibility(View.GONE);
                    // Paging ends when a page returns fewer than 10 rows and more than 10 are
                    // already loaded. For example, with 20 loaded, a page of 4 shows the no-more
                    // footer. A short first page leaves isMore true, because the list is still
                    // empty at this check.
                    if (rsp != null && rsp.getDataInfo() != null && rsp.getDataInfo().size() < ONE_PAGE_NUM && hostRankFansList.size() > ONE_PAGE_NUM) {
                        fansList.noMoreDataView.setVisibility(View.VISIBLE);
                        fansList.loadingView.setVisibility(View.GONE);
                        fansList.canLoadMore(true);
                        isMore = false;
                    }
                    fansList.setLoadMoreComplete();
                    if (rsp != null && rsp.getDataInfo() != null) {
                        // New rows are appended after the checks above, so those checks see the
                        // count before this page.
                        hostRankFansList.addAll(rsp.getDataInfo());
                    }
                    notifityData(hostRankFansList);
                }
            }

            @Override
            protected void onError() {
                // Rolling back the counter makes the next load retry the same page.
                curPage--;
                fansList.setLoadMoreComplete();
                Logger.error("", " host dialog load failed");
            }
        });
    }

    /**
     * Assigns the list back to the field and tells the adapter to redraw its rows.
     */
    private void notifityData(List<HostFansRsp.FansBean> hostRankFansList) {
        this.hostRankFansList = hostRankFansList;
        fansAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        if (isMore) {
            loadFansData();
        }
    }
}
