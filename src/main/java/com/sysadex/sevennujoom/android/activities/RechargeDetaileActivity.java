/*
 * Shows the logged-in user's recharge history for the last six months, one page at a time.
 * onCreate leads to initData, which reads the total amount, shows the loading layout, computes the
 * date range and requests page 1. The first successful response swaps in the history layout once,
 * and each response appends its rows. A scroll listener then asks for the next page when the last
 * row comes into view. currentPage, totalCount and isLoading are shared between the request
 * callbacks and the scroll listener and decide whether another request is sent. A failed first
 * load shows a reload view whose click runs initData again.
 */
package com.sysadex.sevennujoom.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.RechargeHistoryAdapter;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.views.LoadingView;
import com.sysadex.sevennujoom.android.views.PinnedHeaderListView;
import com.sysadex.sevennujoom.optimize.bean.RechargeHistory;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.RechargeHistoryParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 充值明细界面
 *
 */
public class RechargeDetaileActivity extends BaseActivity {

    /**
     * Intent extra holding the total recharge amount shown in the list header. It defaults to 0.
     */
    public static final String TOTAL_NUM_KEY = "total_num";
    /**
     * Used only in the paging arithmetic. The request sends just the page index and the dates, so
     * this must match the server's page size.
     */
    private static final int PAGE_SIZE = 20;

    private LoadingView loadingProgress;
    /**
     * Stays false until showHistoryLayout has replaced the content view. Errors show the reload
     * view only while it is false.
     */
    private boolean isLayoutInflated = false;

    /**
     * The next page to request. It starts at 1 and is increased only after a successful page.
     */
    private int currentPage = 1;
    private int totalCount = 0;

    private ArrayList<RechargeHistory> historyItems = new ArrayList<RechargeHistory>();
    private BaseAdapter historyAdapter;
    private int totalAmount = 0;

    private View reloadView, loadingLayout;

    /** 充值记录控件 */
    private PinnedHeaderListView historyList;
    private TextView emptyView;

    /** 充值记录请求起止日期范围，默认范围为最近六个月 */
    private String startDate, endDate;
    /**
     * Set true before each request and false in both callbacks, so the scroll listener never sends
     * a second request while one is pending.
     */
    private boolean isLoading;

    private ImageView titleIcon;
    private TextView titleIconName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login the screen closes before any view is set up or any request is sent.
        if (!MyApplication.isLoggedIn()) {
            finish();
            return;
        }
        initData();
    }

    @Override
    protected int getTitleTextResId() {
        return R.string.recharge_detail;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // initData also runs from the reload click. That click is only possible before the first
        // success, so currentPage is still 1 and page 1 is requested again.
        totalAmount = getIntent().getIntExtra(TOTAL_NUM_KEY, 0);
        initViews();
        initDateRange();
        requestHistoryPage(1);
    }

    /**
     * 找到需要使用的Views
     */
    private void initViews() {
        loadingProgress = new LoadingView();
        loadingProgress.init(this);

        tvTitle.setText(getString(R.string.recharge_detail));

        reloadView = findViewById(R.id.view_reload);
        loadingLayout = findViewById(R.id.ll_loading_view);
        // The reload view's clicks go to this activity's onClick.
        reloadView.setOnClickListener(this);
        reloadView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 计算并初始化起止日期，默认范围为六个月
     */
    private void initDateRange() {
        Calendar calendar = Calendar.getInstance();
        long timeInMillis = System.currentTimeMillis();
        // The end date is today. The start date is six calendar months earlier, and Calendar.add
        // clamps the day, so the 31st moved back into a 30-day month gives the 30th.
        endDate = TextHelper.formatDateWithPattern("yyyy-MM-dd", timeInMillis);

        calendar.setTime(new Date(timeInMillis));
        calendar.add(Calendar.MONTH, -6);
        startDate = TextHelper.formatDateWithPattern("yyyy-MM-dd", calendar.getTime().getTime());
    }

    /**
     * 请求充值记录页面
     *
     * @param pageIndex
     *            要请求的页面索引
     */
    private void requestHistoryPage(int pageIndex) {
        isLoading = true;
        ApiRequests.rechargeRecords(pageIndex, startDate, endDate).parseWith(new RechargeHistoryParser()).execute(new ModelCallback<RechargeHistoryParser>() {
            @Override
            protected void onSuccess(RechargeHistoryParser result) {
                isLoading = false;
                onHistoryLoaded(result);
            }

            @Override
            protected void onError() {
                isLoading = false;
                // An error never increases currentPage. After the list is shown, a failed page
                // leaves the list as it is, and the next scroll to the end asks for the same page
                // again.
                if (loadingProgress != null) {
                    loadingProgress.stopProgress();
                }
                if (!isLayoutInflated) {
                    loadingLayout.setVisibility(View.GONE);
                    reloadView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 充值记录列表加载完成调用此方法。填装Adapter并绑定
     */
    void onHistoryLoaded(RechargeHistoryParser historyParser) {
        if (loadingProgress != null) {
            loadingProgress.stopProgress();
        }
        // The response is used only when code is 0 and histories is present. Otherwise nothing on
        // screen changes.
        if (historyParser.code == 0 && historyParser.histories != null) {
            if (!isLayoutInflated) {
                // historyList, emptyView and historyAdapter exist only after this layout swap, so
                // it must come first.
                showHistoryLayout();
            }
            totalCount = historyParser.total;
            // A total of 0 replaces the list with the empty view.
            if (totalCount == 0) {
                historyList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            // Month totals are taken only from the first page, which also clears any rows held
            // from before.
            if (currentPage == 1) {
                historyItems.clear();
                ((RechargeHistoryAdapter) historyAdapter).setTimeAmounts(historyParser.monthTotals);
            }
            historyItems.addAll(historyParser.histories);
            historyAdapter.notifyDataSetChanged();
            // After this, currentPage names the page the scroll listener will request next.
            currentPage++;
            // This is checked after the increment, against the rows loaded so far. With totalCount
            // 45, page 2 leaves currentPage 3 (45 <= 40 is false, no change). Page 3 leaves
            // currentPage 4 (45 <= 60, so no-more-data is set). With totalCount 15, page 1 gives
            // currentPage 2, which sets it to false.
            if (totalCount <= (currentPage - 1) * PAGE_SIZE && currentPage != 2) {
                ((RechargeHistoryAdapter) historyAdapter).setNoMoreData(true);
            } else if (totalCount <= (currentPage - 1) * PAGE_SIZE && currentPage == 2) {
                ((RechargeHistoryAdapter) historyAdapter).setNoMoreData(false);
            }
        }
    }

    /**
     * 显示历史充值列表布局
     */
    private void showHistoryLayout() {
        if (loadingProgress != null) {
            loadingProgress.stopProgress();
        }
        // Replaces the loading and reload layout, so reloadView and loadingLayout are no longer on
        // screen.
        setContentView(R.layout.history_recharge_activity);
        tvTitle.setText(getString(R.string.recharge_detail));

        historyList = (PinnedHeaderListView) findViewById(R.id.history_list);
        ((TextView) findViewById(R.id.tv_income_money_hint)).setText(getString(R.string.recharge_total_title));
        ((TextView) findViewById(R.id.tv_income_money_sum)).setText(totalAmount + "");

        titleIcon = (ImageView) findViewById(R.id.iv_title_icon);
        titleIconName = (TextView) findViewById(R.id.iv_title_icon_name);
        titleIcon.setBackgroundResource(R.drawable.icon_balance_gold_sun);
        titleIconName.setText(R.string.gift_detail);

        // The adapter gets the same historyItems list that onHistoryLoaded clears and appends to.
        historyAdapter = new RechargeHistoryAdapter(historyItems, getApplicationContext());
        historyList.setAdapter(historyAdapter);

        View pinnedHeaderView = getLayoutInflater().inflate(R.layout.history_list_item_header_new, historyList, false);
        pinnedHeaderView.findViewById(R.id.ll_title_num_coin_rootview).setVisibility(View.VISIBLE);
        historyList.setPinnedHeader(pinnedHeaderView);
        emptyView = (TextView) findViewById(R.id.tv_history_recharge_empty);
        // Each scroll event is passed to historyList's own handlers before the paging check.
        historyList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                RechargeDetaileActivity.this.historyList.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                RechargeDetaileActivity.this.historyList.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // This fires when the last row is visible and fewer rows were requested than
                // totalCount. For example, with 20 rows loaded, currentPage 2 and total 45,
                // showing rows 12 to 19 gives 20 > 19 and 20 < 45, so page 2 is requested. At
                // currentPage 4, 60 < 45 fails and requests stop.
                if (firstVisibleItem + visibleItemCount > historyAdapter.getCount() - 1 && !isLoading
                        && (currentPage - 1) * PAGE_SIZE < totalCount) {
                    requestHistoryPage(currentPage);
                }
            }
        });
        // Set last, once the adapter and scroll listener are in place.
        isLayoutInflated = true;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Only the reload view is handled here. Other clicks are left to the base class.
        switch (v.getId()) {
            case R.id.view_reload:
                reloadView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                initData();
                break;
        }
    }
}
