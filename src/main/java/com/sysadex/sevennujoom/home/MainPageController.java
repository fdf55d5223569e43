/*
 * Keeps the home tab dots and the live fragment in step with shared state. It listens for 3117
 * chat events to toggle the live indicator, and it offers setters and clamps for the audio,
 * user-center and discovery dots. currentTab, set by the host, decides whether a dot is shown or
 * cleared, because the dot of the current tab stays hidden. States use 3 to mean a dot should
 * show, and the clamp methods cap them at 2.
 */
package com.sysadex.sevennujoom.home;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.ChatTextMessage;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.home.audio.HomeAudioFrg;
import com.sysadex.sevennujoom.home.live.fragment.LiveFragment;
import com.sysadex.sevennujoom.home.view.HomeTabDots;

public class MainPageController implements EventListener {
    private MainActivity2 activity;
    private HomeTabDots tabBar;
    private HomeAudioFrg audioFragment;
    private DiscoverTopicView discoverFragment;
    private UserCenterFragment userCenterFragment;
    private LiveFragment liveFragment;
    /**
     * Tabs 0, 1 and 3 are the ones whose dots setLiveTabVisible, setAudioTabActive and
     * setUserCenterActive keep hidden while current.
     */
    private int currentTab = 0;
    private int guideState;

    public MainPageController(MainActivity2 activity, LiveFragment liveFragment) {
        this.activity = activity;
        this.liveFragment = liveFragment;
        tabBar = new HomeTabDots(activity.getWindow().getDecorView());
        // Stored per login, under the login info string followed by the key name. A stored 0 is
        // replaced by 3 and saved, so the discovery dot shows until clampGuideState saves 2.
        guideState = ConfigPrefs.getUnionInt(MyApplication.getInstance(), MyApplication.getLoginInfo(1)
                + ConfigPrefs.keyUnionNewFunction);
        if (guideState == 0) {
            guideState = 3;
            ConfigPrefs.putUnionInt(MyApplication.getInstance(), MyApplication.getLoginInfo(1)
                    + ConfigPrefs.keyUnionNewFunction, guideState);
        }
        if (guideState == 3) {
            tabBar.setDiscoveryDotVisible(true);
        }
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        switch (event.getCode()) {
            // event posted by HeartbeatPoller with the following-videos flag
            case 3117:
                // A 3117 event must be a ChatTextMessage; any other type throws on this cast.
                ChatTextMessage chatTextMessage = (ChatTextMessage) event;
                handleChatMessage(chatTextMessage);
                break;
        }
    }

    private void handleChatMessage(ChatTextMessage chatTextMessage) {
        // Only a count of exactly 1 means visible; 0 or any other value hides.
        boolean isVisible = chatTextMessage.count == 1;
        setLiveTabVisible(isVisible);
    }

    public void setLiveTabVisible(boolean visibility) {
        // While tab 0 is current its dot stays off, but the live fragment still receives the real
        // flag.
        if (currentTab != 0) {
            tabBar.setMsgDotVisible(visibility);
        } else {
            tabBar.setMsgDotVisible(false);
        }
        if (liveFragment != null) {
            liveFragment.setLiveVisible(visibility);
        }
    }

    /**
     * hide bottom tab red point
     */
    public void hideTabBar() {
        tabBar.setMsgDotVisible(false);
    }

    /**
     * clamp the audio status
     */
    public void clampAudioTab() {
        // Lowers 3 to 2 so refreshTabs stops treating audio as active; values of 2 and below stay
        // as they are.
        if (HomeState.audioState > 2) {
            HomeState.audioState = 2;
        }
        tabBar.setChatDotVisible(false);
    }

    public void clampDiscoverTab() {
        if (HomeState.userCenterState > 2) {
            HomeState.userCenterState = 2;
        }
        tabBar.setUserCenterDotVisible(false);
    }

    public void clampGuideState() {
        if (guideState > 2) {
            // Saves 2 under the same per-login key, so the next construction no longer shows the
            // discovery dot.
            ConfigPrefs.putUnionInt(MyApplication.getInstance(), MyApplication.getLoginInfo(1)
                    + ConfigPrefs.keyUnionNewFunction, 2);
        }
        tabBar.setDiscoveryDotVisible(false);
    }

    /**
     * Shows the audio tab dot, or clamps the audio status when the audio tab is current.
     *
     * @param active
     */
    public void setAudioTabActive(boolean active) {
        // On tab 1 the dot is not shown; the audio state is clamped instead, so a state of 3
        // becomes 2 and later refreshes pass false.
        if (currentTab != 1) {
            tabBar.setChatDotVisible(active);
        } else {
            clampAudioTab();
        }
        if (audioFragment != null) {
            audioFragment.updateRedDot(active);
        }
    }

    public void setUserCenterActive(boolean active) {
        if (currentTab != 3) {
            tabBar.setUserCenterDotVisible(active);
        } else {
            tabBar.setUserCenterDotVisible(false);
        }
        if (userCenterFragment != null) {
            userCenterFragment.refreshMessages();
        }
    }

    /**
     * 更新当前tab的状态
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public void setAudioFragment(HomeAudioFrg audioFragment) {
        this.audioFragment = audioFragment;
    }

    public void setDiscoverFragment(DiscoverTopicView discoverFragment) {
        this.discoverFragment = discoverFragment;
    }

    public void setUserCenterFragment(UserCenterFragment userCenterFragment) {
        this.userCenterFragment = userCenterFragment;
    }

    /**
     * refresh all the tabs
     */
    public void refreshTabs() {
        // A state equal to 3 means active. For example, userCenterState 3 and audioState 2 show
        // the user-center dot (unless tab 3 is current) and hide the audio dot.
        setUserCenterActive(HomeState.userCenterState == 3);
        setAudioTabActive(HomeState.audioState == 3);
    }
}
