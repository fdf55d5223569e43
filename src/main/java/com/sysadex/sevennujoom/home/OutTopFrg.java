/*
 * Shows a rank screen with three pager tabs (crystal, coin, guild), each a TabRankFragment.
 * refreshRankData asks RankBiz for the daily or weekly lists and for the union rank, and
 * dataCallback stores the results in fields. saveAndShowRanks then puts them into RankBiz's map
 * under the tab titles and tells each attached tab fragment to refresh on the UI thread. In
 * right-to-left layouts the tab order is reversed, and selected positions are mirrored back for
 * tracking; the static currentTab, rankType and skipCache are shared by every instance.
 */
package com.sysadex.sevennujoom.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.TabRankPagerAdapter;
import com.sysadex.sevennujoom.android.biz.RankBiz;
import com.sysadex.sevennujoom.android.bean.RankBean;
import com.sysadex.sevennujoom.android.bean.RankDailyMainInfo;
import com.sysadex.sevennujoom.android.bean.RankWeeklyMainInfo;
import com.sysadex.sevennujoom.android.bean.ResponseDataBase;
import com.sysadex.sevennujoom.android.bean.UnionRankInfo;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.MainTabTracker;
import com.sysadex.sevennujoom.android.events.RankEvents;
import com.sysadex.sevennujoom.android.fragments.BaseEventFragment;
import com.sysadex.sevennujoom.android.fragments.TabRankFragment;
import com.sysadex.sevennujoom.shortvideo.util.SvScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OutTopFrg extends BaseEventFragment implements MsgDotListener {

    /**
     * Tab indexes follow the order in which setupTabs adds the titles, before any RTL reversal.
     */
    public static final int TAB_CRYSTAL = 0;
    public static final int TAB_COIN = 1;
    public static final int TAB_GUILD = 2;
    /**
     * Static, so the last selected tab carries over to a new instance; in RTL, rebuildTabFragments
     * resets it to the last tab.
     */
    public static int currentTab = TAB_CRYSTAL;
    /**
     * Key passed to getRankMap; set to "daily_rank" or "week_rank" by whichever rank list loaded
     * last.
     */
    public static String rankType = "daily_rank";
    /**
     * True after a failed load, when saveAndShowRanks stored nothing in the rank map.
     */
    public static boolean skipCache;
    /**
     * Chooses weekly over daily lists in refreshRankData and in the guild conversion; the fragment
     * itself never sets it.
     */
    public boolean weekly;
    View msgDotView;
    private Activity activity;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabRankPagerAdapter pagerAdapter;
    private ProgressBar progressBar;
    private View rootView;
    private List<String> tabTitles = new ArrayList<>();
    private List<TabRankFragment> tabFragments = new ArrayList<>();
    List<RankBean> crystalRanks;
    List<RankBean> coinRanks;
    List<RankBean> guildRanks;
    UnionRankInfo unionRankInfo;
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try {
                currentTab = tab.getPosition();
                // For example, in RTL with three tabs, selecting displayed tab 0 reports position
                // 2, the guild tab, since the titles were reversed.
                loadTabData(MyApplication.isRtlLayout ? tabTitles.size() - 1 - currentTab : currentTab);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    private RankBiz.RankCallback dataCallback = new RankBiz.RankCallback() {
        @Override
        public void onRankLoaded(ResponseDataBase info, int rankType) {
            switch (rankType) {
                case RankBiz.TYPE_DAILY:
                    // Sets the shared key first so that getRankMap below reads the map for the
                    // type just loaded.
                    OutTopFrg.rankType = "daily_rank";
                    RankDailyMainInfo dailyMainInfo = (RankDailyMainInfo) info;
                    // A missing section keeps the list from the previous load instead of clearing
                    // it.
                    if (null != dailyMainInfo && null != dailyMainInfo.dataInfo) {
                        if (dailyMainInfo.dataInfo.crystalListBean != null) {
                            crystalRanks = dailyMainInfo.dataInfo.crystalListBean.currenList;
                        }
                        if (dailyMainInfo.dataInfo.coinListBean != null) {
                            coinRanks = dailyMainInfo.dataInfo.coinListBean.currenList;
                        }
                    }
                    break;
                case RankBiz.TYPE_WEEKLY:
                    OutTopFrg.rankType = "week_rank";
                    RankWeeklyMainInfo weeklyMainInfo = (RankWeeklyMainInfo) info;
                    if (null != weeklyMainInfo && null != weeklyMainInfo.dataInfo) {
                        if (weeklyMainInfo.dataInfo.crystalListBean != null) {
                            crystalRanks = weeklyMainInfo.dataInfo.crystalListBean.currenList;
                        }
                        if (weeklyMainInfo.dataInfo.coinListBean != null) {
                            coinRanks = weeklyMainInfo.dataInfo.coinListBean.currenList;
                        }
                    }
                    break;
                default:
                    break;
            }


            saveAndShowRanks(RankBiz.getInstance().getRankMap(OutTopFrg.rankType), false);
        }

        @Override
        public void onUnionRankLoaded(ResponseDataBase info) {
            unionRankInfo = (UnionRankInfo) info;
            // Uses whichever key the last rank list set, so the union result joins that map.
            saveAndShowRanks(RankBiz.getInstance().getRankMap(rankType), false);

        }

        @Override
        public void onFailure() {
            // Dropping the union info empties the guild list; skip=true leaves the map as it was
            // but still refreshes the tabs.
            unionRankInfo = null;
            saveAndShowRanks(RankBiz.getInstance().getRankMap(rankType), true);
        }
    };

    public static OutTopFrg newInstance() {
        OutTopFrg fragment = new OutTopFrg();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        return inflater.inflate(R.layout.frg_rank_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != view) {
            rootView = view;
            initViews();
            // Runs before the delayed setupTabs, so an early reply finds no tab fragments and only
            // fills the rank map.
            refreshRankData(false);

        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment is shown again while attached.
        if (!hidden && isAdded()) {
            refreshRankData(false);
        }
    }


    private void initViews() {

        View rankTitle = rootView.findViewById(R.id.fl_rank_title);
        SvScreenUtils.Companion.setToolBarLayout(rankTitle);
        msgDotView = rootView.findViewById(R.id.v_home_msg_dot);
        toolbar = (Toolbar) rootView.findViewById(R.id.rank_toolbar);
        toolbar.setNavigationOnClickListener(new OutTopClickListener(this));
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_rank_view);

        // Tabs are built 100 ms later, and only if the fragment is still attached, because
        // getString needs an attached fragment.
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    setupTabs();
                }
            }
        }, 100);

    }

    /**
     * Finishes the host activity.
     */
    final void onBackClicked(View view) {
        activity.finish();
    }

    private void setupTabs() {
        tabTitles.clear();
        tabTitles.add(getString(R.string.crystal));
        tabTitles.add(getString(R.string.gold_coin_rank));
        tabTitles.add(getString(R.string.discover_guild));
        // rebuildTabFragments reverses the list in RTL.

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout_home);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager_rank);
        rebuildTabFragments();
        pagerAdapter = new TabRankPagerAdapter(getChildFragmentManager(), tabTitles, tabFragments);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setData(tabTitles, tabFragments);
        tabLayout.setupWithViewPager(viewPager);
        // Added after setupWithViewPager; removeTabs takes the listener off again before any
        // rebuild.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // In RTL this selects the last page, which holds the first title added.
        viewPager.setCurrentItem(currentTab);
    }

    /**
     * Sends tracking events only; takes the tab's place in the added order (not mirrored), and
     * positions other than 0 to 2 are ignored.
     */
    private void loadTabData(int position) {
        switch (position) {
            case TAB_CRYSTAL:
                RankEvents.openCrystalRank();
                break;
            case TAB_COIN:
                RankEvents.openCoinRank();
                break;
            case TAB_GUILD://发现工会事件
                MainTabTracker.trackGuildTab();
                break;

        }
    }

    /**
     * Clears old tabs and fragments and reverses the titles in RTL. It then adds one tab and one
     * new TabRankFragment per title, selects the tab at currentTab, and links each fragment back
     * to this one.
     */
    private void rebuildTabFragments() {
        removeTabs();
        if (MyApplication.isRtlLayout) {
            Collections.reverse(tabTitles);
            currentTab = tabTitles.size() - 1;
        }
        if (null == tabFragments) {
            tabFragments = new ArrayList<>();
        } else {
            tabFragments.clear();
        }

        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            if (i == currentTab) {
                tabLayout.addTab(tab, true);
            } else {
                tabLayout.addTab(tab, false);
            }
            TabRankFragment fragment = TabRankFragment.newInstance();
            fragment.title = tabTitles.get(i);
            fragment.outTopFrg = this;
            tabFragments.add(fragment);
        }

    }


    /**
     * With clear=true, the progress bar is hidden and the union rank is always reloaded; with
     * clear=false, the bar is shown and the union rank is reloaded only when none is held. Either
     * way, the daily or weekly list is requested according to weekly.
     */
    public void refreshRankData(boolean clear) {

        if (!clear) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        if (unionRankInfo == null || clear) {
            RankBiz.getInstance().loadUnionRank(dataCallback);
        }

        if (weekly) {
            RankBiz.getInstance().loadRankList(RankBiz.TYPE_WEEKLY, dataCallback);
        } else {
            RankBiz.getInstance().loadRankList(RankBiz.TYPE_DAILY, dataCallback);
        }
    }

    /**
     * Returns early once the fragment is detached. Guild ranks come from the union info for the
     * daily or weekly period. Unless skip is set, the three lists go into rankMap keyed by the
     * same strings used as tab titles.
     */
    private void saveAndShowRanks(Map<String, List<RankBean>> rankMap, boolean skip) {
        if (isDetached()) return;

        if (unionRankInfo == null) {
            guildRanks = null;
        } else {
            guildRanks = unionRankInfo.bean2RankBean(weekly);
        }
        skipCache = skip;

        if (!skip) {
            RankBiz.getInstance().putRanks(rankMap, MyApplication.getResourceString(R.string.crystal), crystalRanks);
            RankBiz.getInstance().putRanks(rankMap, MyApplication.getResourceString(R.string.gold_coin_rank), coinRanks);
            RankBiz.getInstance().putRanks(rankMap, MyApplication.getResourceString(R.string.discover_guild), guildRanks);
        }

        // Views are touched only on the activity's UI thread, and fragments not yet added are left
        // alone.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);

                for (TabRankFragment fragment : tabFragments) {
                    if (fragment.isAdded()) {
                        fragment.refreshData();
                    }
                }
            }
        });
    }


    /**
     * Empties the crystal and coin lists in place, which also empties the lists held by the
     * response beans they came from; guild ranks are untouched.
     */
    private void clearRankLists() {
        if (crystalRanks != null) {
            crystalRanks.clear();
        }
        if (coinRanks != null) {
            coinRanks.clear();
        }
    }

    private void removeTabs() {
        if (null != tabLayout) {
            tabLayout.removeAllTabs();
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        if (null != tabFragments) {
            tabFragments.clear();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only visible is used, and the other two flags are ignored. msgDotView is set in initViews,
     * so this must not be called before the view exists.
     */
    @Override
    public void setMsgDotVisible(boolean visible, boolean isNotMainTab, boolean isOutsideVip) {
        if (visible) {
            msgDotView.setVisibility(View.VISIBLE);
        } else {
            msgDotView.setVisibility(View.GONE);
        }
    }

}
