/*
 * Lists a host's bonus rewards in a vertical RecyclerView for the income screen. onCreateView
 * builds the list with a gray divider and a BonusAdapter, and shows the loading view, or the
 * not-a-host text for a signed-in user who is not a host. BroadcasterIncomeActivity then calls
 * showRewards with the loaded rewards, or hideLoading when the request fails.
 */
package com.sysadex.haahi.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.haahi.android.adapter.BonusAdapter;
import com.sysadex.sevennujoom.android.bean.HostReward;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.fragments.BaseFragment;
import com.sysadex.sevennujoom.android.views.FissionRecyclerView;
import com.sysadex.sevennujoom.android.views.LoadingViewWithoutTitle;
import com.sysadex.sevennujoom.android.views.RecycleViewDivider;

import java.util.List;

public class BonusFragment extends BaseFragment {
    LoadingViewWithoutTitle loadingView;
    private View rootView;
    private TextView emptyView;


    private BonusAdapter adapter;


    private FissionRecyclerView recyclerView;

    @Override
    public void onAttach(Activity userActivity) {
        super.onAttach(userActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_broadcasterincome_list, null);

        emptyView = (TextView) rootView.findViewById(R.id.text_empty_view);
        loadingView = (LoadingViewWithoutTitle) rootView.findViewById(R.id.loading_view_broadcasterincome);
        // The loading view stays visible until showRewards or hideLoading is called.
        loadingView.setVisibility(View.VISIBLE);

        recyclerView = (FissionRecyclerView) rootView.findViewById(R.id.rv_brocasterincome);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.addItemDecoration(new RecycleViewDivider(MyApplication.appContext, 0, 3, getResources().getColor(R.color.common_gray_line)));
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new BonusAdapter(getActivity());
        recyclerView.setAdapter(adapter);


        // This is the same non-host check as on the salary tab: no request is made for such a
        // user, so this text replaces the spinner.
        if (MyApplication.getCurrentUser() != null && !MyApplication.getCurrentUser().isAHost() && emptyView.getVisibility() == View.GONE) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(R.string.broadcaster_income_isnot_host));
            loadingView.setVisibility(View.GONE);
        }


        return rootView;
    }


    public void showRewards(List<HostReward> rewards) {
        // A null or empty reward list shows the no-bonus text, and any other list goes to the
        // adapter. The spinner is hidden either way.
        if (rewards == null || rewards.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(R.string.broadcaster_income_no_bonus));
        } else {
            adapter.addRewards(rewards);
        }
        loadingView.setVisibility(View.GONE);
    }

    public void hideLoading() {
        // loadingView is null until onCreateView runs, so an early failure callback does nothing
        // here.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
