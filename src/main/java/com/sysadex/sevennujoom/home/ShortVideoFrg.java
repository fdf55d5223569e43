/*
 * Hosts a two-page short-video home tab, with a video list page and a discover topic page in a
 * ViewPager tied to a TabLayout. Page and title order are reversed in RTL layouts. The static
 * currentTab and defaultTab, which is the index of the list page, decide which page is shown. They
 * also decide when the video list is paused or stopped as the user swipes, hides or resumes the
 * fragment. Scroll and selection are forwarded to a PageScrollListener, mirrored for RTL, and a
 * broadcast receiver active between onAttach and onDetach refreshes the topic page after a video
 * is deleted.
 */
package com.sysadex.sevennujoom.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.MainEvents;
import com.sysadex.sevennujoom.android.events.MainVideoTracker;
import com.sysadex.sevennujoom.android.events.ShareAndPhotoEvents;
import com.sysadex.sevennujoom.android.fragments.BaseEventFragment;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.shortvideo.adapter.ShortVideoPagerAdapter;
import com.sysadex.sevennujoom.shortvideo.base.SvBasePlugView;
import com.sysadex.sevennujoom.shortvideo.plugview.SvVideoListPlugView;
import com.sysadex.sevennujoom.shortvideo.util.SvScreenUtils;
import com.sysadex.sevennujoom.shortvideo.view.SvHomeViewPager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoFrg extends BaseEventFragment implements MsgDotListener {


    private MainActivity2 mainActivity;
    /**
     * Static, so the last selected page is restored when the view is rebuilt; in RTL initViews
     * forces it back to 1.
     */
    public static int currentTab = 0;
    List<SvBasePlugView> pages = new ArrayList<>();
    /**
     * Index of the video list page: 0 in LTR, set to 1 in RTL by initViews.
     */
    int defaultTab = 0;
    private TabLayout tabLayout;
    /**
     * Null until initViews runs, so setMsgDotVisible must not be called before the view exists.
     */
    View msgDot;

    private SvHomeViewPager viewPager;
    private ShortVideoPagerAdapter pagerAdapter;
    private SvVideoListPlugView shortVideoList;
    private DiscoverTopicView feedFragment;
    private ImageView personalButton;
    RelativeLayout cameraButton;
    private RelativeLayout headerLayout;
    private RelativeLayout titleBar;
    private PageScrollListener scrollListener;

    /**
     * Refreshes the topic page on the sv_delete_video_success broadcast; it does nothing before
     * setupPager has created feedFragment.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "sv_delete_video_success")) {
                Logger.log(tag, "-----------onReceive action= sv_delete_video_success");
                if (feedFragment != null) {
                    feedFragment.refresh();
                }
            }

        }
    };

    private List<String> titles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The host must be a MainActivity2, since the cast would fail otherwise; it is used as
        // context for the pages and the buttons.
        mainActivity = (MainActivity2) getActivity();
        return inflater.inflate(R.layout.sv_activity_st_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            initViews(view);
        }
    }

    private void initViews(View view) {

        // 初始化标题
        titles.clear();
        // Titles must follow the same order as pages in setupPager, and both are swapped under RTL
        // so each tab label matches its page.
        if (MyApplication.isRtlLayout) {
            titles.add(getString(R.string.sv_main_discovery));
            titles.add(getString(R.string.sv_main_recommend));
            currentTab = 1;
            defaultTab = 1;
        } else {
            titles.add(getString(R.string.sv_main_recommend));
            titles.add(getString(R.string.sv_main_discovery));
        }


        titleBar = view.findViewById(R.id.rl_sv_main_title);
        SvScreenUtils.Companion.setToolBarLayout(titleBar);
        tabLayout = view.findViewById(R.id.tab_sv_main);
        viewPager = view.findViewById(R.id.pager_home);
        personalButton = view.findViewById(R.id.iv_sv_persional);
        personalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A logged-in user opens their own user center with login info index 1; otherwise
                // the login screen opens.
                if (MyApplication.isLoggedIn()) {
                    MainEvents.openUserCenter();
                    IntentLauncher.openUserCenter(mainActivity,
                            MyApplication.getLoginInfo(1));
                } else {
                    IntentLauncher.openLogin(mainActivity);
                }
            }

        });

        cameraButton = view.findViewById(R.id.iv_sv_camera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mainActivity.openCamera(false);
                ShareAndPhotoEvents.logMainTakePhoto();
            }
        });
        msgDot = view.findViewById(R.id.v_home_msg_dot);
        setupPager();

    }

    private void setupPager() {
        // Pages are created lazily and reused, so rebuilding the view keeps the same list and
        // topic instances.
        if (pages == null) {
            pages = new ArrayList<>();
        }
        if (shortVideoList == null) {
            shortVideoList = new SvVideoListPlugView(mainActivity, null, 0, false);
        }
        if (feedFragment == null) {
            feedFragment = new DiscoverTopicView(mainActivity);
        }
        pages.clear();
        if (MyApplication.isRtlLayout) {
            pages.add(feedFragment);
            pages.add(shortVideoList);
        } else {
            pages.add(shortVideoList);
            pages.add(feedFragment);
        }

        pagerAdapter = new ShortVideoPagerAdapter(pages, titles);
        viewPager.setAdapter(pagerAdapter);
        // Restores the page last recorded in the static currentTab.
        viewPager.setCurrentItem(currentTab);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                if (scrollListener != null) {
                    // With two pages, position is 0 while between them and 1 only when settled on
                    // the second page. The reported value is flipped in RTL so that 0 always means
                    // the list and 1 the topic page; for example, an RTL offset of 0.25 is sent as
                    // 0.75. The title bar is transparent over the list and sv_black_4D over the
                    // topic page.
                    if (position != 1) {
                        if (MyApplication.isRtlLayout) {
                            scrollListener.scrollPage(1 - positionOffset, position);
                            titleBar.setBackgroundColor(
                                    ContextCompat.getColor(mainActivity, R.color.sv_black_4D));
                        } else {
                            scrollListener.scrollPage(positionOffset, position);
                            titleBar.setBackgroundColor(
                                    ContextCompat.getColor(mainActivity, R.color.transparent));
                        }
                    } else {
                        if (MyApplication.isRtlLayout) {
                            titleBar.setBackgroundColor(
                                    ContextCompat.getColor(mainActivity, R.color.transparent));
                        } else {
                            titleBar.setBackgroundColor(
                                    ContextCompat.getColor(mainActivity, R.color.sv_black_4D));
                        }
                    }

                }

            }

            @Override
            public void onPageSelected(int pos) {
                // Recorded so a rebuilt view reopens this page.
                currentTab = pos;
                // Selecting the list page calls setChange(false) and onPause on it; selecting the
                // topic page calls setChange(true) and onStop. Each branch logs its own tracker
                // event.
                if (pos == defaultTab) {
                    if (shortVideoList != null) {
                        shortVideoList.setChange(false);
                        shortVideoList.onPause();
                    }
                    MainVideoTracker.trackSuggested();
                } else {
                    if (shortVideoList != null) {
                        shortVideoList.setChange(true);
                        shortVideoList.onStop();
                    }
                    MainVideoTracker.trackExplore();
                }
                if (scrollListener != null) {
                    // Mirrored like the scroll value, so selectPage gets 0 for the list and 1 for
                    // the topic page in both layouts.
                    if (MyApplication.isRtlLayout) {
                        scrollListener.selectPage(1 - pos);
                    } else {
                        scrollListener.selectPage(pos);
                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Acts only while the fragment is visible and the list page is current.
        if (!isHidden()) {
            Logger.log("lining", "----------------------onPause-----------------------");
            if (shortVideoList != null && viewPager.getCurrentItem() == defaultTab) {
                shortVideoList.onStop();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            Logger.log("lining", "----------------------onResume-----------------------");
            if (shortVideoList != null && viewPager.getCurrentItem() == defaultTab) {
                // isHidden() is always false inside this branch, so this passes false.
                shortVideoList.setChange(isHidden());
                shortVideoList.onPause();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the list whatever page is shown; showing again reuses onResume, which acts
        // only when the list page is current.
        if (hidden) {
            if (shortVideoList != null) {
                shortVideoList.setChange(hidden);
                shortVideoList.onStop();
            }
        } else {
            onResume();
        }
    }

    @Override
    public void setMsgDotVisible(boolean profileNews, boolean newFollows, boolean stroke) {

        if (profileNews) {
            msgDot.setVisibility(View.VISIBLE);

        } else {
            msgDot.setVisibility(View.GONE);

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered on the activity and paired with unregisterReceiver in onDetach.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sv_delete_video_success");
        activity.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDetach() {
        Activity activity = getActivity();
        super.onDetach();
        // The receiver is dropped after unregistering, so this block runs at most once per
        // instance.
        if (activity != null && receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the list on destroy whichever page was current.
        if (shortVideoList != null) {
            shortVideoList.onStop();
        }

    }

    /**
     * Takes a MainActivity2, which must therefore implement PageScrollListener to be stored in the
     * field.
     */
    public void setScrollListener(MainActivity2 scrollListener) {
        this.scrollListener = scrollListener;
    }


    public void refreshShortVideos() {
        if (shortVideoList != null) {
            // Does nothing until setupPager has created the list.
            shortVideoList.shareTwitterReport();
        }
    }
}
