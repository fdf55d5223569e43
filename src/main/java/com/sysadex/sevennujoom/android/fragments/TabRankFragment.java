package com.sysadex.sevennujoom.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.RankListAdapter;
import com.sysadex.sevennujoom.android.bean.RankBean;
import com.sysadex.sevennujoom.android.biz.RankBiz;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.home.OutTopFrg;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the rank page: the list stored under this tab's title for the daily or weekly
 * period the rank page loaded last. A row opens the ranked host's live room while live, and the
 * user's centre otherwise.
 */
public class TabRankFragment extends Fragment {
    /**
     * The tab title, which is also the key of this tab's list in the rank cache.
     */
    public String title;
    public OutTopFrg outTopFrg;
    private RankListAdapter adapter;
    private TextView emptyText;

    public static TabRankFragment newInstance() {
        return new TabRankFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_tab_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyText = view.findViewById(R.id.tv_tab_rank_empty);
        ListView listView = view.findViewById(R.id.lv_tab_rank);
        adapter = new RankListAdapter(getActivity(), this);
        listView.setAdapter(adapter);
        refreshData();
    }

    public void refreshData() {
        if (adapter == null) {
            return;
        }
        List<RankBean> ranks = RankBiz.getInstance().getRankMap(OutTopFrg.rankType).get(title);
        if (ranks == null) {
            ranks = new ArrayList<>();
        }
        int iconRes = TextUtils.equals(title, getString(R.string.crystal)) ? R.drawable.icon_diamond : R.drawable.icon_coin;
        adapter.setData(ranks, title, iconRes, R.color.common_main_text, new Badge());
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(ranks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void openLiveRoom(RankBean bean) {
        IntentLauncher.openLiveShow(getActivity(), String.valueOf(bean.roomId));
    }

    public void openUserInfo(RankBean bean) {
        IntentLauncher.openUserCenter(getActivity(), String.valueOf(bean.userId));
    }
}
