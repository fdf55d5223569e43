/*
 * Shows a broadcaster's income month by month in a list hosted by a BroadcasterIncomeActivity. The
 * views are built once, in onCreateView. The month data is not fetched here but pushed in from
 * outside through showMonthIncome, and hideLoading lets the caller drop the spinner on its own. A
 * current user who is not a host sees a message in place of the list.
 */
package com.sysadex.haahi.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.haahi.android.adapter.TotalIncomeAdapter;
import com.sysadex.haahi.android.activities.BroadcasterIncomeActivity;
import com.sysadex.sevennujoom.android.bean.HostMonthBean;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.fragments.BaseFragment;
import com.sysadex.sevennujoom.android.views.FissionRecyclerView;
import com.sysadex.sevennujoom.android.views.LoadingViewWithoutTitle;
import com.sysadex.sevennujoom.android.views.RecycleViewDivider;

import java.util.List;

public class TotalIncomeFragment extends BaseFragment {
    private View rootView;
    private TextView emptyView;
    LoadingViewWithoutTitle loadingView;
    private FissionRecyclerView recyclerView;
    private TotalIncomeAdapter adapter;
    private BroadcasterIncomeActivity incomeActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needs a BroadcasterIncomeActivity host, and any other activity fails the cast with
        // ClassCastException.
        incomeActivity = (BroadcasterIncomeActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built only on the first call, and later calls return the same rootView with
        // its adapter and rows as they were.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_broadcasterincome_list, null);
            emptyView = (TextView) rootView.findViewById(R.id.text_empty_view);
            loadingView = (LoadingViewWithoutTitle) rootView.findViewById(R.id.loading_view_broadcasterincome);
            loadingView.setVisibility(View.VISIBLE);
            recyclerView = (FissionRecyclerView) rootView.findViewById(R.id.rv_brocasterincome);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);

            recyclerView.addItemDecoration(new RecycleViewDivider(MyApplication.appContext,
                    LinearLayoutManager.HORIZONTAL, 3, getResources().getColor(R.color.common_gray_line)));
            recyclerView.setLayoutManager(manager);
            adapter = new TotalIncomeAdapter(getActivity());
            recyclerView.setAdapter(adapter);
            // Only a known user who is not a host gets the message, and only while the empty view
            // is still hidden. With no current user, the loading view stays up until data or
            // hideLoading arrives.
            if (MyApplication.getCurrentUser() != null && !MyApplication.getCurrentUser().isAHost() && emptyView.getVisibility() == View.GONE) {

                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getString(R.string.broadcaster_income_isnot_host));

                loadingView.setVisibility(View.GONE);
            }

        }
        return rootView;
    }

    /**
     * Uses the views built in onCreateView, so it must be called after that. A null or empty list
     * shows the no-income message, otherwise the months go to the adapter, and either way the
     * loading view is hidden.
     */
    public void showMonthIncome(List<HostMonthBean> incomes) {
        if (incomes == null || incomes.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(R.string.broadcaster_income_no_totalincome));
        } else {
            adapter.addMonths(incomes);
        }

        loadingView.setVisibility(View.GONE);

    }

    /**
     * Can be called before onCreateView, because the null check makes it do nothing then.
     */
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
