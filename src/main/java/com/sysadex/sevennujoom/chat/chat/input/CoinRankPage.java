/*
 * Full-screen page laid over the activity's content, showing a daily and a weekly coin ranking in
 * two swipeable tabs plus a bottom bar with the current user's own rank. buildTabs makes one
 * RecyclerView per tab over the shared todayRanks and totalRanks lists, ordering them for
 * right-to-left layouts too. Two maps translate between pager positions and logical tab indexes.
 * onShow animates the page in and then calls loadData, whose response refills those lists in
 * place, refreshes the adapters and fills the bottom bar for the selected tab. Back presses, the
 * back button and onHide all animate the page out and detach it.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.EmptyViewFactory;
import com.sysadex.sevennujoom.android.adapter.RankPagerAdapter;
import com.sysadex.sevennujoom.android.affinity.PlugView;
import com.sysadex.sevennujoom.android.bean.AffinityInfo;
import com.sysadex.sevennujoom.android.bean.RankBean;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.RankHelpPopup;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.NumberFormatter;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.IconListView;
import com.sysadex.sevennujoom.chat.ChatRequests;
import com.sysadex.sevennujoom.chat.chat.ChatRoomActivity;
import com.sysadex.sevennujoom.chat.chat.adapter.RankAdapter;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoinRankPage extends PlugView implements RankAdapter.OnRankClickListener {


    /**
     * Logical tab indexes, independent of on-screen order. tabHolders and currentTab use these,
     * not pager positions.
     */
    public final int dailyTabIndex = 0;
    public final int weeklyTabIndex = 1;
    private ChatRoomActivity activity;
    private ImageView backButton;
    private View helpButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<String> tabTitles = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();
    /**
     * Keyed by logical tab index, so the daily holder is found the same way in both layout
     * directions.
     */
    private Map<Integer, TabHolder> tabHolders = new HashMap<>();
    private RankPagerAdapter adapter;
    /**
     * The list each tab's adapter shows, in pager-position order. The entries are todayRanks and
     * totalRanks themselves, so refilling those lists is what updates the tabs.
     */
    private List<List<RankBean>> rankLists = new ArrayList<>();
    /**
     * Maps a logical tab index to its pager position.
     */
    private Map<Integer, Integer> tabPositions = new HashMap<>();
    /**
     * Maps a pager position to its logical tab index, the inverse of tabPositions.
     */
    private Map<Integer, Integer> tabIndexes = new HashMap<>();
    private List<RankAdapter> listAdapters = new ArrayList<>();
    private View bottomRankLayout;
    private List<RankBean> todayRanks = new ArrayList<>();
    private List<RankBean> totalRanks = new ArrayList<>();
    /**
     * The user's own rank for each period, kept from the last response that carried one. Null
     * until then.
     */
    private RankBean todayUserRank;
    private RankBean totalUserRank;
    /**
     * Logical index of the selected tab. refreshUserRank uses it to pick which user rank to show.
     */
    private int currentTab = 0;
    private View myselfRankView;
    private HeadgearAvatarView headerAvatar;
    private TextView nameText;
    private SimpleDraweeView unionBadge;
    private IconListView badgeList;
    private TextView affinityText;
    private View liveView;
    private TextView valueText;
    private TextView rankText;
    private RelativeLayout loadingMask;
    private ProgressBar progressBar;
    private View emptyTotalView;
    private View emptyTodayView;
    private View loadingView;
    private View errorView;
    /**
     * Attached to the error view, so a tap there retries the request through loadData.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadData();
        }
    };
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try {
                // The selected position is mapped to a logical index before the bottom bar is
                // refreshed. Any exception is printed and swallowed, so tab selection carries on.
                currentTab = tabIndexes.get(tab.getPosition());
                refreshUserRank();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
    /**
     * True while a ranking request is in flight. loadData returns early meanwhile, so a retry tap
     * and the open animation cannot start two requests.
     */
    private boolean requesting;
    /**
     * Passed unchanged to getContributionList.
     */
    private int rankType;
    private View topBar;

    /**
     * Re-applies the app theme on every call, so inflate has it in place before inflating.
     */
    @Override
    protected int getLayoutId2() {
        activity.setTheme(R.style.MyAppStyle);
        return R.layout.view_chat_consume_rank;
    }

    @Override
    public void inflate() {
        if (getLayoutId2() == 0) {
            throw new IllegalStateException("getLayoutId() return is 0");
        }

        // Inflate with the activity, which getLayoutId2() has given the app theme
        rootView = View.inflate(activity, getLayoutId2(), null);
    }


    public CoinRankPage(ChatRoomActivity activity,int rankType) {
        super();
        this.rankType = rankType;
        this.activity = activity;
    }

    @Override
    protected void initViews(View view) {
        // The error view carries retryListener. The two empty views, one per tab, get a white
        // background so they cover the list they stand in for.
        errorView = EmptyViewFactory.getInstance().createSimpleView(activity, 6, retryListener);
        emptyTodayView = EmptyViewFactory.getInstance().createSimpleView(activity, 7, null);
        emptyTotalView = EmptyViewFactory.getInstance().createSimpleView(activity, 7, null);
        emptyTodayView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        emptyTotalView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));

        topBar = findView(R.id.rl_topbar);
        // Top padding equal to the status bar height keeps the top bar clear of the status bar.
        topBar.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        backButton = (ImageView) findView(R.id.iv_back);
        helpButton = findView(R.id.iv_rank_help);
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewpager);
        setupTabs();


        bottomRankLayout = findView(R.id.fl_affinity_rank_bottom);
        myselfRankView = findView(R.id.myself_rank_bottom);
        myselfRankView.setBackgroundColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.appbar_bg));


        bindHeaderViews();

        loadingMask = (RelativeLayout) findView(R.id.loading_mask);
        progressBar = (ProgressBar) findView(R.id.pb_rank_view);
        loadingView = EmptyViewFactory.getInstance().createSimpleView(activity, 5, null);
        // The loading mask starts visible and clickable, so touches are absorbed until the first
        // response hides it.
        loadingMask.setVisibility(View.VISIBLE);
        loadingMask.setClickable(true);
        progressBar.setVisibility(View.VISIBLE);
        bindListeners();
    }

    private void setupTabs() {
        buildTabs();
        // Starts on the daily tab. tabPositions turns this into pager position 0, or position 1 in
        // a right-to-left layout.
        currentTab = 0;
        adapter = new RankPagerAdapter(tabTitles, tabViews);
        viewPager.removeAllViews();
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        viewPager.setCurrentItem(tabPositions.get(currentTab));
    }

    private void buildTabs() {
        tabTitles.clear();
        tabViews.clear();
        rankLists.clear();
        tabPositions.clear();
        tabIndexes.clear();
        listAdapters.clear();
        tabHolders.clear();
        // In a left-to-right layout, daily is at position 0 and weekly at position 1.
        // Right-to-left reverses the on-screen order, so daily sits at position 1 and both maps
        // swap 0 and 1.
        if (!MyApplication.isRtlLayout) {
            rankLists.add(todayRanks);
            rankLists.add(totalRanks);
            tabPositions.put(0, 0);
            tabPositions.put(1, 1);
            tabIndexes.put(0, 0);
            tabIndexes.put(1, 1);
            tabTitles.add(MyApplication.getInstance().getLocalizedString(R.string.daily_ranking));
            tabTitles.add(MyApplication.getInstance().getLocalizedString(R.string.week_ranking));
        } else {
            rankLists.add(totalRanks);
            rankLists.add(todayRanks);
            tabPositions.put(1, 0);
            tabPositions.put(0, 1);
            tabIndexes.put(0, 1);
            tabIndexes.put(1, 0);
            tabTitles.add(MyApplication.getInstance().getLocalizedString(R.string.week_ranking));
            tabTitles.add(MyApplication.getInstance().getLocalizedString(R.string.daily_ranking));
        }
        // Here i is the pager position. Each holder is stored under its logical index, while
        // adapters and tab views are added in position order to match tabTitles.
        for (int i = 0; i < tabTitles.size(); i++) {

            View tabView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.frg_affinity_tab, null);
            TabHolder tabHolder = new TabHolder(tabView);
            tabHolders.put(tabIndexes.get(i), tabHolder);
            RecyclerView recyclerView = tabHolder.recyclerView;

            // The add view overlays the list for the empty state. It stays hidden until
            // refreshAdapters finds that list empty, and is clickable so taps stop there.
            tabHolder.addView.setClickable(true);
            tabHolder.addView.setVisibility(View.GONE);


            LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
            recyclerView.addItemDecoration(new DividerItemDecoration(rootView.getContext(), DividerItemDecoration.VERTICAL));
            recyclerView.setLayoutManager(layoutManager);
            RankAdapter rankAdapter = new RankAdapter(rankLists.get(i));
            recyclerView.setVerticalScrollBarEnabled(false);
            recyclerView.setAdapter(rankAdapter);
            rankAdapter.setOnRankClickListener(this);

            listAdapters.add(rankAdapter);
            tabViews.add(tabView);
        }

    }

    private void bindHeaderViews() {
        headerAvatar = (HeadgearAvatarView) findView(R.id.iv_rank_normal_header);
        nameText = (TextView) findView(R.id.tv_rank_name);
        unionBadge = findView(R.id.sv_union_badge);
        badgeList = (IconListView) findView(R.id.ilv_badge);
        affinityText = (TextView) findView(R.id.tv_rank_affinity);
        liveView = findView(R.id.v_live);
        valueText = (TextView) findView(R.id.tv_rank_value);
        rankText = (TextView) findView(R.id.tv_rank_view_end);

        liveView.setVisibility(View.GONE);
    }


    private void bindListeners() {
        // A clickable root keeps taps on the page from reaching the chat room underneath.
        rootView.setClickable(true);
        backButton.setOnClickListener(new BackClickListener(this));
        helpButton.setOnClickListener(new HelpClickListener(this));
    }

    final void onBackClick(View view) {
        onHide();
    }

    final void onHelpClick(View view) {
        RankHelpPopup.getInstance().showHelp(activity, helpButton, MyApplication.getResourceString(R.string.chat_coin_rank_help));
    }

    @Override
    public void onShow() {
        // Data is requested only after the enter animation ends.
        AnimUtil.animateIn(rootView, new AnimUtil.AnimEndCallback() {
            @Override
            public void onAnimEnd() {
                loadData();
            }
        });
    }

    @Override
    public void onHide() {
        // Nothing has been inflated yet, so there is nothing to animate or detach.
        if (rootView == null) {
            return;
        }

        AnimUtil.animateOut(rootView, new AnimUtil.AnimEndCallback() {
            @Override
            public void onAnimEnd() {
                detach();
            }
        });
    }

    public void loadData() {
        if (requesting) {
            return;
        }

        requesting = true;
        // Clears any error view from the mask and shows the spinner for the new attempt.
        if (loadingMask != null) {
            loadingMask.removeAllViews();
            loadingMask.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.VISIBLE);
        ChatRequests.getContributionList(rankType).enqueue(new BeanCallback<AffinityInfo>(AffinityInfo.class) {
            @Override
            protected void onSuccess(AffinityInfo affinityBean) {

                requesting = false;
                loadingMask.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                // A missing body or data block, or a non-zero code, ends in the error view.
                if (affinityBean == null || affinityBean.dataInfo == null) {
                    showError();
                    return;
                }
                if (affinityBean.code == 0) {
                    AffinityInfo.AffinityBean dataInfo = affinityBean.dataInfo;
                    // Each list is replaced only when the response holds a non-empty one, so an
                    // empty or missing list keeps the previous rows. The lists are refilled in
                    // place because the tab adapters hold these same list objects.
                    if (dataInfo.todayRankBean != null && dataInfo.todayRankBean.rankBeenList != null && dataInfo.todayRankBean.rankBeenList.size() > 0) {
                        todayRanks.clear();
                        todayRanks.addAll(dataInfo.todayRankBean.rankBeenList);
                    }
                    if (dataInfo.totalRankBean != null && dataInfo.totalRankBean.rankBeenList != null && dataInfo.totalRankBean.rankBeenList.size() > 0) {
                        totalRanks.clear();
                        totalRanks.addAll(dataInfo.totalRankBean.rankBeenList);
                    }
                    // The user's own ranks are likewise kept unless the response carries a new
                    // one.
                    if (dataInfo.todayRankBean != null && dataInfo.todayRankBean.userRankBean != null) {
                        todayUserRank = dataInfo.todayRankBean.userRankBean;
                    }
                    if (dataInfo.totalRankBean != null && dataInfo.totalRankBean.userRankBean != null) {
                        totalUserRank = dataInfo.totalRankBean.userRankBean;
                    }
                    refreshAdapters();
                    refreshUserRank();
                } else {
                    showError();
                }
            }

            @Override
            protected void onError() {
                // The error path clears the flag too, so the retry button can start a new request.
                requesting = false;
                showError();
            }
        });
    }

    private void showError() {
        if (loadingMask != null) {
            loadingMask.removeAllViews();
            loadingMask.addView(errorView);
            loadingMask.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
    }

    public void refreshAdapters() {
        // Both the pager adapter and every list adapter are notified, since either list may have
        // changed.
        adapter.notifyDataSetChanged();
        for (RankAdapter rankAdapter :
                listAdapters) {
            rankAdapter.notifyDataSetChanged();
        }
        // An empty daily list puts emptyTodayView into the daily tab's overlay, and a non-empty
        // one hides the overlay. The weekly block below does the same with emptyTotalView.
        if (todayRanks.size() == 0) {
            FrameLayout fl = (FrameLayout) tabHolders.get(dailyTabIndex).addView;
            if (fl != null) {
                fl.removeAllViews();
                fl.addView(emptyTodayView);
                fl.setVisibility(View.VISIBLE);
            }
        } else {
            tabHolders.get(dailyTabIndex).addView.setVisibility(View.GONE);
        }

        if (totalRanks.size() == 0) {
            FrameLayout fl = (FrameLayout) tabHolders.get(weeklyTabIndex).addView;
            if (fl != null) {
                fl.removeAllViews();
                fl.addView(emptyTotalView);
                fl.setVisibility(View.VISIBLE);
            }
        } else {
            tabHolders.get(weeklyTabIndex).addView.setVisibility(View.GONE);
        }
    }

    private void refreshUserRank() {
        switch (currentTab) {
            case dailyTabIndex:
                bindUserRank(todayUserRank);
                break;

            case weeklyTabIndex:
                bindUserRank(totalUserRank);
                break;
        }
    }

    private void bindUserRank(RankBean rankBean) {
        // With no rank from the server, a placeholder is built from the current user with zero
        // coins. With no logged-in user, the bottom bar is hidden instead.
        if (rankBean == null) {
            rankBean = new RankBean();
            User currentUser = MyApplication.getCurrentUser();
            if (currentUser == null) {
                bottomRankLayout.setVisibility(View.GONE);
                return;
            }
            rankBean.headPic = currentUser.getHeadPic();
            rankBean.consumeCoin = 0;
            rankBean.fansLevel = 0;
            rankBean.nickName = currentUser.getNickName();
            rankBean.currenRank = 0;
            rankBean.ranBadge = currentUser.getBadges();
        }
        bottomRankLayout.setVisibility(View.VISIBLE);
        valueText.setVisibility(View.GONE);
        rankText.setVisibility(View.VISIBLE);
        // Ranks 1 to 3 show a medal drawable with empty text, and 0 shows the unranked string.
        // Ranks 4 to 99 show the number, so 42 shows 42. Anything else, whether 100 and up or
        // negative, shows 99+.
        switch (rankBean.rank) {
            case 1:
                rankText.setText("");
                rankText.setBackgroundResource(R.drawable.icon_template_num1);
                break;

            case 2:
                rankText.setText("");
                rankText.setBackgroundResource(R.drawable.icon_template_num2);
                break;

            case 3:
                rankText.setText("");
                rankText.setBackgroundResource(R.drawable.icon_template_num3);
                break;

            default:
                // Clears a medal background left over from an earlier bind.
                rankText.setBackgroundResource(0);
                String rankTextStr;
                if (rankBean.rank == 0) {
                    rankText.setText(R.string.unranked);

                } else {
                    if (rankBean.rank < 100 && rankBean.rank > 0) {
                        rankTextStr = rankBean.rank + "";
                    } else {
                        rankTextStr = "99+";
                    }
                    rankText.setText(rankTextStr);
                }
                break;
        }


        affinityText.setText(NumberFormatter.format(rankBean.consumeCoin));

        headerAvatar.stillAd(rankBean.headPic, rankBean.headgearId, R.drawable.default_head);
        headerAvatar.setVip(MyApplication.getCurrentUser().getVipValue(),16);
        nameText.setText(rankBean.nickName);
        // The union badge is shown only when a URL is present, and that URL is resolved through
        // ApiConstants before loading.
        if (TextUtils.isEmpty(rankBean.familybadgeUrl)) {
            unionBadge.setVisibility(View.GONE);
        } else {
            unionBadge.setVisibility(View.VISIBLE);
            ImageUtils.loadUrl(unionBadge, ApiConstants.resolveUrl(rankBean.familybadgeUrl));
        }

        badgeList.setBadgeList(new Badge().queryUserBadgeList(MyApplication.getInstance(), rankBean.ranBadge));

    }


    @Override
    public boolean onBackPressed() {
        onHide();
        return true;
    }

    @Override
    public void onItemClick(RankBean rankBean, int position) {
        // A live user (isLive equal to 1) opens their live room by room id. Any other value opens
        // their user page by user id.
        if (rankBean.isLive == 1) {
            IntentLauncher.openLiveShow(activity, String.valueOf(rankBean.roomId));
        } else {
            IntentLauncher.openUserCenter(activity, String.valueOf(rankBean.userId));
        }

    }

    /**
     * Views from one inflated tab layout: the ranking list, and the overlay frame that
     * refreshAdapters fills when that tab's list is empty.
     */
    private class TabHolder {

        public RecyclerView recyclerView;
        public View addView;

        public TabHolder(View tabView) {
            recyclerView = (RecyclerView) tabView.findViewById(R.id.adlist_rank);
            addView = tabView.findViewById(R.id.fl_add);
        }

    }
}
