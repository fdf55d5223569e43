/*
 * Builds and runs the home screen's tab strip and view pager. setTags puts the given tags between
 * an added related tab and an added video tab, reverses the order for right-to-left layouts,
 * creates one fragment per tab and links the TabLayout to the ViewPager. Later calls rebuild the
 * tabs, and they replace the pager adapter only if ids or titles changed. tabsReady, selectedIndex
 * and bannerIndex carry state between calls for the selection methods and for the guide check,
 * which a Handler repeats every second until the tabs exist. When a guide finishes, the static
 * isGuideShowing flag is cleared and MainActivity2 is told if a live tag page is current.
 */
package com.sysadex.sevennujoom.home.live.tabs;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.events.PageEvents;
import com.sysadex.sevennujoom.android.bean.Level1Tag;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.fragments.HomeFragment;
import com.sysadex.sevennujoom.android.fragments.LiveTagFragment;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.views.guideview.UserGuideUtil;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.home.LiveRelatedFrg;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.sysadex.sevennujoom.home.live.adapter.LiveTagPagerAdapter;
import com.sysadex.sevennujoom.shortvideo.fragment.VideoTagFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveTabManager {

    private View rootView;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set in setTags and read by the guide listener classes through package access.
     */
    TextView videoTabText;
    TextView relatedTabText;
    /**
     * in px
     */
    public int titleBarHeight = 0;
    private int actionBarSize = 0;

    /**
     * Pager index of the tab flagged isBanner: 1 in left-to-right order, and size minus 2 after
     * the list is reversed for right-to-left layouts.
     */
    private int bannerIndex = 1;

    /**
     * Tab to select. It starts at the banner position and is kept across rebuilds unless it falls
     * out of range.
     */
    private int selectedIndex = 1;

    /**
     * The last full tab list, including the added related and video tabs; setTags compares it with
     * the next list.
     */
    List<Level1Tag> tags = new ArrayList<Level1Tag>();

    private Level1Tag selectedTag;

    /**
     * Index-aligned with the pager positions; handed to the pager adapter, then cleared and
     * refilled by each setTags call.
     */
    private List<HomeFragment> fragments = new ArrayList<>();
    /**
     * Keyed by the tag id written as a string.
     */
    private Map<String, Fragment> fragmentMap = new HashMap<String, Fragment>();
    private LiveTagPagerAdapter pagerAdapter;

    private EventSender chatManager;
    private FragmentActivity activity;

    /**
     * False until the first setTags call finishes. It gates the guide check, the right-to-left
     * starting selection and the one-time page listener setup.
     */
    private boolean tabsReady;

    private static final int MSG_CHECK_GUIDE = 10011;

    /**
     * Static, so it is shared by all instances and also written by the guide listener classes.
     */
    public static boolean isGuideShowing = true;

    /**
     * While the tabs are not built, the guide check posts itself again every 1000 ms. Once they
     * are, it finishes the related guide in right-to-left layouts and the short-video guide
     * otherwise.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_CHECK_GUIDE:
                    if (tabsReady) {
                        if (MyApplication.isRtlLayout) {
                            onRelatedGuideFinished(relatedTabText);
                        } else {
                            onShortVideoGuideFinished(videoTabText);
                        }
                        // Drops any other pending checks, for example when scheduleGuideCheck was
                        // called twice.
                        handler.removeMessages(MSG_CHECK_GUIDE);
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_CHECK_GUIDE, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Tracks the selected position and finishes the related or video guide when the user selects
     * that tab, matched by its title text. Exceptions are caught and printed, so a selection never
     * throws back into TabLayout.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try {
                selectedIndex = tab.getPosition();
                if (tags != null && tags.size() > selectedIndex) {
                    selectedTag = tags.get(selectedIndex);
                    if (TextUtils.equals(selectedTag.getTabText(), activity.getString(R.string.related_level1tag))) {
                        onRelatedGuideFinished(relatedTabText);
                    }

                    if(TextUtils.equals(selectedTag.getTabText(), activity.getString(R.string.video_level1tag))){
                        onShortVideoGuideFinished(videoTabText);
                    }
                }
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

    /**
     * Views are looked up at once, so rootView must already contain the title bar, tab layout,
     * pager and header buttons.
     */
    public LiveTabManager(FragmentActivity activity, View rootView, EventSender chatManager) {
        this.rootView = rootView;
        this.activity = activity;
        this.chatManager = chatManager;
        initViews();
    }

    public Map<String, Fragment> getFragmentMap() {
        return fragmentMap;
    }

    public List<HomeFragment> getFragments() {
        return fragments;
    }

    private View titleBar;

    private void initViews() {
        titleBar = rootView.findViewById(R.id.title_bar);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout_home);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_home_live);

        // From API 19 the title bar grows by the status bar height and gets the same top padding.
        // For example, a 168 px action bar plus a 72 px status bar gives 240 px, with the content
        // starting 72 px down. The LinearLayout params require the title bar's parent to be a
        // LinearLayout.
        if (Build.VERSION.SDK_INT >= 19) {
            TypedValue tv = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);

            int[] attr = new int[]{android.R.attr.actionBarSize};
            TypedArray values = activity.obtainStyledAttributes(tv.resourceId, attr);
            // Yields -1 when the attribute has no dimension.
            actionBarSize = values.getDimensionPixelSize(0, -1);
            values.recycle();

            titleBarHeight = actionBarSize + ScreenUtils.getStatusBarHeightWithContext(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    titleBarHeight);
            if (titleBar != null) {
                titleBar.setLayoutParams(params);
                titleBar.setPadding(0, ScreenUtils.getStatusBarHeightWithContext(activity), 0, 0);
            }
        }

        findView(R.id.rl_home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLauncher.openSearch(activity);
                PageEvents.LiveEvents.search();
            }
        });

        // A user who is not logged in is sent to the login screen instead of the message center.
        findView(R.id.rl_home_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.isLoggedIn()) {
                    PageEvents.LiveEvents.messages();
                    IntentLauncher.openMessageCenter(activity);
                } else {
                    IntentLauncher.openLogin(activity);
                }
            }
        });

        msgDot = findView(R.id.v_home_msg_dot);
    }

    public void requestHomeRefresh() {
        chatManager.sendEvent(ChatEvents.create(3100));
    }

    public void setTags(List<Level1Tag> tags) {
        List<Level1Tag> allTabs = new ArrayList<>();

        // Related goes first and video last, so in left-to-right order index 1 is the first caller
        // tag, which matches the default bannerIndex.
        allTabs.add(new Level1Tag(Level1Tag.NAME_RELATED));
        allTabs.addAll(tags);
        allTabs.add(new Level1Tag(Level1Tag.NAME_VIDEO));

        // addTabs may reverse allTabs in place for right-to-left layouts, so every step below sees
        // the final display order.
        addTabs(allTabs);

        fragments.clear();
        fragmentMap.clear();

        // A new adapter is needed only when the tabs differ from the last build.
        boolean tabsChanged = this.tags.size() != allTabs.size();
        // For example, a list of the same length whose third id differs sets tabsChanged and ends
        // the loop.
        for (int i = 0; !tabsChanged && i < allTabs.size(); i++) {
            tabsChanged = this.tags.get(i).id != allTabs.get(i).id
                    || !TextUtils.equals(this.tags.get(i).getTabText(), allTabs.get(i).getTabText());
        }
        this.tags = allTabs;

        // Keeps the previous selection unless the new list is shorter; for example, index 5 with
        // only 4 tabs falls back to bannerIndex.
        if (selectedIndex >= this.tags.size()) {
            selectedIndex = bannerIndex;
        }
        // allTabs always holds at least the two added tabs, so this lookup stays in range even
        // when the input is empty.
        selectedTag = this.tags.get(selectedIndex);

        for (Level1Tag tab : allTabs) {
            HomeFragment fragment;

            if (tab.id == Level1Tag.NAME_RELATED) {
                // The related and video fragments both receive allTabs.get(1), which is the tab at
                // index 1 after any reversal.
                fragment = LiveRelatedFrg.newInstance(allTabs.get(1)).setListener(this);
            } else if (tab.id == Level1Tag.NAME_VIDEO) {
                fragment = VideoTagFragment.newInstance(allTabs.get(1));
            } else {
                fragment = LiveTagFragment.newInstance(tab);
            }

            fragments.add(fragment);
            // A duplicate id keeps only the last fragment in the map, but the fragments list keeps
            // both.
            fragmentMap.put("" + tab.id, fragment);
        }

        // The pager settings are applied once. Later calls clear and refill the same fragments list
        // and give the pager a new adapter when the tabs changed.
        if (pagerAdapter == null) {
            pagerAdapter = new LiveTagPagerAdapter(activity.getSupportFragmentManager(), fragments, allTabs);
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(pagerAdapter);
        } else if (tabsChanged) {
            pagerAdapter = new LiveTagPagerAdapter(activity.getSupportFragmentManager(), fragments, allTabs);
            viewPager.setAdapter(pagerAdapter);
        }

        //这里用于同步tab和pager的数据，不需要单独配置pager的数据了
        tabLayout.setupWithViewPager(viewPager);
        // clearTabs removed this listener, so adding it here leaves exactly one registration per
        // build.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        viewPager.setCurrentItem(selectedIndex);

        // In right-to-left order the video tab is first and the related tab last, because addTabs
        // reversed the list.
        TabLayout.Tab shortVideoTab, relatedTab;
        if (MyApplication.isRtlLayout) {
            shortVideoTab = tabLayout.getTabAt(0);
            relatedTab = tabLayout.getTabAt(allTabs.size() - 1);
        } else {
            shortVideoTab = tabLayout.getTabAt(allTabs.size() - 1);
            relatedTab = tabLayout.getTabAt(0);
        }

        relatedTab.setCustomView(R.layout.home_video_related_tab_item);
        relatedTabText = (TextView) relatedTab.getCustomView().findViewById(R.id.tab_text);

        // The video dot is found inside the related tab's custom view.
        videoDot = relatedTab.getCustomView().findViewById(R.id.v_home_video_dot);

        //配置短视频tab
        shortVideoTab.setCustomView(R.layout.home_video_tab_item);
        videoTabText = (TextView) shortVideoTab.getCustomView().findViewById(R.id.tab_video_text);

        boolean firstBuild = !tabsReady;

        tabsReady = true;

        // The page listeners read the current fields, so they are added on the first build only.
        if (!firstBuild) {
            return;
        }
        registerPageListener();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Relies on fragments staying index-aligned with pager positions. A
                // LiveTagFragment page marks the live tab as selected in MainActivity2, and any
                // other page clears that mark.
                HomeFragment frg = fragments.get(position);
                if (activity instanceof MainActivity2) {
                    if (frg instanceof LiveTagFragment) {
                        ((MainActivity2) activity).liveTabSelected = true;
                        ((MainActivity2) activity).updateLiveTabState();
                    } else {
                        ((MainActivity2) activity).liveTabSelected = false;
                        ((MainActivity2) activity).updateLiveTabState();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private View videoDot;

    /**
     * Has no effect before the first setTags call, because videoDot is assigned there.
     */
    public void setVideoDotVisible(boolean visible) {
        if (visible) {
            if (videoDot != null) {
                videoDot.setVisibility(View.VISIBLE);
            }
        } else {
            if (videoDot != null) {
                videoDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports a page event for each selection by reading tabTags, which addTabs keeps in display
     * order. Position 1 counts as the entertainment tab only when it is neither the related nor
     * the video tab.
     */
    private void registerPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (tabTags.size() > 0) {
                    Level1Tag tag = tabTags.get(position);
                    if (tag != null) {
                        if (tag.isRelatedTab()) {
                            PageEvents.LiveEvents.tabRelated();
                        } else if (tag.isVideoTab()) {
                            PageEvents.LiveEvents.tabVideo();
                        } else if (position == 1) {
                            PageEvents.LiveEvents.tabEntertainment();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private List<Level1Tag> tabTags = new ArrayList<Level1Tag>();

    /**
     * Rebuilds the TabLayout tabs, selects the tab at selectedIndex and flags only the tag at
     * bannerIndex as the banner tab. In right-to-left layouts the list is reversed in place and
     * bannerIndex moves to size minus 2; on the first build the selection moves there too. For
     * example, three caller tags give five entries, reversed to video, t3, t2, t1, related, so
     * bannerIndex 3 is t1.
     */
    private void addTabs(List<Level1Tag> tabs) {
        clearTabs();
        if (MyApplication.isRtlLayout) {
            Collections.reverse(tabs);
            if (!tabsReady) {
                selectedIndex = tabs.size() - 2;
            }
            bannerIndex = tabs.size() - 2;
        }

        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();

            Level1Tag tabInfo = tabs.get(i);
            if (i == selectedIndex) {
                tabLayout.addTab(tab, true);
            } else {
                tabLayout.addTab(tab, false);
            }
            if (i == bannerIndex) {
                tabInfo.isBanner = true;
            } else {
                tabInfo.isBanner = false;
            }
        }

        // tabTags is replaced wholesale, so it always matches the latest display order.
        tabTags.clear();
        tabTags.addAll(tabs);
    }

    /**
     * The selection listener is removed along with the tabs so that the rebuild does not fire
     * guide handling.
     */
    private void clearTabs() {
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
    }

    /**
     * 寻找布局中需要的控件
     */
    private View findView(int id) {
        return rootView.findViewById(id);
    }

    private View msgDot;

    /**
     * If the stored guide flag action_user_receive_customer is true, the dot stays visible even
     * when asked to hide. msgDot comes from initViews.
     */
    public void setMsgDotVisible(boolean visible) {
        if (visible) {
            msgDot.setVisibility(View.VISIBLE);
        } else {
            if (ConfigPrefs.getGuideBooleanDirect("action_user_receive_customer", false)) {
                msgDot.setVisibility(View.VISIBLE);
            } else {
                msgDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 1 selects the banner tab and 2 the default tab; any other value does nothing.
     */
    public void selectTabByType(int tabType) {
        if (tabType == 1) {
            selectBannerTab();
        } else if (tabType == 2) {
            selectDefaultTab();
        }
    }

    public void selectBannerTab() {
        if (viewPager != null) {
            viewPager.setCurrentItem(bannerIndex);
        }
    }

    /**
     * Selects the first tag whose id is -2, and falls back to the banner tab when none matches.
     */
    public void selectDefaultTab() {
        if (viewPager != null && tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                if (tags.get(i).id == -2) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
            viewPager.setCurrentItem(bannerIndex);
        }
    }

    /**
     * Removes every pager fragment in one transaction and cancels pending guide checks.
     * commitAllowingStateLoss lets this run after the state is saved, but the removal can be lost
     * if that state is later restored.
     */
    public void clearFragments() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (Fragment f : fragments) {
            transaction.remove(f);
        }
        transaction.commitAllowingStateLoss();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Whatever the target, it clears isGuideShowing and notifies the activity when a live tag page
     * is current.
     */
    void onShortVideoGuideFinished(View target) {
        if (target != null) {
            if (UserGuideUtil.needHomeShortVideo()) {
            }
        }
        isGuideShowing = false;
        notifyLiveTabShown();
    }

    void onRelatedGuideFinished(View target) {
        if (target != null) {
            if (UserGuideUtil.needHomeRelated()) {
            }
        }

        isGuideShowing = false;
        notifyLiveTabShown();
    }

    /**
     * Requires fragments to be filled, because it is indexed by the pager's current item.
     */
    final void notifyLiveTabShown() {
        if (activity instanceof MainActivity2 && fragments.get(viewPager.getCurrentItem()) instanceof LiveTagFragment) {
            ((MainActivity2) activity).onLiveTabShown();
        }
    }

    /**
     * Requires more than two tabs, that is, at least one caller tag. With five tabs in
     * left-to-right order, code 6 selects 1 and code 7 selects 4; in right-to-left order they
     * select 3 and 0. Any other code selects the stored selectedIndex again.
     */
    public void selectTabByCode(int tabCode) {
        if (viewPager != null && tabLayout != null && tabLayout.getTabCount() - 2 > 0) {
            if (tabCode == 6)// first live tag tab
                selectedIndex = MyApplication.isRtlLayout ? tabLayout.getTabCount() - 2 : 1;
            if (tabCode == 7) {// short video tab
                selectedIndex = MyApplication.isRtlLayout ? 0 : tabLayout.getTabCount() - 1;
            }
            viewPager.setCurrentItem(selectedIndex);
        }
    }

    /**
     * Can be called before setTags, because the check repeats each second until tabsReady.
     */
    public void scheduleGuideCheck() {
        handler.sendEmptyMessage(MSG_CHECK_GUIDE);
    }

    /**
     * Uses the tracked selectedIndex; an index out of range is ignored.
     */
    public void refreshCurrentFragment() {
        if (fragments.size() > selectedIndex) {
            fragments.get(selectedIndex).refresh();
        }
    }

}
