/*
 * Shows the signed-in user's cost records for the last six months in a pinned-header list,
 * PAGE_SIZE at a time, with coin and diamond totals taken from the launching intent. loadArguments
 * reads the totals, sets the date range and requests page 1. The first response builds the views,
 * and each response appends its records to recordList, the list the adapter displays. The scroll
 * listener asks for the next page once the last row is reached. The fields page, total and loading
 * decide when a request may start.
 */
package com.sysadex.sevennujoom.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.HistoryCostAdapter;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.android.views.PinnedHeaderListView;
import com.sysadex.sevennujoom.optimize.bean.HistoryPurchaseBean;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.PurchaseHistoryResponseHandler;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PurchaseDetaileActivity extends BaseActivity {
    private static final String TAG = "RechargeDetaileActivity";

    /**
     * Intent extra keys for the totals shown in the header; each defaults to 0 when absent.
     */
    public static final String TOTAL_COIN_NUM = "total_coin_num";
    public static final String TOTAL_DIAMOND_NUM = "total_diamond_num";

    private static final int PAGE_SIZE = 20;
    private TextView tvEmpty;

    private PinnedHeaderListView listView;

    private TextView tvIncomeDetalie;
    private ImageView ivMoneyIcon;
    private TextView tvIncomeName;
    private TextView tvIncomeCoinSum;
    private LinearLayout diamondLayout;
    private TextView tvIncomeDiamondSum;

    private String start;
    private String end;
    /**
     * Next page number to request; it is only incremented in onPageLoaded after a response is
     * applied.
     */
    private int page = 1;
    private int total = 0;

    private BaseAdapter adapter;
    /**
     * True while a request is in flight, so scrolling cannot start a second request.
     */
    private boolean loading;
    /**
     * Marks that initViews has run; views and the adapter are built only once.
     */
    private boolean headerAdded = false;

    private ArrayList<HistoryPurchaseBean> recordList = new ArrayList<HistoryPurchaseBean>();
    private int totalCoin = 0;
    private int totalDiamond = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A signed-out user gets no layout and the screen closes immediately.
        if (!MyApplication.isLoggedIn()) {
            this.finish();
            return;
        }

        setContentView(R.layout.history_purchase_activity);
        loadArguments();
    }

    @Override
    protected int getTitleTextResId() {
        return R.string.purchase_detail;
    }

    private void loadArguments(){
        totalCoin = getIntent().getIntExtra(TOTAL_COIN_NUM, 0);
        totalDiamond = getIntent().getIntExtra(TOTAL_DIAMOND_NUM, 0);
        // The progress opened here is closed by initViews on the first page, by onPageLoaded on
        // later pages, or by onError.
        showProgress();
        initDates();
        // Resets paging so a reload from the error view starts over at page 1.
        page = 1;
        loadPage(1);
    }

    private void showProgress() {
        CustomProgress.getInstance().createProgress(this);
    }

    /**
     * end is today and start is six months earlier, both as yyyy-MM-dd. Calendar.add clamps the
     * day when the earlier month is shorter.
     */
    private void initDates() {
        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();
        end = TextHelper.formatDate("yyyy-MM-dd", now);
        calendar.setTime(new Date(now));
        calendar.add(Calendar.MONTH, -6);
        start = TextHelper.formatDate("yyyy-MM-dd", calendar.getTime().getTime());
    }

    /**
     * The parameter shadows the page field; the field changes only when the response arrives.
     */
    private void loadPage(final int page) {

        loading = true;
        ApiRequests.costRecords(page, start, end).setParser(new PurchaseHistoryResponseHandler()).execute(new ModelCallback<PurchaseHistoryResponseHandler>() {

            @Override
            protected void onSuccess(PurchaseHistoryResponseHandler response) {

                loading = false;
                onPageLoaded(response);
            }

            @Override
            protected void onError() {
                loading = false;
                CustomProgress.getInstance().closeProgress();

            }
        });

    }

    void onPageLoaded(PurchaseHistoryResponseHandler response) {
        // A response without a purchase list is dropped here, before the views are built or the
        // progress is closed.
        if (null != response.purchases && null != response.purchases) {

        } else {
            return;
        }

        // The views are built lazily on the first usable response, and initViews closes the
        // progress itself.
        if (!headerAdded) {
            initViews();
        } else {
            CustomProgress.getInstance().closeProgress();
        }

        total = response.total;

        // tvEmpty is only assigned in initViews, so this must come after the block above.
        if (total == 0) {
            listView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }

        // This reads the page field, not a parameter: it equals 1 only for the first page after a
        // (re)load. In that case old rows are cleared and the adapter receives the per-month
        // totals.
        if (page == 1) {
            recordList.clear();
            ((HistoryCostAdapter) adapter).setTimeAmounts(response.monthTotals);
        }

        recordList.addAll(response.purchases);
        adapter.notifyDataSetChanged();

        page++;

        // Checked against the records loaded so far. With total 35: after page 1, page is 2 and
        // 35 > 20, so no change. After page 2, page is 3 and 35 <= 40, so setNoMoreData(true).
        // With total 15, page 1 gives page 2, which sets it to false.
        if (total <= (page - 1) * PAGE_SIZE && page != 2) {
            ((HistoryCostAdapter) adapter).setNoMoreData(true);
        } else if (total <= (page - 1) * PAGE_SIZE && page == 2) {
            ((HistoryCostAdapter) adapter).setNoMoreData(false);
        }
    }

    private void initViews() {
        CustomProgress.getInstance().closeProgress();
        tvTitle.setText(getString(R.string.purchase_detail));

        listView = (PinnedHeaderListView) this.findViewById(R.id.history_list);
        tvIncomeDetalie = (TextView) findViewById(R.id.tv_income_money_hint);
        ivMoneyIcon = (ImageView) findViewById(R.id.iv_title_icon);
        tvIncomeName = (TextView) findViewById(R.id.iv_title_icon_name);
        tvIncomeCoinSum = (TextView) findViewById(R.id.tv_income_money_sum);
        diamondLayout = (LinearLayout) findViewById(R.id.layout_income_diamond);
        tvIncomeDiamondSum = (TextView) findViewById(R.id.tv_income_diamond_sum);

        diamondLayout.setVisibility(View.VISIBLE);
        ivMoneyIcon.setBackgroundResource(R.drawable.icon_balance_gold_sun);
        tvIncomeName.setText(R.string.gift_detail);
        tvIncomeDetalie.setText(getString(R.string.purchase_total_title));

        adapter = new HistoryCostAdapter(recordList, getApplicationContext());
        listView.setAdapter(adapter);

        // Inflated with the list as parent for layout parameters but not attached; the list draws
        // it itself as the pinned header.
        final View view = getLayoutInflater().inflate(R.layout.history_list_item_header_new, listView, false);
        listView.setPinnedHeader(view);

        tvEmpty = (TextView) findViewById(R.id.tv_empty);

        // Scroll events are forwarded to PinnedHeaderListView so the pinned header can follow the
        // list, and also drive paging.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listView.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Triggers when the last visible row reaches the adapter's final item. E.g. 20
                // rows, first 12 and 9 visible gives 21 > 19. The inner check then loads only if
                // fewer than total records were requested: page 2 with total 35 gives 20 < 35, so
                // page 2 is loaded; page 3 gives 40, so loading stops.
                if (firstVisibleItem + visibleItemCount > adapter.getCount() - 1 && !loading) {
                    if ((page - 1) * PAGE_SIZE < total) {
                        loadPage(page);
                    }
                }
            }
        });

        headerAdded = true;
        tvIncomeCoinSum.setText(totalCoin + "");
        tvIncomeDiamondSum.setText(totalDiamond + "");
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            // Reloading reruns loadArguments; headerAdded stays true, so the existing views are
            // reused.
            case R.id.view_reload:
                loadArguments();
                break;
        }
    }

}
