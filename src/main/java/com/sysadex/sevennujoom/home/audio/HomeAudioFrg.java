/*
 * Builds a two-tab home screen for audio chat: a room list page driven by AudioRoomController and
 * a related page from AttentionAudioView, both shown in a ViewPager linked to a TabLayout.
 * onViewCreated builds the shared EventSender, then initViews creates both page views before
 * setupTabs places them in the adapter's lists, so that order is required. In right-to-left
 * layouts the title and view lists are reversed, which puts the room list at the last index
 * instead of index 0. Because of that, currentPage, onPageSelected, refreshCurrentPage and
 * updateRedDot all branch on MyApplication.isRtlLayout to map positions back to pages. Toolbar
 * buttons open search or messages, and two dots flag unread messages and related-page updates.
 */
package com.sysadex.sevennujoom.home.audio;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.fragments.BaseEventFragment;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.tracking.page.ChatPageTracker;
import com.sysadex.sevennujoom.android.usercenter.a.UserCenterConstants;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.room.BannerChatLoader;
import com.sysadex.sevennujoom.chat.room.RoomEventHandler;
import com.sysadex.sevennujoom.home.HomeState;
import com.sysadex.sevennujoom.home.MsgDotListener;
import com.sysadex.sevennujoom.home.audio.presenter.AudioRoomController;
import com.sysadex.sevennujoom.home.audio.view.AttentionAudioView;
import com.sysadex.sevennujoom.shortvideo.util.SvScreenUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeAudioFrg extends BaseEventFragment implements MsgDotListener {

    // 直播列表内容
    private View roomListView;

    /**
     * Related page; its callback jumps back to the room list tab.
     */
    private AttentionAudioView pageLoader;

    // 语音直播列表
    private AudioRoomController audioPageHelper;

    // 更新消息提示点
    private View v_msg_dot;
    /**
     * Dot inside the related tab's custom view; it stays null until setupTabs runs, which is why
     * updateRedDot checks for null.
     */
    private View v_video_dot;
    private PagerAdapter pagerAdapter;
    /**
     * pageViews and pageTitles are parallel lists: index i in both describes the same page.
     */
    private List<View> pageViews = new ArrayList<View>();
    private List<String> pageTitles = new ArrayList<String>();

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Activity activity;

    private EventSender chatRoomHelper;

    /**
     * Adapter position of the selected page, not a fixed page id; under RTL, 0 is the related
     * page.
     */
    private int currentPage;

    public static HomeAudioFrg newInstance() {
        HomeAudioFrg fragment = new HomeAudioFrg();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public HomeAudioFrg() {
        // Pages are the prebuilt views in pageViews, attached and detached rather than recreated.
        // POSITION_NONE makes notifyDataSetChanged rebuild every page after the lists change.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(final ViewGroup container, int position) {
                View view = pageViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return (view == o);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles.get(position);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_audio, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        chatRoomHelper = new EventSender(eventBus);
        // Must run before the controller is built, because it inflates roomListView, which
        // AudioRoomController receives.
        initViews(view);
        audioPageHelper = new AudioRoomController(activity, chatRoomHelper, roomListView);
        RoomEventHandler roomEventHandler = new RoomEventHandler(chatRoomHelper);
        BannerChatLoader bannerLoader = new BannerChatLoader(chatRoomHelper);
        // All three listeners share the one EventSender created on the base fragment's eventBus.
        addEventListeners(new EventListener[]{audioPageHelper, roomEventHandler, bannerLoader});
        setupTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 私信气泡
        if ((UserCenterConstants.unreadNoticeCount + UserCenterConstants.unreadMessageCount) > 0) {
            v_msg_dot.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View view) {
        View titleView = view.findViewById(R.id.home_audio_title);
        SvScreenUtils.Companion.setToolBarLayout(titleView);
        view.findViewById(R.id.rl_home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 打开搜索界面
                IntentLauncher.openSearch(activity);
                ChatPageTracker.openSearch();
            }
        });
        view.findViewById(R.id.rl_home_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 打开私信消息界面
                if (MyApplication.isLoggedIn()) {
                    ChatPageTracker.openMessages();
                    IntentLauncher.openMessageCenter(activity);
                } else {
                    IntentLauncher.openLogin(activity);
                }
            }
        });
        v_msg_dot = view.findViewById(R.id.v_home_msg_dot);
        viewPager = (ViewPager) view.findViewById(R.id.vp_frg_audio);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout_home);

        pageLoader = new AttentionAudioView(activity, new AttentionAudioView.AttentionListener() {
            @Override
            public void onFollowClick() {
                // The room list is the last index (1 with two pages) when RTL reversed the lists,
                // and 0 otherwise.
                if (MyApplication.isRtlLayout) {
                    currentPage = pageTitles.size() - 1;
                } else {
                    currentPage = 0;
                }
                if (viewPager != null) {
                    viewPager.setCurrentItem(currentPage);
                }
            }
        });
        // Inflated without a parent because the pager adapter attaches it later in
        // instantiateItem.
        roomListView = LayoutInflater.from(activity).inflate(R.layout.activity_audio_room_list, null);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stored first so that updateRedDot, called below, compares against the newly
                // selected page.
                currentPage = position;
                if (MyApplication.isRtlLayout) {
                    // Under RTL, position 0 is the related page, so these branches mirror the LTR
                    // ones below.
                    if (position == 0) {
                        // 相关
                        ChatPageTracker.openTabRelated();
                        // Opening the related page clears its update dot.
                        updateRedDot(false);
                        if (pageLoader != null)
                            pageLoader.refreshRooms();
                    } else {
                        ChatPageTracker.openTabChat();
                        if (audioPageHelper != null)
                            audioPageHelper.refresh();
                    }
                } else {
                    if (position == 0) {
                        ChatPageTracker.openTabChat();
                        if (audioPageHelper != null)
                            audioPageHelper.refresh();
                    } else {
                        // 相关
                        ChatPageTracker.openTabRelated();
                        updateRedDot(false);
                        if (pageLoader != null)
                            pageLoader.refreshRooms();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Clears both lists first, so repeated calls don't duplicate pages. Needs initViews to have
     * set roomListView, pageLoader, tabLayout and viewPager.
     */
    void setupTabs() {
        pageTitles.clear();
        pageViews.clear();
        pageTitles.add(activity.getResources().getString(R.string.chat_room_level1tag));
        pageTitles.add(activity.getResources().getString(R.string.related));

        pageViews.add(roomListView);
        pageViews.add(pageLoader.getView());

        tabLayout.removeAllTabs();
        if (MyApplication.isRtlLayout) {
            // Reversing both lists together keeps titles aligned with views. With two pages the
            // room list moves to index 1, which becomes the initial page.
            Collections.reverse(pageTitles);
            Collections.reverse(pageViews);
            currentPage = pageTitles.size() - 1;
        } else {
            currentPage = 0;
        }
        // The tabs take their titles from pagerAdapter's getPageTitle once the adapter is attached
        // to the pager.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
        pagerAdapter.notifyDataSetChanged();
        TabLayout.Tab tab = null;
        // The related tab is index 0 under RTL and the last index otherwise; its custom view holds
        // the video dot.
        if (MyApplication.isRtlLayout) {
            tab = tabLayout.getTabAt(0);
        } else {
            tab = tabLayout.getTabAt(pageTitles.size() - 1);
        }
        tab.setCustomView(R.layout.home_video_related_tab_item);
        v_video_dot = tab.getCustomView().findViewById(R.id.v_home_video_dot);
        // Shown only for a count above 1; updateRedDot(false) lowers a higher count to 1, which
        // keeps the dot hidden here.
        if (HomeState.videoDotCount > 1) {
            v_video_dot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMsgDotVisible(boolean isVisible, boolean isPush, boolean isCache) {
        if (isVisible) {
            v_msg_dot.setVisibility(View.VISIBLE);
        } else {
            if (ConfigPrefs.getGuideBooleanDirect("action_user_receive_customer", false)) {
                v_msg_dot.setVisibility(View.VISIBLE);
            } else {
                v_msg_dot.setVisibility(View.GONE);
            }
        }
    }

    // 刷新当前显示的页面
    public void refreshCurrentPage() {
        // The room list is the last index under RTL and index 0 otherwise; any other position
        // refreshes the related page.
        if (MyApplication.isRtlLayout) {
            if (currentPage == pageTitles.size() - 1) {
                if (audioPageHelper != null)
                    audioPageHelper.refresh();
            } else {
                if (pageLoader != null)
                    pageLoader.refreshRooms();
            }
        } else {
            if (currentPage == 0) {
                if (audioPageHelper != null)
                    audioPageHelper.refresh();
            } else {
                if (pageLoader != null)
                    pageLoader.refreshRooms();
            }
        }
    }

    /**
     * Hiding also lowers HomeState.videoDotCount from above 1 to 1. Showing is skipped while the
     * related tab is the current page, but hiding always applies. Example (LTR, two pages):
     * currentPage 1 with isVisible true gives 1 != 1, which is false, so nothing changes.
     */
    public void updateRedDot(boolean isVisible) {
        if (!isVisible) {
            if (HomeState.videoDotCount > 1) {
                HomeState.videoDotCount = 1;
            }
        }
        if (MyApplication.isRtlLayout) {
            if (currentPage != 0 || !isVisible) {
                if (isVisible) {
                    if (v_video_dot != null) {
                        v_video_dot.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (v_video_dot != null) {
                        v_video_dot.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (currentPage != pageTitles.size() - 1 || !isVisible) {
                if (isVisible) {
                    if (v_video_dot != null) {
                        v_video_dot.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (v_video_dot != null) {
                        v_video_dot.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
