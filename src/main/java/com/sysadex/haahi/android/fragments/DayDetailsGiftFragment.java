/*
 * Lists one day's coin gift records page by page inside a DayIncomeDetailActivity. onViewCreated
 * takes the day from the arguments, sets up the recycler view and requests the first page. Each
 * onLoadMore call from the list raises the page and requests the next. showDetails appends each
 * answer to the adapter and calls showNoMoreData when the received page equals the reported page
 * count, which turns further loading off. A failed request lowers the page counter again, so the
 * same page is asked for next time.
 */
package com.sysadex.haahi.android.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sysadex.haahi.R;
import com.sysadex.haahi.android.adapter.DailyCoinDetailsAdapter;
import com.sysadex.haahi.android.activities.DayIncomeDetailActivity;
import com.sysadex.sevennujoom.android.bean.SpecialBean;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.fragments.BaseFragment;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.views.FissionRecyclerView;
import com.sysadex.sevennujoom.android.views.LoadingViewWithoutTitle;
import com.sysadex.sevennujoom.android.views.RecycleViewDivider;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.SpecialListParser;

import java.util.List;

public class DayDetailsGiftFragment extends BaseFragment implements FissionRecyclerView.OnLoadMoreListener {
    private View rootView;
    private TextView emptyView;
    LoadingViewWithoutTitle loadingView;
    private FissionRecyclerView recyclerView;
    private DailyCoinDetailsAdapter adapter;
    private DayIncomeDetailActivity incomeActivity;

    private TextView moneyHintView;
    private TextView moneySumView;
    /**
     * Page number of the next or pending request, starting at 1.
     */
    private int page = 1;

    /**
     * Set to false once the last page is in, and onLoadMore checks it before raising page.
     */
    private boolean canLoadMore = true;
    private String dayTime;

    View titleLayout;

    public DayDetailsGiftFragment() {
    }

    public DayDetailsGiftFragment(String dayTime) {
        // Kept in the arguments, so a fragment the system makes again (after a rotation) has it.
        Bundle args = new Bundle();
        args.putString("dayTime", dayTime);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needs a DayIncomeDetailActivity host, and any other activity fails the cast with
        // ClassCastException. The activity is used as the context for the row divider.
        incomeActivity = (DayIncomeDetailActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_daydetailsgift_list, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The day string comes from the arguments bundle filled by the one-argument constructor.
        dayTime = getArguments().getString("dayTime");

        emptyView = (TextView) view.findViewById(R.id.text_empty_view);
        loadingView = (LoadingViewWithoutTitle) view.findViewById(R.id.loading_view_daydetailsfift);
        titleLayout = view.findViewById(R.id.frg_daydetailsgift_title_layout);
        // Mirrors the header row when the app runs in a right-to-left layout.
        ViewUtil.applyRtlLayout(titleLayout, MyApplication.isRtlLayout);
        recyclerView = (FissionRecyclerView) view.findViewById(R.id.rv_daydetailsfift);

        moneyHintView = (TextView) view.findViewById(R.id.tv_income_money_hint);
        moneySumView = (TextView) view.findViewById(R.id.tv_income_money_sum);
        adapter = new DailyCoinDetailsAdapter(getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);


        recyclerView.addItemDecoration(new RecycleViewDivider(incomeActivity, 0,
                1, Color.parseColor("#9a9a9a")));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.showFootView(true);
        recyclerView.canLoadMore(true);
        recyclerView.setOnLoadMoreListener(this);
        // The footer spinner is visible before the first page arrives, so the list reads as
        // loading from the start.
        recyclerView.loadingView.setVisibility(View.VISIBLE);
        moneyHintView.setText(getString(R.string.details_daily_7nujoom_coin));
        // Requests page 1.
        loadGiftDetails();
    }


    /**
     * On error the page counter is stepped back, so the next load-more asks for the same page
     * again, and the loading view is hidden and a toast is shown.
     */
    private void loadGiftDetails() {
        // Sends dayTime and the current page, and SpecialListParser parses the answer before
        // onSuccess or onError runs.
        ApiRequests.giftRecord(dayTime, page).withParser(new SpecialListParser()).execute(new ModelCallback<SpecialListParser>() {
            @Override
            protected void onSuccess(SpecialListParser specialListParser) {
                // An answer that comes after the screen is left is dropped.
                if (isAdded()) {
                    showDetails(specialListParser);
                }
            }

            @Override
            protected void onError() {
                if (!isAdded()) {
                    return;
                }
                // For example, if page 2 fails, page drops back to 1 and the next scroll asks for
                // 2 again.
                page--;
                recyclerView.setLoadMoreComplete();
                loadingView.setVisibility(View.GONE);
                Toast.makeText(getContext(), getString(R.string.bussin), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A failed answer, or one without a list, shows the generic toast. A total of zero shows the
     * empty message with the header hidden and returns at once. Otherwise the page's rows are
     * appended and the loading view is hidden.
     */
    private void showDetails(SpecialListParser specialListParser) {
        if (specialListParser.isSuccess() && specialListParser.specialList != null) {
            if (specialListParser.total == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getContext().getString(R.string.broadcaster_income_no_totalincome));
                titleLayout.setVisibility(View.GONE);
                // Returns before the loading view is hidden and before setLoadMoreComplete runs.
                return;
            }
            titleLayout.setVisibility(View.VISIBLE);
            int pageCount = specialListParser.pageCount;
            List<SpecialBean> specialBeans = specialListParser.specialList;
            // An empty page appends nothing, and only the loading view is hidden.
            if (specialBeans == null || specialBeans.size() <= 0) {
            } else {
                // With a pageCount of 4, the answer to page 4 is the last one, while a single-page
                // day triggers this on the first answer.
                if (page == pageCount) {
                    showNoMoreData(pageCount);
                }
                adapter.addItemsWithDate(dayTime, specialBeans);
            }

            loadingView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);

            Toast.makeText(getContext(), getString(R.string.bussin), Toast.LENGTH_SHORT).show();

        }

        recyclerView.setLoadMoreComplete();


    }

    /**
     * Shows the end footer and hides the spinner. When the count is 1, the end footer is hidden
     * again, so a list that fits on one page ends with no marker. It then clears canLoadMore.
     */
    private void showNoMoreData(int currentPage) {
        recyclerView.noMoreDataView.setVisibility(View.VISIBLE);
        recyclerView.loadingView.setVisibility(View.GONE);
        if (currentPage == 1) {
            recyclerView.noMoreDataView.setVisibility(View.GONE);
        }
        recyclerView.canLoadMore(true);
        canLoadMore = false;
    }

    /**
     * Called by the list when it reaches its end. It does nothing after the last page, and
     * otherwise asks for the next page number.
     */
    @Override
    public void onLoadMore() {
        if (canLoadMore) {
            page++;
            loadGiftDetails();
        }
    }


    /**
     * Writes the given number into the money total view. It must run after onViewCreated has
     * looked the view up, or moneySumView is still null.
     */
    public void setMoneySum(int moneySum) {
        moneySumView.setText(String.valueOf(moneySum));
    }
}
