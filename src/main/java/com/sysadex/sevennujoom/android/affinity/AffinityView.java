/*
 * Shows a full-screen affinity panel for one user: header totals, a two-tab pager of daily and
 * weekly rank lists, and a bottom bar with the logged-in viewer's own rank. PlugView.attachTo
 * drives inflate and initViews, which build the tabs, adapters and listeners; onShow then animates
 * the view in, measures the header and starts loadRanks. One AffinityBiz request refills the
 * todayRanks and totalRanks lists that the adapters already hold, after which refreshAdapters and
 * updateSelfRank redraw. Tab ids (dailyTab, weekTab) are kept apart from pager positions through
 * two maps, because right-to-left layouts put the weekly tab first.
 */
package com.sysadex.sevennujoom.android.affinity;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.sysadex.sevennujoom.android.adapter.AffinityRankAdapter;
import com.sysadex.sevennujoom.android.adapter.AffinityRankAdapter.OnItemClickListener;
import com.sysadex.sevennujoom.android.adapter.RankPagerAdapter;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.activities2.EmptyViewFactory;
import com.sysadex.sevennujoom.android.bean.AffinityInfo;
import com.sysadex.sevennujoom.android.bean.RankBean;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.biz.AffinityBiz;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.UserCardDialog2;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.util.NumberFormatter;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.IconListView;
import com.sysadex.sevennujoom.android.views.ticker.TickerUtils;
import com.sysadex.sevennujoom.android.views.ticker.TickerView;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the item click listener for both rank adapters, opening a user card for a tapped row.
 */
public class AffinityView extends PlugView implements OnItemClickListener {
    //变量
    private Context context;
    /**
     * Sent as the target id of the affinity request and given to the user card dialog; set by the
     * constructor or by setUserIdAndLive.
     */
    private int userId;
    /**
     * Read when adapters are built in buildTabs and again each time updateSelfRank runs; when true
     * the self-rank bar stays hidden.
     */
    private boolean isLive;

    //常量
    public final int dailyTab = 0;
    public final int weekTab = 1;

    /**
     * Measured height of the top header, -1 until onShow measures it; while it is -1 the offset
     * listener never matches, so the shadow never moves to the AppBar.
     */
    private int headerHeight = -1;
    /**
     * Records which view currently holds the shadow, so the offset listener changes elevations
     * only when the collapsed state flips.
     */
    private boolean elevated = false;

    //子视图
    private View topBar;
    private ImageView backButton;
    private TextView ruleText;

    private SwipeRefreshLayout refreshLayout;
    private CoordinatorLayout contentLayout;
    private AppBarLayout appBarLayout;
    private View topRootView;
    private TickerView dailyAffinityNum;
    private TextView totalAffinityNum;
    private TextView totalCrystalNum;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<String> tabTitles = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();
    /**
     * Keyed by tab id, so refreshAdapters finds the daily or weekly holder whatever the RTL order.
     */
    private Map<Integer, TabHolder> tabHolders = new HashMap<>();
    /**
     * Indexed by pager position and holding the very list objects todayRanks and totalRanks, which
     * the adapters share; those lists are therefore cleared and refilled in place, never
     * reassigned.
     */
    private List<List<RankBean>> rankLists = new ArrayList<>();
    private Map<Integer, Integer> tabToPosition = new HashMap<>();
    private Map<Integer, Integer> positionToTab = new HashMap<>();
    private RankPagerAdapter tabPagerAdapter;

    private List<AffinityRankAdapter> rankAdapters = new ArrayList<>();

    private View emptyTodayView;
    private View emptyTotalView;

    private View affinityRankBottom;
    private View myselfRankBottom;


    private HeadgearAvatarView rankHeader;
    ImageView wingLeft;
    ImageView wingRight;
    private TextView rankName;
    private TextView rankAffinity;

    private View liveView;
    private ImageView rankVipIcon;

    private IconListView badgeList;
    private SimpleDraweeView unionBadge;

    private View rankViewStart;
    private TextView rankViewEnd;
    private TextView selfNotInRank;

    /**
     * Guards loadRanks so a second call is ignored until the current request reports success or
     * failure.
     */
    private boolean requesting;
    /**
     * Passed to each AffinityRankAdapter in buildTabs and compared in bindRankView; 0 means no
     * family is set.
     */
    private int familyId;

    private List<RankBean> todayRanks = new ArrayList<>();
    private List<RankBean> totalRanks = new ArrayList<>();

    /**
     * Must be called before attachTo for the adapters to receive the value, because buildTabs
     * reads it while initViews runs; bindRankView reads the value current at bind time.
     */
    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    /**
     * The viewer's own entry per tab from the last response that carried one; while null,
     * bindRankView builds a placeholder from the current user.
     */
    private RankBean todayUserRank;
    private RankBean totalUserRank;

    /**
     * Turns the badge data of a rank entry into the list shown by badgeList.
     */
    Badge badgeHelper = new Badge();

    @Override
    protected int getLayoutId2() {
        // The theme is set before the layout id is returned, so inflation in inflate resolves
        // attributes against MyAppStyle.
        context.setTheme(R.style.MyAppStyle);
        return R.layout.view_affinity;
    }

    /**
     * Inflates with the stored context rather than the current activity used by the base class, so
     * the theme that getLayoutId2 sets on that context applies; a layout id of 0 is rejected.
     */
    @Override
    public void inflate() {
        if (getLayoutId2() == 0) {
            throw new IllegalStateException("getLayoutId() return is 0");
        }

        rootView = View.inflate(context, getLayoutId2(), null);
    }


    //当前在的tabIndex
    private int currentTab = 0;
    //retryClick
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retries the whole request; the requesting guard ignores it while one is still in
            // flight.
            loadRanks();
        }
    };
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try {
                int position = tab.getPosition();
                // Translates the selected pager position into a tab id; a missing mapping would
                // unbox null and be caught below, leaving currentTab and the bar unchanged.
                currentTab = positionToTab.get(position);
                updateSelfRank();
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

    //完全折叠时阴影放在AppBar上,否则放在顶栏上
    AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Below API 19 elevation is never changed.
            if (Build.VERSION.SDK_INT < 19) {
                return;
            }
            // Fully collapsed when the absolute offset equals the header height; with headerHeight
            // 300, an offset of -300 moves the 4dp shadow onto the AppBar and a later offset of
            // -120 moves it back to the top bar.
            if (headerHeight == Math.abs(verticalOffset)) {
                if (!elevated) {
                    ViewCompat.setElevation(appBarLayout, ScreenUtils.dipToPxTyped(4.0F));
                    ViewCompat.setElevation(topBar, ScreenUtils.dipToPxTyped(0.0F));
                    elevated = true;
                }
            } else {
                if (elevated) {
                    ViewCompat.setElevation(appBarLayout, ScreenUtils.dipToPxTyped(0.0F));
                    ViewCompat.setElevation(topBar, ScreenUtils.dipToPxTyped(4.0F));
                    elevated = false;
                }
            }
        }
    };

    private ProgressBar progressBar;
    private RelativeLayout loadingMask;
    private View loadingView;
    private AffinityBiz affinityApi;
    //error
    private View errorView;

    /**
     * Only stores the arguments and creates the API helper; views are built later, when attachTo
     * calls initViews.
     */
    public AffinityView(Context context, int userId) {
        this.userId = userId;
        this.context = context;
        affinityApi = new AffinityBiz();
    }

    @Override
    protected void initViews(View view) {
        // The error view reuses retryClickListener so tapping it reloads; the two empty views have
        // no click action and get a white background so they fully cover the list beneath.
        errorView = EmptyViewFactory.getInstance().createSimpleView(context, 6, retryClickListener);
        emptyTodayView = EmptyViewFactory.getInstance().createSimpleView(context, 7, null);
        emptyTotalView = EmptyViewFactory.getInstance().createSimpleView(context, 7, null);
        emptyTodayView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        emptyTotalView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        topBar = findView(R.id.rl_topbar);
        topRootView = findView(R.id.top_root_view);
        // Top padding equal to the status bar height keeps the top bar's content below the status
        // bar.
        topBar.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        backButton = findView(R.id.iv_back);
        ruleText = findView(R.id.tv_rule);
        contentLayout = findView(R.id.affinity_content);
        appBarLayout = findView(R.id.app_bar_layout);
        dailyAffinityNum = findView(R.id.tv_daily_affinity_num);
        dailyAffinityNum.setCharacterList(TickerUtils.getDefaultListForUSCurrency());
        totalAffinityNum = findView(R.id.tv_total_affinity_num);
        totalCrystalNum = findView(R.id.tv_total_crystal_num);
        tabLayout = findView(R.id.tabLayout);
        viewPager = findView(R.id.viewpager);
        // Runs during initViews, so it sees isLive and familyId only if they were set before
        // attachTo.
        setupPager();
        affinityRankBottom = findView(R.id.fl_affinity_rank_bottom);
        myselfRankBottom = findView(R.id.myself_rank_bottom);
        myselfRankBottom.setBackgroundColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.appbar_bg));
        initRankViews();
        loadingMask = findView(R.id.loading_mask);
        progressBar = findView(R.id.pb_rank_view);
        loadingView = EmptyViewFactory.getInstance().createSimpleView(BaseActivity.mActivity, 5, null);
        // The mask is visible and clickable from the start, so the content below can't be tapped
        // until the first response hides it.
        loadingMask.setVisibility(View.VISIBLE);
        loadingMask.setClickable(true);
        progressBar.setVisibility(View.VISIBLE);
        bindListeners();
    }

    //初始化tab逻辑
    private void setupPager() {
        // Rebuilds all tab structures, then starts on the daily tab, which sits at position 1
        // under RTL.
        buildTabs();
        currentTab = dailyTab;
        tabPagerAdapter = new RankPagerAdapter(tabTitles, tabViews);
        viewPager.removeAllViews();
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        viewPager.setCurrentItem(tabToPosition.get(currentTab));
    }

    private void buildTabs() {
        // Every collection is cleared first so a repeated call doesn't stack duplicate tabs,
        // holders or adapters.
        tabTitles.clear();
        tabViews.clear();
        rankLists.clear();
        tabToPosition.clear();
        positionToTab.clear();
        rankAdapters.clear();
        tabHolders.clear();
        // Left to right, position 0 is daily and 1 is weekly; under RTL the order is swapped and
        // every structure follows it, so for each i, rankLists.get(i), positionToTab.get(i) and
        // tabTitles.get(i) describe the same tab.
        if (!MyApplication.isRtlLayout) {
            rankLists.add(todayRanks);
            rankLists.add(totalRanks);
            tabToPosition.put(dailyTab, 0);
            tabToPosition.put(weekTab, 1);
            positionToTab.put(0, dailyTab);
            positionToTab.put(1, weekTab);
            tabTitles.add(MyApplication.getInstance().getLocalizedString(R.string.daily_ranking));
            tabTitles.add(MyApplication.getInstance().getLocalizedString(R.string.week_ranking));
        } else {
            //RTL时周榜排在前面
            rankLists.add(totalRanks);
            rankLists.add(todayRanks);
            tabToPosition.put(weekTab, 0);
            tabToPosition.put(dailyTab, 1);
            // The literals 1 and 0 equal weekTab and dailyTab.
            positionToTab.put(0, 1);
            positionToTab.put(1, 0);
            tabTitles.add(MyApplication.getInstance().getLocalizedString(R.string.week_ranking));
            tabTitles.add(MyApplication.getInstance().getLocalizedString(R.string.daily_ranking));
        }
        for (int i = 0; i < tabTitles.size(); i++) {
            View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.frg_affinity_tab, null);
            TabHolder holder = new TabHolder(view);
            // Stored by tab id so later lookups don't depend on position.
            tabHolders.put(positionToTab.get(i), holder);
            RecyclerView recyclerView = holder.recyclerView;
            // The overlay container is clickable so taps don't reach the list under an empty view;
            // it stays hidden until refreshAdapters finds that tab empty.
            holder.addContainer.setClickable(true);
            holder.addContainer.setVisibility(View.GONE);
            LinearLayoutManager manager = new LinearLayoutManager(rootView.getContext());
            recyclerView.addItemDecoration(new DividerItemDecoration(rootView.getContext(), DividerItemDecoration.VERTICAL));
            recyclerView.setLayoutManager(manager);
            // The adapter gets the shared list for this position, so in-place updates to
            // todayRanks or totalRanks show after notifyDataSetChanged.
            AffinityRankAdapter rankAdapter = new AffinityRankAdapter(isLive, rankLists.get(i), familyId);
            recyclerView.setVerticalScrollBarEnabled(false);
            recyclerView.setAdapter(rankAdapter);
            rankAdapter.setOnItemClickListener(this);
            rankAdapters.add(rankAdapter);
            tabViews.add(view);
        }
    }

    private void initRankViews() {
        rankViewStart = findView(R.id.fl_rank_view_start);
        rankHeader = findView(R.id.iv_rank_normal_header);
        rankVipIcon = findView(R.id.iv_rank_normal_vip);
        rankName = findView(R.id.tv_rank_name);
        unionBadge = (SimpleDraweeView) findView(R.id.sv_union_badge);
        wingLeft = (ImageView) findView(R.id.iv_live_rank_wing_left);
        wingRight = (ImageView) findView(R.id.iv_live_rank_wing_right);
        badgeList = findView(R.id.ilv_badge);
        rankAffinity = findView(R.id.tv_rank_affinity);
        liveView = findView(R.id.v_live);
        rankViewEnd = findView(R.id.fl_rank_view_end);
        selfNotInRank = findView(R.id.tv_self_not_in_rank);
        // Every part of the self-rank bar starts hidden; updateSelfRank and bindRankView decide
        // what appears once data arrives.
        rankViewStart.setVisibility(View.GONE);
        liveView.setVisibility(View.GONE);
        rankViewEnd.setVisibility(View.GONE);
        selfNotInRank.setVisibility(View.GONE);
        affinityRankBottom.setVisibility(View.GONE);
    }

    private void bindListeners() {
        // A clickable root stops touches from falling through to views behind the panel.
        rootView.setClickable(true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHide();
            }
        });
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a relative help page path with the localized language code, adding the
                // login key only when a user is logged in and present.
                String url = "/AffinityLevel.shtml?lg=" + MyApplication.getInstance().getLocalizedString(R.string.help_language);
                if (MyApplication.isLoggedIn() && MyApplication.getCurrentUser() != null) {
                    url += "&login_key=" + MyApplication.getCurrentUser().getLoginKey();
                }
                IntentLauncher.openHelpPage(MyApplication.getInstance().getLocalizedString(R.string.affinity_rule), url);
            }
        });
    }

    @Override
    public void onShow() {
        // Header measurement, listener registration and loading wait for the enter animation to
        // end, by which time the header has been measured.
        AnimUtil.animateIn(rootView, new AnimUtil.AnimEndCallback() {
            @Override
            public void onAnimEnd() {
                if (topRootView != null) {
                    headerHeight = topRootView.getMeasuredHeight();
                }
                appBarLayout.addOnOffsetChangedListener(offsetListener);
                loadRanks();
            }
        });
    }

    @Override
    public void onHide() {
        // The listener is removed at once; detach runs only after the exit animation, and is
        // skipped when rootView is already null.
        appBarLayout.removeOnOffsetChangedListener(offsetListener);
        if (rootView != null) {
            AnimUtil.animateOut(rootView, new AnimUtil.AnimEndCallback() {
                @Override
                public void onAnimEnd() {
                    detach();
                }
            });
        }
    }

    public void loadRanks() {
        if (!requesting) {
            requesting = true;
            // Any earlier error view is removed so the mask shows only the spinner during the
            // request.
            if (loadingMask != null) {
                loadingMask.removeAllViews();
                loadingMask.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.VISIBLE);
            affinityApi.requestAffinityInfo(MyApplication.getLoginInfo(1), "" + userId, new AffinityBiz.AffinityInfoCallback() {
                @Override
                public void onFailure() {
                    // Reset before handling so a retry works after either outcome.
                    requesting = false;
                    showError();
                }

                @Override
                public void onAffinityInfo(AffinityInfo affinityInfo) {
                    requesting = false;
                    // The mask is hidden before validation; showError makes it visible again with
                    // the error view.
                    loadingMask.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    if (affinityInfo == null || affinityInfo.dataInfo == null) {
                        showError();
                        return;
                    }

                    // Only code 0 counts as success; any other code shows the error view.
                    if (affinityInfo.code == 0) {
                        final AffinityInfo.AffinityBean info = affinityInfo.dataInfo;
                        // Both the ticker and totalCrystalNum are driven by info.crystal.
                        int beforeDailyAffinity = info.crystal;
                        String displayAffinity = TextHelper.getZeroPlaceholder(String.valueOf(beforeDailyAffinity));
                        dailyAffinityNum.setText(displayAffinity);
                        // For a nonzero value the ticker first gets the text from
                        // TextHelper.getZeroPlaceholder and 300 ms later the formatted number, so
                        // it shows a change; a zero value keeps only the first text.
                        if (beforeDailyAffinity != 0) {
                            dailyAffinityNum.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String num = TextHelper.formatNumber(info.crystal).toString();
                                    dailyAffinityNum.setText(num);
                                }
                            }, 300);
                        }
                        totalAffinityNum.setText(TextHelper.formatNumber(info.totalFansScore));
                        totalCrystalNum.setText(TextHelper.formatNumber(info.crystal));
                        // A list is replaced only when the response has entries, so an empty or
                        // missing list keeps the previous rows on screen instead of clearing them.
                        if (info.todayRankBean != null && info.todayRankBean.rankBeenList != null
                                && info.todayRankBean.rankBeenList.size() > 0) {
                            todayRanks.clear();
                            todayRanks.addAll(info.todayRankBean.rankBeenList);
                        }
                        if (info.totalRankBean != null && info.totalRankBean.rankBeenList != null
                                && info.totalRankBean.rankBeenList.size() > 0) {
                            totalRanks.clear();
                            totalRanks.addAll(info.totalRankBean.rankBeenList);
                        }
                        // Likewise a missing user entry keeps the previous one.
                        if (info.todayRankBean != null && info.todayRankBean.userRankBean != null) {
                            todayUserRank = info.todayRankBean.userRankBean;
                        }
                        if (info.totalRankBean != null && info.totalRankBean.userRankBean != null) {
                            totalUserRank = info.totalRankBean.userRankBean;
                        }
                        // Lists and empty overlays are redrawn first, then the self-rank bar for
                        // the current tab.
                        refreshAdapters();
                        updateSelfRank();
                    } else {
                        showError();
                    }
                }
            });
        }
    }

    /**
     * Swaps the mask content for the error view, which retries on tap; the mask stays visible over
     * the content.
     */
    private void showError() {
        if (loadingMask != null) {
            loadingMask.removeAllViews();
            loadingMask.addView(errorView);
            loadingMask.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
    }

    public void refreshAdapters() {
        // The pager and every rank adapter are notified because their lists were refilled in
        // place.
        tabPagerAdapter.notifyDataSetChanged();
        for (AffinityRankAdapter adapter : rankAdapters) {
            adapter.notifyDataSetChanged();
        }
        //empty
        if (todayRanks.size() == 0) {
            FrameLayout add = (FrameLayout) this.tabHolders.get(dailyTab).addContainer;
            if (add != null) {
                add.removeAllViews();
                add.addView(emptyTodayView);
                add.setVisibility(View.VISIBLE);
            }
        } else {
            this.tabHolders.get(dailyTab).addContainer.setVisibility(View.GONE);
        }
        if (totalRanks.size() == 0) {
            FrameLayout add = (FrameLayout) this.tabHolders.get(weekTab).addContainer;
            if (add != null) {
                add.removeAllViews();
                add.addView(emptyTotalView);
                add.setVisibility(View.VISIBLE);
            }
        } else {
            this.tabHolders.get(weekTab).addContainer.setVisibility(View.GONE);
        }
    }

    private void updateSelfRank() {
        // The bar is shown only for a logged-in user outside live mode; currentTab picks which
        // stored entry to bind.
        if (MyApplication.isLoggedIn() && !isLive) {
            affinityRankBottom.setVisibility(View.VISIBLE);
            switch (currentTab) {
                case dailyTab:
                    bindRankView(todayUserRank);
                    break;
                case weekTab:
                    bindRankView(totalUserRank);
                    break;
            }
        } else {
            affinityRankBottom.setVisibility(View.GONE);
        }
    }

    private void bindRankView(RankBean rankBean) {
        // With no entry from the server, a placeholder is built from the current user with rank 0
        // and empty affinity, which always lands in the not-in-rank branch; with no current user
        // the bar is hidden instead.
        if (rankBean == null) {
            rankBean = new RankBean();
            User user = MyApplication.getCurrentUser();
            if (user == null) {
                affinityRankBottom.setVisibility(View.GONE);
                return;
            }
            rankBean.headPic = user.getHeadPic();
            rankBean.affintyVal = "";
            rankBean.fansLevel = 0;
            rankBean.nickName = user.getNickName();
            rankBean.currenRank = 0;
            rankBean.ranBadge = user.getBadges();
        }

        int rankId = rankBean.currenRank;
        // Not in rank means rank 0 with an empty or "0" affinity. Otherwise ranks 1 to 99 print as
        // the number and anything else as 99+: rank 5 shows 5, rank 150 shows 99+, and rank 0 with
        // affinity 120 also shows 99+.
        if (rankId == 0 && (TextUtils.isEmpty(rankBean.affintyVal) || "0".equals(rankBean.affintyVal))) {
            rankViewEnd.setVisibility(View.GONE);
            selfNotInRank.setVisibility(View.VISIBLE);
        } else {
            selfNotInRank.setVisibility(View.GONE);
            rankViewEnd.setVisibility(View.VISIBLE);
            String rank = "";
            if (rankId < 100 && rankId > 0) {
                rank += rankId;
            } else {
                rank = "99+";
            }
            rankViewEnd.setText(rank);
        }

        rankHeader.stillAd(rankBean.headPic, rankBean.headgearId, R.drawable.default_head);
        if (MyApplication.getCurrentUser() != null) {
            // The VIP icon comes from the current user, not from rankBean.
            VipBadgeHelper.showVipIcon(MyApplication.getCurrentUser().getVipValue(), rankVipIcon);
        }
        rankName.setText(rankBean.nickName);
        // Wings are reset on each bind, left INVISIBLE so it keeps its space and right GONE; both
        // turn visible only when the entry has a family badge and its familyId equals this view's
        // nonzero familyId.
        wingLeft.setVisibility(View.INVISIBLE);
        wingRight.setVisibility(View.GONE);
        if (TextUtils.isEmpty(rankBean.familybadgeUrl)) {
            unionBadge.setVisibility(View.GONE);
        } else {
            if (familyId != 0 && rankBean.familyId == familyId) {
                wingLeft.setVisibility(View.VISIBLE);
                wingRight.setVisibility(View.VISIBLE);
            }
            unionBadge.setVisibility(View.VISIBLE);
            ImageUtils.loadUrl(unionBadge, ApiConstants.resolveUrl(rankBean.familybadgeUrl));
        }
        badgeList.setBadgeList(badgeHelper.queryUserBadgeList(MyApplication.getInstance(), rankBean.ranBadge));
        // When affintyVal is empty, the affinity text is cleared.
        if (!TextUtils.isEmpty(rankBean.affintyVal)) {
            rankAffinity.setText(NumberFormatter.formatString(rankBean.affintyVal));
        } else {
            rankAffinity.setText("");
        }
    }

    /**
     * Per-tab views from frg_affinity_tab: the rank list and the overlay container that holds an
     * empty view.
     */
    private class TabHolder {
        public View addContainer;
        public RecyclerView recyclerView;

        public TabHolder(View view) {
            recyclerView = (RecyclerView) view.findViewById(R.id.adlist_rank);
            addContainer = view.findViewById(R.id.fl_add);
        }
    }


    @Override
    public boolean onBackPressed() {
        // Back closes with the exit animation instead of the base class's immediate detach, and
        // reports the press as handled.
        onHide();
        return true;
    }


    /**
     * isLive must be set before attachTo to reach the adapters built in buildTabs; userId is read
     * at each request and when the user card dialog is first created.
     */
    public void setUserIdAndLive(int userId, boolean isLive) {
        this.userId = userId;
        this.isLive = isLive;
    }

    private UserCardDialog2 rankPopup;

    @Override
    public void onItemClick(RankBean rankBean, int position) {
        // The dialog is created once and keeps the userId of that moment; later taps reuse it, and
        // a null row is ignored.
        if (rankPopup == null) {
            rankPopup = new UserCardDialog2(context, userId);

        }
        if (rankBean != null) {
            rankPopup.showRankCard(rankBean);
        }
    }

}
