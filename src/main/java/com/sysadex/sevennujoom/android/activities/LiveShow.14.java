package com.sysadex.sevennujoom.android.activities;
import android.animation.AnimatorSet;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.AsyncLayoutInflater;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.debug.DebugLog;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.MessageListAdapter;
import com.sysadex.sevennujoom.android.adapter.admin.LAdapter;
import com.sysadex.sevennujoom.android.activities2.EntranceBanner;
import com.sysadex.sevennujoom.android.activities2.GiftBagPanel;
import com.sysadex.sevennujoom.android.activities2.HostHelper;
import com.sysadex.sevennujoom.android.activities2.LiveRoomMsgHelper;
import com.sysadex.sevennujoom.android.bean.PkDataRankBean;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.FirstChargeDialog;
import com.sysadex.sevennujoom.android.dialog.HostCardDialog;
import com.sysadex.sevennujoom.android.jsonbean.MessageBean;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgBlastTemplateAct;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder;
import com.sysadex.sevennujoom.android.recharge.payment.RechargeProcess;
import com.sysadex.sevennujoom.android.recharge.view.FastChargeView;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.GiftManager;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.OrientationManager;
import com.sysadex.sevennujoom.android.util.PrefsUtil;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.player.ijk.api.FlyRtmpPlayer;
import com.sysadex.sevennujoom.android.player.ijk.api.GPLogEventListenr;
import com.sysadex.sevennujoom.android.player.ijk.api.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.servicies.GiftPackPresenter;
import com.sysadex.sevennujoom.android.servicies.LivePushManager;
import com.sysadex.sevennujoom.android.servicies.PrivateChatManager;
import com.sysadex.sevennujoom.android.servicies.RoomUserManager;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.android.servicies.LiveActivityController;
import com.sysadex.sevennujoom.android.views.FissionToolbar;
import com.sysadex.sevennujoom.android.views.GiftAnim;
import com.sysadex.sevennujoom.android.views.LiveShowAudiencePop;
import com.sysadex.sevennujoom.android.views.LiveShowHostPop;
import com.sysadex.sevennujoom.android.views.PrivateChatView;
import com.sysadex.sevennujoom.android.views.ScrollToNextLayout;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.chat.EventReceiver;
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.link.control.LiveLinkManager;
import com.sysadex.sevennujoom.link.view.LinkDragView;
import com.sysadex.sevennujoom.link.view.LinkingView;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;
import com.sysadex.sevennujoom.optimize.vip.GiftLoader;
import com.sysadex.socket.GlobalSocketListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.Locale;

public class LiveShow extends BaseEventActivity implements MessageListAdapter.ChatActionListener, FirstChargeDialog.ChargeClickListener,
        HostCardDialog.HostCardListener, OrientationManager.OrientationCallback, GPLogEventListenr, IFlyMediaCallback,
        RechargeCallbackHolder.RechargeCallback, GiftPackPresenter.GiftPackListener, PrivateChatManager.MessageListener,
        VideoEventListener, GiftAnim.OnDismissListener,
        PrivateChatView.PrivateChatCallBack, ScrollToNextLayout.OnScrollActionListener {

    public static final String HOST_ID_KEY = "host_id";
    public static final String IS_AUDIO_KEY = "is_audio";
    public static final String KEY_CANCEL_UID = "cancel_uid";
    public static final String extraIsLiveConnectKey = "extra_is_live_connect";
    public static final String SOURCE_TAG_KEY = "source_tag";

    public static final String ROOM_ID_KEY = "room_id";
    public static final String HOST_SID_KEY = "host_sid";
    public static final String HOST_POSITION_KEY = "host_position";
    public static final String HOST_CHAT_KEY = "host_chat";
    public static final String TIME_OVER_REFRESH_FLOWER_ACTION = "TIME_OVER_2_REFRESH_FLOWER";

    public static boolean forceShow = false;
    public static int currentRoomId2;//当前正在直播的roomId
    public static int[] BG_RESOURCES;
    public static boolean isLandscape;
    public static final int REQUEST_CODE_LIVE = 5002;
    public static final int MSG_CODE_103 = 103;
    boolean isSendingGift;

    private ImageView activityGuideImage;
    public View danmakuView;
    public LinkingView linkingView;

    RelativeLayout attentionGuideLayout;
    RelativeLayout starGuideLayout;
    RadioGroup giftNumRadioGroup;
    RecyclerView userListView;
    private EditText chatInputEdit;
    View emptyView2;
    View leftPanelView;
    View rightPanelView;
    private FrameLayout liveVideoContainer;
    private FrameLayout bottomLinkContainer;
    private FrameLayout bottomFrame;
    SimpleDraweeView coverImage2;
    View overlayView;
    LottieAnimationView lottieView;
    AnimatorSet animatorSet;
    int roomMode;
    int actionBarHeight;


    RoomUserManager roomUserManager;
    LivePushManager liveStreamManager;
    LiveActivityController activityEntranceManager;
    PrivateChatManager privateChatManager;
    public EntranceBanner hostRankManager;
    private LiveLinkManager linkManager2;

    private FlyRtmpPlayer rtmpPlayer;
    private boolean canSwipeNext;
    private LinearLayout fansListContainer;
    private LinearLayout controlLayout;
    private boolean hasValidHost;
    private View endLiveView;
    private ImageView backImageView;
    private ImageView backButton;
    private View followHintView;
    private boolean templateShowing;

    private Locale currentLocale;
    private RelativeLayout mainLayout;
    public HostHelper roomManager;

    LiveShowAudiencePop audiencePop;
    LiveShowHostPop hostPop;
    private boolean isFirstCreate;

    private long enterTimeMillis;

    private View linkAnchorView;

    private FrameLayout giftPanelFrame;
    private OrientationManager mediaManager;


    LAdapter adminAdapter;

    private GiftBagPanel controlPanel;

    FastChargeView rechargeView;
    RechargeProcess rechargeHelper;

    private LinkDragView linkDragView;


    private LiveRoomMsgHelper bgmHelper;

    Handler uiHandler;


    Badge badge;
    long startTime;

    public boolean isConnected;

    private boolean activeFlag;
    private FrameLayout linkBottomContainer;

    /**
     * 显示直播之星引导
     */
    private void showLiveStarGuide() {
        // The flag is read from the guide prefs and written by saveFlag as soon as the guide is
        // shown, so this star guide appears at most once, even if the user never taps it.
        if (!ConfigPrefs.getGuideViewPrefs(this).getBoolean("show_live_star", false)) {
            if (followHintView != null) {
                followHintView.setVisibility(View.VISIBLE);
                starGuideLayout = (RelativeLayout) followHintView.findViewById(R.id.rl_view_guide_parent_liveshowstar);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) starGuideLayout.getLayoutParams();
                starGuideLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        starGuideLayout.setVisibility(View.GONE);
                    }
                });
                // The window uses a translucent status bar from API 19 on, so content is drawn
                // under it and the guide is pushed down by the bar's height. The margin is added
                // to, not set, which is safe only because the saved flag keeps this from running
                // twice.
                layoutParams1.topMargin += ScreenUtils.getStatusBarHeightWithContext(getApplicationContext());
                starGuideLayout.setLayoutParams(layoutParams1);
                starGuideLayout.setVisibility(View.VISIBLE);
                // The flag is saved before the guide is dismissed, so leaving the room while it is
                // visible still counts as shown.
                saveFlag("show_live_star");
                // The guide hides itself after the delay even if it is never tapped.
                hideGuideDelayed(starGuideLayout);
            }
        }

    }

    /**
     * 标记关注引导已显示
     */
    private void checkAttentionGuide() {
        // Only logged-in users are marked. The flag is saved if the current host is already
        // followed, or if the user follows anyone at all (favnum not 0). A user who follows nobody
        // is left unmarked, so the check runs again later.
        if (!ConfigPrefs.getGuideViewPrefs(this).getBoolean("show_live_attention", false) && MyApplication.isLoggedIn()) {
            if (!roomManager.getCurrentHost().isFavorite()) {
                if (MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().getFavnum() != 0) {
                    saveFlag("show_live_attention");
                }
            } else {
                saveFlag("show_live_attention");
            }
        }
    }

    private void showLinkAttentionGuide() {
        int statusBarHeight = ScreenUtils.getStatusBarHeightWithContext(this);
        attentionGuideLayout = (RelativeLayout) followHintView.findViewById(R.id.rl_view_guide_liveshow_attention);
        followHintView.findViewById(R.id.tv_view_guide_liveshow_attention).setOnClickListener(this);
        attentionGuideLayout.setVisibility(View.VISIBLE);
        followHintView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) attentionGuideLayout.getLayoutParams();
        // The margin is set, not added, so repeated calls keep the same offset of one status bar
        // height.
        layoutParams1.topMargin = statusBarHeight;
        attentionGuideLayout.setLayoutParams(layoutParams1);
        followHintView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                followHintView.setVisibility(View.GONE);
                // Returning false hides the guide on the first touch but lets that touch reach the
                // views underneath.
                return false;
            }
        });
        hideGuideDelayed(followHintView);
    }

    // 5秒后通过消息4002隐藏引导
    private void hideGuideDelayed(View followHintView) {
        // The view travels as message.obj, so the 4002 handler knows which guide to hide. Several
        // guides can be pending at once, each with its own 5000 ms timer.
        Message message = new Message();
        message.what = 4002;
        message.obj = followHintView;
        uiHandler.sendMessageDelayed(message, 5000);
    }




    private void initWindow() {
        if (DebugLog.enabled) {
            DebugLog.get().log("LiveShow", "LIFE_CYCLE", "----------------------onCreate------------------------");
        }
        // initWindow runs before super.onCreate, so window flags and requestWindowFeature take
        // effect before any content is set. requestWindowFeature must come before setContentView.
        isFirstCreate = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setBackgroundDrawableResource(R.drawable.shape_3_black_bg);
        // Below API 19 actionBarHeight is never resolved and keeps its default of 0. Inside the
        // branch it becomes -1 if the theme does not define actionBarSize.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            TypedValue tv = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            int[] attrsArray = new int[]{android.R.attr.actionBarSize};
            TypedArray ta = obtainStyledAttributes(tv.resourceId, attrsArray);
            actionBarHeight = ta.getDimensionPixelSize(0, -1);
            ta.recycle();
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        currentLocale = getResources().getConfiguration().locale;

        mediaManager = OrientationManager.getInstance();
        // activeFlag is still false here, so orientation starts unlocked. initLiveViews sets it to
        // true and locks it once the views exist.
        mediaManager.setLockOrientation(activeFlag);
        mediaManager.setCallback(this);

        TypedArray ar = getResources().obtainTypedArray(R.array.star_task_img_array);
        // BG_RESOURCES is static and is rebuilt on every create. An array entry that is not a
        // resource is stored as -1.
        LiveShow.BG_RESOURCES = new int[ar.length()];
        for (int i = 0; i < ar.length(); i++) {
            LiveShow.BG_RESOURCES[i] = ar.getResourceId(i, -1);
        }
        ar.recycle();
    }

    private FrameLayout draggableFrame;

    private void inflateLiveLayout() {
        // activeFlag becomes true only at the end of initLiveViews, so after the first inflate has
        // finished, later onResume calls do not inflate again.
        if (!activeFlag) {
            draggableFrame = (FrameLayout) findViewById(R.id.fl_live_root);
            new AsyncLayoutInflater(this).inflate(R.layout.activity_live_other, null, new AsyncLayoutInflater.OnInflateFinishedListener() {
                @Override
                public void onInflateFinished(View view, int resid, ViewGroup parent) {
                    // -1, -1 is MATCH_PARENT in both directions. The view arrives from
                    // AsyncLayoutInflater on the main thread, so it can be attached and wired
                    // here.
                    view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                    draggableFrame.addView(view);
                    // Every findViewById in initLiveViews depends on this inflated layout already
                    // being attached under fl_live_root.
                    initLiveViews();
                }
            });
        }
    }

    private void initLiveViews() {
        liveStreamManager = new LivePushManager();
        roomUserManager = new RoomUserManager();
        // privateChatManager is given roomUserManager before attach(this) runs below.
        privateChatManager = new PrivateChatManager(this, roomUserManager, this);

        hostRankManager = new EntranceBanner(this);
        activityEntranceManager = new LiveActivityController(this, uiHandler, new LiveActivityController.BlastQueueListener() {
            @Override
            public void onBlastTemplate(MsgBlastTemplateAct msg) {
                handleBlastTemplate(msg);
            }

            @Override
            public void onBlastProgress(float percentage) {
                animateBlastProgress(percentage);
            }
        }, new LiveActivityController.TemplateListener() {
            @Override
            public void onTemplateHidden() {
                templateShowing = false;
                leftPanelView.setVisibility(View.GONE);
            }

            @Override
            public void onShowHost() {
                showHostPanel();
            }
        }, new LiveActivityController.BlastListener() {
            @Override
            public void onBlastHidden() {
                rightPanelView.setVisibility(View.GONE);
            }

            @Override
            public void onBlastUpdate(int period, float percentage, int progress, String targetNumber, String targetPercent) {
                showGiftAnim(period, percentage, progress, targetNumber, targetPercent);
            }
        });

        roomUserManager.attach(this);
        mainLayout = (RelativeLayout) findViewById(R.id.fl_live_right_top_pk);

        controlLayout = (LinearLayout) findViewById(R.id.frame_room_rank);
        controlLayout.setOnClickListener(this);

        initBottomViews();


        liveVideoContainer = (FrameLayout) findViewById(R.id.sv_live);
        bottomLinkContainer = (FrameLayout) findViewById(R.id.rcl_link1);
        bottomFrame = (FrameLayout) findViewById(R.id.fl_live_host_link_container);
        // Without quickStart, the car views and a LiveLinkManager are set up. Its video callbacks
        // are intentionally empty, and it is registered as an event receiver. With quickStart, the
        // end-live view, landscape flag, video layout and lianmai button are set up instead.
        if (!roomManager.quickStart) {
            initCarViews();
            linkManager2 = new LiveLinkManager(this, 1, bottomFrame, bottomLinkContainer, new VideoEventListener() {
                @Override
                public void onVideoReset() {

                }

                @Override
                public void onVideoStart(MsgVideo msg, int libType) {

                }

                @Override
                public void onVideoEnd(MsgVideo msg) {

                }

                @Override
                public void onPosition(int position, double time, double duration, long latency) {

                }
            });
            addEventReceivers(new EventReceiver[]{linkManager2});
        } else {
            if (MyApplication.getRoomType(0) == 1) {
                // For room type 1, isProcessReady decides which end-live layout is used. Every
                // other type gets the ugc one.
                if (MyApplication.isProcessReady)
                    endLiveView = findViewById(R.id.rl_haahi_end_live_pgc);
                else
                    endLiveView = findViewById(R.id.rl_end_live_pgc);
            } else {
                endLiveView = findViewById(R.id.rl_end_live_ugc);
            }
            // isLandscape is static, so this value is seen by every other reader of
            // LiveShow.isLandscape.
            isLandscape = true;
            initVideoLayout();
            initLianmaiView();
        }

        activityGuideImage = (ImageView) findViewById(R.id.iv_activity_guide_view);

        GlobalSocketListener.getInstance().onAddPeasCallBack(bgmHelper.peasCallBack);

        // 房间管理员列表
        fansListContainer = (LinearLayout) findViewById(R.id.ll_zhubo_fans_list);
        overlayView = findViewById(R.id.view_admin_list);
        // 顶端是否吞噬事件
        overlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the admin list overlay, so nothing behind
                // it receives taps while it is open.
                return true;
            }
        });

        toolbar = (FissionToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.admin_list);
        toolbar.setNavigationIcon(R.drawable.icon_fans_close_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AnimUtil.hideWithAnim(LiveShow.this, overlayView);
            }
        });
        userListView = (RecyclerView) findViewById(R.id.rv_top_rank_list);
        userListView.setLayoutManager(new LinearLayoutManager(this));
        adminAdapter = new LAdapter(this, roomUserManager.getOnlineUsers());
        userListView.setAdapter(adminAdapter);
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText(getString(R.string.admin_list));
        emptyView2 = findViewById(R.id.text_admin_list_empty);

        backImageView = (ImageView) findViewById(R.id.back);
        followHintView = findViewById(R.id.view_guide_livewshow);
        backImageView.setOnClickListener(this);

        adminAdapter.setAdminClickListener(new LAdapter.AdminClickListener() {
            @Override
            public void onAdminClick(int position) {
                // A position with no online user returns null and is ignored, so a stale click
                // after the list changes does nothing.
                RoomUser user = roomUserManager.getOnlineUserAt(position);
                if (user != null) {
                    MessageBean messageBean = new MessageBean();
                    messageBean.setHeadPic(user.getHeadPic());
                    messageBean.setVip(user.getVipValue());
                    messageBean.setUserBadges(badge.queryUserBadgeList(LiveShow.this, user.getBadges()));
                    // getRoomCost is cast to int, so any fractional part is dropped, e.g. 12.9
                    // becomes 12.
                    messageBean.coins = (int) user.getRoomCost();
                    messageBean.level = user.getRichLevel();
                    messageBean.fansLevel = user.getFansLevel();
                    messageBean.roomAdmin = user.isRoomAdmin();
                    messageBean.setUserName(user.getUserName());
                    messageBean.setUserId(user.getUserId());
                    showUserCard(messageBean, user, false);
                }
            }
        });


        initPrivateChat();

        loadLiveGifts();
        // loadRoomInfo runs only without quickStart, matching the link manager branch above.
        if (!roomManager.quickStart) {
            loadRoomInfo();
        }

        controlPanel.syncGiftInfo(ShopManager.getInstance().giftInfo);
        if (MyApplication.isLoggedIn()) {
            uiHandler.sendEmptyMessageAtTime(4000, 3000);
        }
        refreshRoomState();
        // Orientation is locked only now that the views exist. This also stops inflateLiveLayout
        // from running again.
        activeFlag = true;
        mediaManager.setLockOrientation(activeFlag);

        linkAnchorView = findViewById(R.id.ll_link_apply_parent);
        // On screens shorter than 1280 px, the link-apply view is lifted 49 dp from the bottom.
        if (ScreenUtils.getScreenHeight() < 1280) {
            View view = findViewById(R.id.fl_link_apply);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params2.bottomMargin = ScreenUtils.dpToPx(49.0F);
            view.setLayoutParams(params2);
        }

        linkDragView = (LinkDragView) findViewById(R.id.ldv_drag);
        giftPanelFrame = (FrameLayout) findViewById(R.id.fl_link);
        linkBottomContainer = (FrameLayout) findViewById(R.id.fl_live_bottom_lian_mai);
        danmakuView = findViewById(R.id.v_red_dot_lian_mai);
    }

    private void initLianmaiView() {
        RelativeLayout lianmaiButton = (RelativeLayout) findViewById(R.id.rl_lianmai);
        lianmaiButton.setVisibility(roomManager.liveConnect ? View.VISIBLE : View.GONE);
        backButton = (ImageView) findViewById(R.id.iv_lianmai);
        backButton.setOnClickListener(new LiveShowClickListener(this));
    }

    /**
     * isConnected is flipped after the icon is chosen, so the icon always shows the new state:
     * connected becomes "off", disconnected becomes "on".
     */
    final void toggleLianmaiChoice(View view) {
        if (isConnected) {
            backButton.setImageResource(R.drawable.icon_lanmai_choice_off);
        } else {
            backButton.setImageResource(R.drawable.icon_lanmai_choice_on);
        }
        isConnected = !isConnected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // now is reset before each phase, so each log line reports only that phase's duration in
        // ms.
        long now = System.currentTimeMillis();
        new GiftLoader().load();
        GiftManager.getInstance().preload();
        initWindow();
        Logger.info("FJP", "onCreate: after config use[" + (System.currentTimeMillis() - now) + "]ms");
        now = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        Logger.info("FJP", "onCreate: after super use[" + (System.currentTimeMillis() - now) + "]ms");

        now = System.currentTimeMillis();
        setContentView(R.layout.activity_live);
        Logger.info("FJP", "onCreate: after setContent use[" + (System.currentTimeMillis() - now) + "]ms");

        now = System.currentTimeMillis();
        roomManager = new HostHelper();

        hasValidHost = roomManager.initValue(getIntent());
        // currentRoomId2 is static and is set before the host check, so it is assigned even when
        // the activity finishes right after.
        currentRoomId2 = roomManager.getCurrentHost().getRoomId();
        if (!hasValidHost) {
            Logger.warn("hemeng", "current host is nulll");
            // The return skips the bgmHelper receiver and registerReceivers, so an activity
            // without a valid host never registers them.
            finish();
            return;
        } else {
            if (DebugLog.enabled) {
                String VideoAddr = "---onCreate---" + "VideoAddr,Prefixion---" + roomManager.getCurrentHost().getVideoAddr() + "," + roomManager.getCurrentHost().getPrefixion();
                DebugLog.get().log("LiveShow", "IJK_PLAYER", VideoAddr);
            }
            if (!roomManager.quickStart) {
                // Without quickStart, the starting link state comes from the host's
                // liveConnectAuth. onResume uses it to decide whether to play the plain stream.
                isConnected = roomManager.getCurrentHost().liveConnectAuth;
                initVideoFrameView();
            }
        }
        addEventReceivers(new EventReceiver[]{bgmHelper});
        Logger.info("FJP", "onCreate: after initVideoFrameView use[" + (System.currentTimeMillis() - now) + "]ms");
        registerReceivers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // hasPendingUpdate is true only between onResume and onPause of this activity.
        MyApplication.hasPendingUpdate = true;
        // Both branches call inflateLiveLayout, and its activeFlag guard stops the layout from
        // being inflated twice.
        if (roomManager.quickStart) {
            inflateLiveLayout();
            if (liveStreamManager != null) {
                liveStreamManager.resume();
            }
            if (coverImage2 != null) {
                // The cover comes from the file path stored under the login info + "Path" key. If
                // that file is gone, the poster URL is used instead, but only when a Poster key
                // exists. With no Path key, the cover is left as it is.
                if (PrefsUtil.contains2(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "Path")) {
                    File file = new File((String) PrefsUtil.get(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "Path", ""));
                    if (file.exists())
                        coverImage2.setImageURI(Uri.fromFile(file));
                    else if (PrefsUtil.contains2(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "Poster"))
                        ImageUtils.loadDefaultAvatar(coverImage2, ApiConstants.IMAGE_SERVER_URL + MyApplication.getLoginInfo(1) + "Poster");
                }
            }
        } else {
            // Playback restarts only when the host is online, the player exists but is stopped,
            // and link mode is off. When linked, the stream is left to linkManager2.
            if (roomManager.getCurrentHost().isOnline()) {
                if (rtmpPlayer != null && !rtmpPlayer.isRunning()) {
                    Logger.warn("message_client", "auto resume player in onResume");
                    if (DebugLog.enabled) {
                        String urlTest = "---onResume ---" + "videoAddr = " + roomManager.getCurrentHost().videoAddr() + "-----getVideoAddr = " + roomManager.getCurrentHost().getVideoAddr();
                        DebugLog.get().log("LiveShow", "LIFE_CYCLE", urlTest);
                    }
                    if (!isConnected) {
                        playUrl(roomManager.getCurrentHost().videoAddr());
                    }
                }
            }
            inflateLiveLayout();
            if (!forceShow && !OrientationManager.enabled) {
            }
            // isSendingGift is cleared after one check, so the attention check runs once per
            // return from sending a gift.
            if (isSendingGift) {
                checkAttentionGuide();
                isSendingGift = false;
            }

            if (isConnected) {
                if (linkManager2 != null) {
                    linkManager2.resumeAudience();
                }
                // The link state is reported only when the logged-in user is the one shown in
                // linkingView.
                if (linkingView != null && TextUtils.equals(MyApplication.getLoginInfo(1), String.valueOf(linkingView.userId))) {
                    if (linkManager2 != null) {
                        linkManager2.reportLinkState(roomManager.getCurrentHost().getRoomId(), 1);
                    }
                }
            }
        }
        if (rechargeView != null) {
            rechargeView.refreshIfDirty();
        }
    }

    private void checkSurfingChange(PkDataRankBean bean) {
        String surfing = roomManager.getCurrentHost().getSurfing();
        // The switch happens only when the host's surfing is non-empty, forceShow is off, and the
        // rank bean reports a different surfing value. Exclusive gifts are cleared before the host
        // changes.
        if (!TextUtils.isEmpty(surfing) && !forceShow && IntParser.parseInt(surfing) != bean.getSurfing()) {
            controlPanel.resetExclusiveGifts();
            updateHostFromRank(bean);
        }
    }

    private void updateHostFromRank(PkDataRankBean bean) {
        // With no host list, a minimal Host is built from the bean, with an empty pic and chat
        // address and port 0. Otherwise changeHost runs only when initFromRoom returns true.
        if (roomManager.getHostList().size() == 0) {
            Host host = new Host();
            host.setRoomId(bean.getRoomId());
            host.setSurfing(String.valueOf(bean.getSurfing()));
            host.setPic("");
            host.setPort(0);
            host.setChatAddress("");
            roomManager.setCurrentHost(host);
            changeHost(true);
        } else {
            if (roomManager.initFromRoom(bean.getSurfing(), bean.getRoomId()))
                changeHost(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!forceShow) {
        }
        // enterTimeMillis is reset on every onStart, not only on the first create.
        enterTimeMillis = System.currentTimeMillis();
    }


    @Override
    protected void onPause() {
        // The keyboard is hidden before pausing so it does not stay over the next screen.
        if (chatInputEdit != null)
            KeyboardUtil.hideSoftKeyboard(this, chatInputEdit);
        MyApplication.hasPendingUpdate = false;
        if (!forceShow) {
            if (OrientationManager.enabled) {
                mediaManager.disable();
                // When orientation handling is enabled, the sensor is released and the screen goes
                // back to portrait unless canSwipeNext is set.
                if (!canSwipeNext)
                    setLandscapeMode(false);
            }
        }
        super.onPause();
    }

}
