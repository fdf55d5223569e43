package com.sysadex.sevennujoom.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.SignInDialog;
import com.sysadex.sevennujoom.android.events.MainEvents;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.ugc.TakePhotoActivity;
import com.sysadex.sevennujoom.android.usercenter.a.UserCenterConstants;
import com.sysadex.sevennujoom.android.views.LiveShowGuidePop;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.home.audio.HomeAudioFrg;
import com.sysadex.sevennujoom.home.live.fragment.LiveFragment;
import com.sysadex.sevennujoom.optimize.ActionBroadcaster;
import com.sysadex.sevennujoom.shop.activities.ShopActivity;
import com.sysadex.sevennujoom.shortvideo.activity.SvCaptureActivity;

/**
 * The main screen: the bottom tab bar (live, chat rooms, short videos, user centre, with the
 * go-live button in the middle) over the tab fragments, which are added on first use and then
 * shown and hidden. Splash, log-in, deep links and notifications open it; the extra "deeplink"
 * names a live room to open, "t" and "parameter" a notification's type and target.
 */
public class MainActivity2 extends BaseEventActivity implements PageScrollListener, View.OnClickListener {

    private static final int TAB_LIVE = 0;
    private static final int TAB_AUDIO = 1;
    private static final int TAB_VIDEO = 2;
    private static final int TAB_USER_CENTER = 3;
    private static final long GUIDE_DURATION = 5000;

    /**
     * Set by LiveTabManager: true while the live tab's current page is a live tag page.
     */
    public boolean liveTabSelected = true;
    /**
     * The no-network banner, filled by NoNetworkDialog on this screen.
     */
    public TextView messageView;

    private MainPageController pageController;
    private LiveFragment liveFragment;
    private HomeAudioFrg audioFragment;
    private ShortVideoFrg videoFragment;
    private UserCenterFragment userCenterFragment;
    private Fragment currentFragment;
    private int currentTab = -1;
    private View navBar;
    private View liveButton;
    private View[] navTabs;
    private LiveShowGuidePop guidePop;
    private boolean guideShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tabs are built afresh each time, so fragments the system would restore are dropped.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        messageView = (TextView) findViewById(R.id.tv_main_message);
        navBar = findViewById(R.id.ll_main_nav);
        navTabs = new View[]{findViewById(R.id.ll_nav_home), findViewById(R.id.ll_nav_audio),
                findViewById(R.id.ll_nav_video), findViewById(R.id.ll_nav_usercenter)};
        for (View tab : navTabs) {
            tab.setOnClickListener(this);
        }
        liveButton = findViewById(R.id.ll_nav_live);
        liveButton.setOnClickListener(this);

        liveFragment = LiveFragment.newInstance();
        pageController = new MainPageController(this, liveFragment);
        addEventListeners(pageController);
        new HeartbeatPoller(handler, mEventSender);

        int tab = TAB_LIVE;
        for (int i = 0; i < navTabs.length; i++) {
            if (navTabs[i].getId() == MyApplication.selectedNavTab && (i != TAB_USER_CENTER || MyApplication.isLoggedIn())) {
                tab = i;
            }
        }
        selectTab(tab);
        pageController.refreshTabs();
        MainEvents.showMainPage();
        handleIntent(getIntent());
        SignInDialog.showIfDue(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A language change asks for the screen to be built again in the new language.
        if (intent.getBooleanExtra("restart", false)) {
            recreate();
            return;
        }
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMessageDots();
    }

    @Override
    protected void addBroadCastAction(IntentFilter filter) {
        filter.addAction("system_news_message");
        filter.addAction("rec_new_you_msg");
        // the account's sign state and the month's sign-in rewards, for the daily sign-in
        filter.addAction(ActionBroadcaster.ACTION_HOSTS_LIST_STATUS_REFRESH);
        filter.addAction(ActionBroadcaster.ACTION_LOAD_REWARDS_SUCCESS);
    }

    @Override
    protected void reciveBroadCast(Intent intent) {
        if ("system_news_message".equals(intent.getAction()) || "rec_new_you_msg".equals(intent.getAction())) {
            refreshMessageDots();
        } else if (ActionBroadcaster.ACTION_HOSTS_LIST_STATUS_REFRESH.equals(intent.getAction())
                || ActionBroadcaster.ACTION_LOAD_REWARDS_SUCCESS.equals(intent.getAction())) {
            SignInDialog.showIfDue(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == liveButton) {
            startLive(true);
            return;
        }
        for (int i = 0; i < navTabs.length; i++) {
            if (v == navTabs[i]) {
                selectTab(i);
            }
        }
    }

    /**
     * Opens a deep-linked live room, or the page a notification points at.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String roomId = intent.getStringExtra("deeplink");
        if (!TextUtils.isEmpty(roomId)) {
            intent.removeExtra("deeplink");
            IntentLauncher.openLiveShow(this, roomId);
            return;
        }
        String type = intent.getStringExtra("t");
        if (TextUtils.isEmpty(type)) {
            return;
        }
        intent.removeExtra("t");
        String param = intent.getStringExtra("parameter");
        switch (type) {
            case "A":
                IntentLauncher.openHelpWithTitle(this, getString(R.string.campaign), param);
                break;
            case "C":
                IntentLauncher.openRechargeChannel(this);
                break;
            case "M":
                if (MyApplication.isLoggedIn()) {
                    IntentLauncher.openMessageCenter(this);
                }
                break;
            case "R":
                IntentLauncher.openLiveShow(this, param);
                break;
            case "S":
                startActivity(new Intent(this, ShopActivity.class));
                break;
            case "T":
                IntentLauncher.openShortVideoTopic(this, param, "");
                break;
            case "V":
                IntentLauncher.openShortVideo(this, param);
                break;
            case "Z":
                IntentLauncher.openChatRoom(this, param);
                break;
            default:
                break;
        }
    }

    private Fragment getTabFragment(int tab) {
        switch (tab) {
            case TAB_AUDIO:
                if (audioFragment == null) {
                    audioFragment = HomeAudioFrg.newInstance();
                    pageController.setAudioFragment(audioFragment);
                }
                return audioFragment;
            case TAB_VIDEO:
                if (videoFragment == null) {
                    videoFragment = new ShortVideoFrg();
                    videoFragment.setScrollListener(this);
                }
                return videoFragment;
            case TAB_USER_CENTER:
                if (userCenterFragment == null) {
                    userCenterFragment = new UserCenterFragment();
                    pageController.setUserCenterFragment(userCenterFragment);
                }
                return userCenterFragment;
            default:
                return liveFragment;
        }
    }

    private void selectTab(int tab) {
        // The user centre shows the logged-in user's own page.
        if (tab == TAB_USER_CENTER && !MyApplication.isLoggedIn()) {
            IntentLauncher.openLogin(this);
            return;
        }
        if (tab == currentTab) {
            return;
        }
        Fragment target = getTabFragment(tab);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(R.id.fl_main_content, target);
        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        currentFragment = target;
        currentTab = tab;
        for (int i = 0; i < navTabs.length; i++) {
            navTabs[i].setSelected(i == tab);
        }
        MyApplication.selectedNavTab = navTabs[tab].getId();
        pageController.setCurrentTab(tab);
        switch (tab) {
            case TAB_LIVE:
                MainEvents.openLive();
                pageController.hideTabBar();
                break;
            case TAB_AUDIO:
                MainEvents.openChat();
                pageController.clampAudioTab();
                break;
            case TAB_VIDEO:
                MainEvents.openExplore();
                pageController.clampGuideState();
                selectPage(MyApplication.isRtlLayout ? 1 - ShortVideoFrg.currentTab : ShortVideoFrg.currentTab);
                break;
            case TAB_USER_CENTER:
                MainEvents.openUserCenterTab();
                pageController.clampDiscoverTab();
                break;
        }
        if (tab != TAB_VIDEO) {
            navBar.getBackground().mutate().setAlpha(255);
        }
        refreshMessageDots();
        updateLiveTabState();
    }

    /**
     * Passes the unread message state to every tab whose view exists.
     */
    private void refreshMessageDots() {
        boolean unread = UserCenterConstants.unreadNoticeCount + UserCenterConstants.unreadMessageCount > 0;
        Fragment[] tabs = {liveFragment, audioFragment, videoFragment, userCenterFragment};
        for (Fragment tab : tabs) {
            if (tab != null && tab.getView() != null) {
                ((MsgDotListener) tab).setMsgDotVisible(unread, false, false);
            }
        }
    }

    /**
     * The go-live guide is visible only while the live tab shows a live tag page.
     */
    public void updateLiveTabState() {
        if (guidePop != null) {
            guidePop.hidePop(!(liveTabSelected && currentTab == TAB_LIVE));
        }
    }

    /**
     * Called by LiveTabManager once a live tag page is shown with no other guide open: points a
     * user who may go live at the go-live button, once per screen, for a few seconds.
     */
    public void onLiveTabShown() {
        if (guideShown || isFinishing() || currentTab != TAB_LIVE || MyApplication.getCurrentUser() == null
                || !MyApplication.getCurrentUser().hasUgcPermission()) {
            return;
        }
        guideShown = true;
        guidePop = new LiveShowGuidePop(this, liveButton);
        guidePop.setOnGuideListener(new LiveShowGuidePop.OnGuideListener() {
            @Override
            public void onGuide() {
                guidePop.dismiss();
                startLive(false);
            }
        });
        guidePop.show();
        handler.postDelayed(DismissTask.create(guidePop), GUIDE_DURATION);
    }

    /**
     * Goes live: the poster camera comes first, then UploadPhotoActivity starts LiveShow as host.
     * fromTabBar reports the tab bar's go-live button.
     */
    public void startLive(boolean fromTabBar) {
        if (!MyApplication.isLoggedIn()) {
            IntentLauncher.openLogin(this);
            return;
        }
        if (fromTabBar) {
            MainEvents.openGoLive();
        }
        requestLiveShowPermission();
    }

    @Override
    public void doLiveShowPerssiomison() {
        startActivity(new Intent(this, TakePhotoActivity.class));
    }

    /**
     * Opens the short-video camera. fromTabBar reports the tab bar's record button.
     */
    public void openCamera(boolean fromTabBar) {
        if (!MyApplication.isLoggedIn()) {
            IntentLauncher.openLogin(this);
            return;
        }
        if (fromTabBar) {
            MainEvents.openRecordVideo();
        }
        startActivity(new Intent(this, SvCaptureActivity.class));
    }

    /**
     * The short-video tab slides from the full-screen recommended videos (0) to discovery (1):
     * the tab bar's background fades in with it.
     */
    @Override
    public void scrollPage(float scroll, int position) {
        if (currentTab == TAB_VIDEO) {
            navBar.getBackground().mutate().setAlpha((int) (255 * scroll));
        }
    }

    @Override
    public void selectPage(int position) {
        if (currentTab == TAB_VIDEO) {
            navBar.getBackground().mutate().setAlpha(position == 0 ? 0 : 255);
        }
    }

    @Override
    protected void onDestroy() {
        if (guidePop != null && guidePop.isShowing()) {
            guidePop.dismiss();
        }
        super.onDestroy();
    }
}
