package com.sysadex.sevennujoom.android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.sysadex.debug.DebugLog;
import com.sysadex.sevennujoom.android.activities2.GiftBagPanel;
import com.sysadex.sevennujoom.android.activities2.HostHelper;
import com.sysadex.sevennujoom.android.activities2.LiveRoomMsgHelper;
import com.sysadex.sevennujoom.android.adapter.MessageListAdapter;
import com.sysadex.sevennujoom.android.adapter.holder.RoomAdminAdapter;
import com.sysadex.sevennujoom.android.animation.GiftAnimHelper;
import com.sysadex.sevennujoom.android.bean.PkDataRankBean;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.FirstChargeDialog;
import com.sysadex.sevennujoom.android.dialog.HostCardDialog;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.gift.GiftQueue;
import com.sysadex.sevennujoom.android.jsonbean.MessageBean;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgBlastTemplateAct;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgFace;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgHostTask;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgPkChangeConfig;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgPkStatus;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgTemplateAct;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.pk.ValueCallback2;
import com.sysadex.sevennujoom.android.pk.newpk.PkMicHelper;
import com.sysadex.sevennujoom.android.player.ijk.api.FlyRtmpPlayer;
import com.sysadex.sevennujoom.android.player.ijk.api.GPLogEventListenr;
import com.sysadex.sevennujoom.android.player.ijk.api.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder;
import com.sysadex.sevennujoom.android.recharge.payment.RechargeProcess;
import com.sysadex.sevennujoom.android.servicies.GiftPackPresenter;
import com.sysadex.sevennujoom.android.servicies.LiveActivityController;
import com.sysadex.sevennujoom.android.servicies.LivePushManager;
import com.sysadex.sevennujoom.android.servicies.PrivateChatManager;
import com.sysadex.sevennujoom.android.servicies.RoomUserManager;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.NetworkUtil;
import com.sysadex.sevennujoom.android.util.OrientationManager;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.android.views.ExpressionPage;
import com.sysadex.sevennujoom.android.views.GiftAnim;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.PrivateChatView;
import com.sysadex.sevennujoom.android.views.ScrollToNextLayout;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.link.control.LiveLinkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LiveShow extends BaseEventActivity implements MessageListAdapter.OnChatActionListener,
        FirstChargeDialog.ChargeClickListener, HostCardDialog.HostCardListener,
        OrientationManager.OrientationCallback, GPLogEventListenr, IFlyMediaCallback, RechargeCallbackHolder.RechargeCallback,
        GiftPackPresenter.GiftPackListener, PrivateChatManager.MessageListener, VideoEventListener, GiftAnim.OnDismissListener,
        PrivateChatView.PrivateChatCallBack, ScrollToNextLayout.OnScrollActionListener {

    public static int[] BG_RESOURCES;

    public static final String ACTION_TIME_OVER_REFRESH_FLOWER = "TIME_OVER_2_REFRESH_FLOWER";

    public static final String HOST_POSITION_KEY = "host_position";

    public static final String HOST_ARRAY_KEY = "host_array";

    public static final String HOST_SID_KEY = "host_sid";

    public static final String SOURCE_TAG_KEY = "source_tag";

    public static final String HOST_ID_KEY = "host_id";

    public final static String HOST_CHAT_KEY = "host_chat";

    public final static String HOST_PORT_KEY = "host_port";

    public final static String ROOM_ID_KEY = "room_id";

    public static final String KEY_CANCEL_UID = "cancel_uid";

    public static final String IS_AUDIO_KEY = "is_audio";

    public static final String EXTRA_AGORA_TOKEN_KEY = "extra_agora_token";

    public final static int SHAKE = 103;

    // 关闭加载进度框
    public static final int MSG_CLOSE_PROGRESS = 5002;

    /**
     * Static, so it is shared by every LiveShow instance; the "enter_room" broadcast re-enters
     * this room id.
     */
    public static int currentRoomId;

    public int pendingCount;

    ExpressionPage expressionPage;

    AnimatorSet animatorSet;

    LiveActivityController activityEntranceManager;

    boolean blastViewsInitialized;

    ProgressBar locationProgress;

    TextView locationText;

    EditText inputEdit;

    Button sendButton;

    // 是否显示定位信息
    boolean locationOn;

    Button actionButton;

    RechargeProcess rechargeProcess;

    View coverView;

    LivePushManager livePushManager;

    RoomUserManager roomUserManager;

    RoomAdminAdapter adminAdapter;

    TextView balanceText;

    private LiveLinkManager linkManager;

    private ScrollToNextLayout scrollLayout;

    public HostHelper hostHelper;

    public boolean isConnected;

    private FlyRtmpPlayer rtmpPlayer;

    private HeadgearAvatarView headgearAvatar;

    private View hostCardTipView;

    private GiftAnimHelper giftAnimHelper;

    private GiftBagPanel giftPanel;

    private View liveEndView;

    private String currentLocation;

    private MessageListAdapter chatAdapter;

    private ImageView tipImage;

    private View hideView;

    private PkMicHelper pkManager;

    private final int maxCount;

    public int bannerIndex;

    public boolean hintShowing;

    public int pageIndex;

    // 判断是否开播
    boolean isPlaying;

    Badge badge;

    boolean playerStopped;

    File cacheFile;

    long startTime;

    int attentionTicks;

    boolean hasShownAttention;

    int currentPage;

    int pageSize;

    private int retryCount;

    private long createTime;

    private boolean hasPopup;

    private boolean hasInputOpen;

    private boolean isPkRunning;

    private boolean facePanelPending;

    private boolean isShowingGift;

    private boolean hideLeft;

    private boolean isPaused;

    private int linkState;

    Runnable hideTipRunnable;

    Runnable delayedActionRunnable;

    private List<GiftQueue> giftQueueList;

    private boolean firstLoadDone;

    private boolean isRoomLoaded;

    private boolean isLinkShowing;

    private boolean canSwipeNext;

    private List<MessageBean> pendingMessages;

    private String lastLocation;

    private List<String> tagList;

    private boolean hasShownGuide;

    private boolean isAudioRoom;

    private boolean isFirstEnter;

    private List<MessageBean> cachedMessages;

    private boolean isClearScreen;

    private int lastSelectedPosition;

    Handler uiHandler;

    public EventSender chatClient;

    private LiveRoomMsgHelper roomMsgHelper;

    BroadcastReceiver localReceiver;

    BroadcastReceiver systemReceiver;

    int reconnectCount;

    private ValueCallback2<PkDataRankBean> pkRankCallback;

    private String pendingText;

    private boolean shouldReload;

    public LiveShow() {
        maxCount = 10;
        bannerIndex = 1;
        hintShowing = true;
        pageIndex = 0;
        isPlaying = false;
        badge = new Badge();
        playerStopped = false;
        cacheFile = null;
        startTime = 0L;
        attentionTicks = 0;
        hasShownAttention = false;
        currentPage = 1;
        pageSize = 12;
        retryCount = 0;
        createTime = System.currentTimeMillis();
        hasPopup = false;
        // Starts true, unlike the other display flags, which all start false.
        hasInputOpen = true;
        isPkRunning = false;
        facePanelPending = false;
        isShowingGift = false;
        hideLeft = false;
        isPaused = false;
        linkState = 0;
        // 淡出隐藏提示图
        hideTipRunnable = new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(tipImage, "alpha", 1.0F, 0.0F);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // GONE is set only after the fade ends, so the image keeps its place on
                        // screen for the full 500 ms.
                        tipImage.setVisibility(View.GONE);
                    }
                });
                animator.setDuration(500L);
                animator.start();
            }
        };
        delayedActionRunnable = new Runnable() {
            @Override
            public void run() {
                runDelayedAction();
            }
        };
        giftQueueList = new ArrayList<>();
        firstLoadDone = false;
        isRoomLoaded = false;
        isLinkShowing = false;
        canSwipeNext = true;
        pendingMessages = new ArrayList<>();
        lastLocation = "";
        tagList = new ArrayList<>();
        hasShownGuide = false;
        isAudioRoom = false;
        isFirstEnter = true;
        cachedMessages = new ArrayList<>();
        isClearScreen = false;
        lastSelectedPosition = -1;
        // A Handler built with no Looper binds to the constructing thread's Looper; activities are
        // constructed on the main thread, so every case below runs on the UI thread.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Collapses or expands the bottom panel: arg1 1 opens, 0 closes, and any other
                    // value is ignored.
                    case -999:
                        // 底部面板展开或收起
                        if (msg.arg1 == 1) {
                            onPanelVisibilityChanged(true);
                            break;
                        }
                        if (msg.arg1 == 0) {
                            onPanelVisibilityChanged(false);
                        }
                        break;
                    case 100:
                        // Socket payloads are passed on unchanged, with arg1 kept alongside obj.
                        dispatchSocketMessage(msg.obj, msg.arg1);
                        break;
                    case 102:
                        if (hideView != null) {
                            hideView.setVisibility(View.GONE);
                        }
                        break;
                    case 3001:
                        if (giftAnimHelper != null) {
                            giftAnimHelper.startBubbleAnim();
                        }
                        break;
                    case 3002:
                        // Scrolling to the next room is turned off while the guide is shown. 3003
                        // turns it back on only for viewers, so for a host it stays off.
                        if (giftAnimHelper != null) {
                            scrollLayout.needScroll = false;
                            showLiveGuide();
                        }
                        break;
                    case 3003:
                        if (giftAnimHelper != null) {
                            if (!hostHelper.isHost) {
                                scrollLayout.needScroll = true;
                            }
                            giftAnimHelper.stopBubbleAnim();
                            hideLiveGuide();
                        }
                        break;
                    case 4000:
                        sendBubbleHeartPeriodically();
                        break;
                    case 4001:
                        attentionTicks++;
                        // Fires only on the 120th 4001 tick, because the test is equality; later
                        // ticks keep counting past 120 and never match again, so the tip shows at
                        // most once per activity instance. If the viewer is the host at that tick,
                        // it is never shown.
                        if (attentionTicks == 120 && !hostHelper.isHost) {
                            showAttentionTip();
                            trackEvent("show_live_attention");
                        }
                        break;
                    case 4002:
                        // obj must be a View, or the cast throws. A null obj is ignored, and a
                        // view that is not visible is left as it is.
                        if (msg.obj != null) {
                            View view = (View) msg.obj;
                            if (view.getVisibility() == View.VISIBLE) {
                                view.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 4003:
                        // Clears the static showing flag on HostCardDialog along with the tip.
                        // hostCardTipView must already be set when 4003 arrives.
                        HostCardDialog.isShowing = false;
                        hostCardTipView.setVisibility(View.GONE);
                        break;
                    case 5001:
                        CustomProgress.getInstance().createProgress(LiveShow.this);
                        break;
                    case 5002:
                        CustomProgress.getInstance().closeProgress();
                        break;
                    case 5003:
                        // chatAdapter must already be set when 5003 arrives.
                        chatAdapter.addKickOutTip();
                        break;
                    case 5004:
                        if (giftPanel != null) {
                            // Uses the room id of the host now shown, so the store list follows
                            // the current room.
                            giftPanel.loadStoreGifts(hostHelper.getCurrentHost().getRoomId());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // chatClient must exist before roomMsgHelper is built, because the helper is given it in
        // its constructor.
        chatClient = new EventSender(handler);
        roomMsgHelper = new LiveRoomMsgHelper(this, uiHandler, chatClient);
        localReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Actions are matched in order and only the first matching branch runs. An action
                // reaches this receiver only if registerReceivers adds it to the local filter.
                if ("login_success".equals(intent.getAction())) {
                    onLoginSuccess();
                } else if ("com.sysadex.sevennujoom.android.action.cast.LoadFaceSuccess".equals(intent.getAction())) {
                    if (expressionPage != null) {
                        expressionPage.onRefreshExpressionData();
                    }
                } else if ("com.sysadex.sevennujoom.android.action.checkLevelSuccess".equals(intent.getAction())) {
                    if (expressionPage != null) {
                        expressionPage.expressionPagerAdapter.notifyDataSetChanged();
                        expressionPage.expressionTabListAdapter.notifyDataSetChanged();
                        updateFaceRedDot(expressionPage.pageList);
                    }
                } else if ("com.sysadex.sevennujoom.android.action.checkVIPSuccess".equals(intent.getAction())) {
                    if (expressionPage != null) {
                        expressionPage.expressionTabListAdapter.notifyDataSetChanged();
                        updateFaceRedDot(expressionPage.pageList);
                    }
                } else if ("com.sysadex.sevennujoom.android.action.cast.LoadGiftSuccess".equals(intent.getAction())) {
                    if (giftPanel != null) {
                        giftPanel.onDataChanged(hostHelper.getCurrentHost().getRoomId(), hostHelper.getCurrentHost().getUserId());
                    }
                    if (giftAnimHelper != null) {
                        giftAnimHelper.refreshGifts();
                    }
                } else if ("com.sysadex.sevennujoom.android.action.cast.GetGiftCacheSuccess".equals(intent.getAction())) {
                    if (giftPanel != null) {
                        giftPanel.refreshBag();
                    }
                } else if ("action_load_user_package".equals(intent.getAction())) {
                    loadLiveGifts();
                } else if ("host_cancel_admin".equals(intent.getAction())) {
                    // Same key as KEY_CANCEL_UID. The admin list is redrawn after removal.
                    String uid = intent.getStringExtra("cancel_uid");
                    roomUserManager.removeAdmin(uid);
                    adminAdapter.notifyDataSetChanged();
                } else if ("com.sysadex.sevennujoom.android.action.getLocationSuccess".equals(intent.getAction())) {
                    // currentLocation is always updated. lastLocation and the label change only
                    // while locationOn is set, and locationProgress must be set whenever
                    // locationText is.
                    currentLocation = MyApplication.location;
                    if (locationOn) {
                        lastLocation = currentLocation;
                        if (locationText != null) {
                            locationProgress.setVisibility(View.GONE);
                            locationText.setVisibility(View.VISIBLE);
                            locationText.setText(MyApplication.location);
                        }
                    }
                } else if ("user_message_host_task".equals(intent.getAction())) {
                    MsgHostTask hostTask = intent.getParcelableExtra("user_message_bean");
                    handleHostTask(hostTask);
                } else if ("user_vip_changed".equals(intent.getAction())) {
                    // The VIP value is 0 when the extra is absent. The chat list is redrawn even
                    // when the user is not in the room list.
                    int vipValue = intent.getIntExtra("changed_vip_value", 0);
                    String userId = intent.getStringExtra("changed_room_user_id");
                    RoomUser user = roomUserManager.findUser(userId);
                    if (user != null) {
                        user.setVipValue(vipValue);
                    }
                    chatAdapter.notifyDataSetChanged();
                } else if ("pk_activites_status".equals(intent.getAction())) {
                    MsgPkStatus pkStatus = intent.getParcelableExtra("pk_activites_status");
                    if (pkStatus != null && pkManager != null) {
                        // The status is only checked for null, and pkManager is then told the
                        // config changed with a null config.
                        pkManager.onConfigChanged((MsgPkChangeConfig) null);
                    }
                } else if ("action_init_config_data_success".equals(intent.getAction())) {
                    activityEntranceManager.loadActivityConfig();
                } else if ("enter_room".equals(intent.getAction())) {
                    roomMsgHelper.reenterRoom(LiveShow.currentRoomId);
                } else if ("user_balance_update".equals(intent.getAction())) {
                    if (giftPanel != null) {
                        giftPanel.refreshBalance();
                    }
                } else if ("com.sysadex.sevennujoom.android.action.cast.LoadGiftResSuccess".endsWith(intent.getAction())) {
                    // Skipped when the intent carries no gift. Otherwise both the animation helper
                    // and the gift panel receive the same GiftV3.
                    GiftV3 giftItem = (GiftV3) intent.getSerializableExtra("extra_gift");
                    if (giftItem != null) {
                        if (giftAnimHelper != null) {
                            giftAnimHelper.applyGiftRes(giftItem);
                        }
                        if (giftPanel != null) {
                            giftPanel.syncGiftInfo(giftItem);
                        }
                    }
                } else if ("enter_room".equals(intent.getAction())) {
                    refreshRoomStream(LiveShow.currentRoomId);
                } else if ("action_headgear_replace_success".equals(intent.getAction()) && MyApplication.getUser() != null
                        && hostHelper.isHost && MyApplication.getUser().headGear != null) {
                    hostHelper.getCurrentHost().headgearId = MyApplication.getUser().headGear.getUseId();
                    headgearAvatar.stillLive(MyApplication.getUser().getHeadPic(), MyApplication.getUser().headGear.getUseId(),
                            MyApplication.getLevel(1));
                }
            }
        };
        // Registered with the Context rather than LocalBroadcastManager, so it receives system
        // broadcasts such as CONNECTIVITY_ACTION.
        systemReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                        || "enter_short_video_page".equals(intent.getAction())) {
                    // Both the home key, seen as ACTION_CLOSE_SYSTEM_DIALOGS, and entering the
                    // short video page stop playback. playerStopped records that the stop came
                    // from here.
                    Logger.info("message_client", "User Press home key");
                    if (rtmpPlayer != null) {
                        playerStopped = true;
                        rtmpPlayer.stop();
                        Logger.info("message_client", "flyplayer has stop");
                    }
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    boolean result = NetworkUtil.isNetworkAvailable(context);
                    Logger.debug("LiveShow", "net change result:" + result);
                    if (result) {
                        // When the network comes back, only a viewer reloads the room, and only
                        // when shouldReload is set; the host does nothing here.
                        if (!hostHelper.isHost && shouldReload) {
                            loadRoomInfo();
                        }
                    } else if (hostHelper.isHost) {
                        // 主播断网时结束直播
                        if (liveEndView == null || liveEndView.getVisibility() != View.VISIBLE) {
                            if (DebugLog.isEnabled) {
                                DebugLog.getInstance().log("LiveShow", "LIVE_HOST",
                                        "------------FissionLivePushManager---endLive------network close---------");
                            }
                            if (livePushManager != null) {
                                // The push manager is handed a null MsgVideo to end the stream.
                                livePushManager.onVideoMessage((MsgVideo) null);
                            }
                            LiveRoomEvents.endLiveNetwork();
                        }
                    } else {
                        if (DebugLog.isEnabled) {
                            DebugLog.getInstance().log("LiveShow", "LIVE_AUDIENCE",
                                    "------------audience user receive---network close---------");
                        }
                        // A viewer who loses the network leaves the link room first. If a link is
                        // connected, it also sets state 2, closes the link view and sends event
                        // 3816 before the ended screen appears.
                        if (linkManager != null) {
                            linkManager.leaveRoom();
                        }
                        if (isConnected) {
                            updateLinkState(2);
                            closeLinkView();
                            chatClient.sendEvent(new ChatEvents.Event(3816));
                        }
                        showLiveEnded();
                    }
                } else if (!"system_news_another_day".equals(intent.getAction())
                        && "need_finish_activity".equals(intent.getAction())) {
                    LiveShow.this.finish();
                }
            }
        };
        reconnectCount = 0;
        pkRankCallback = new ValueCallback2<PkDataRankBean>() {
            @Override
            public void onCallback(PkDataRankBean bean) {
                onPkRankData(bean);
            }
        };
        pendingText = "";
        shouldReload = false;
    }

    private void handleTemplateAct(MsgTemplateAct act) {
        if (activityEntranceManager != null) {
            activityEntranceManager.onTemplateAct(act);
        }
    }

    private void handleBlastTemplateAct(MsgBlastTemplateAct act) {
        // Blast views are created lazily on the first blast act and only once.
        // activityEntranceManager must already be set, because it is not null-checked here.
        if (!blastViewsInitialized) {
            initBlastViews();
        }
        activityEntranceManager.onBlastAct(act);
    }

    /**
     * 登录成功后刷新
     */
    void onLoginSuccess() {
        // The heart timer starts only for a logged-in user; the room, store gifts, live gifts and
        // panel are refreshed either way.
        if (MyApplication.isLogin()) {
            uiHandler.sendEmptyMessageAtTime(4000, 3000L);
        }
        loadRoomInfo();
        // Store gifts load through uiHandler case 5004, which skips the load when giftPanel is
        // null.
        uiHandler.sendEmptyMessage(5004);
        loadLiveGifts();
        if (giftPanel != null) {
            giftPanel.refreshBalance();
            giftPanel.refreshRechargeDot();
        }
    }

    /**
     * Local app events go to localReceiver through LocalBroadcastManager, and system events go to
     * systemReceiver through the Context. Each registration needs a matching unregister on the
     * same manager or Context, or the receiver outlives the activity.
     */
    void registerReceivers() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("login_success");
        intent.addAction("com.sysadex.sevennujoom.android.action.cast.LoadFaceSuccess");
        intent.addAction("com.sysadex.sevennujoom.android.action.checkLevelSuccess");
        intent.addAction("com.sysadex.sevennujoom.android.action.checkVIPSuccess");
        intent.addAction(ACTION_TIME_OVER_REFRESH_FLOWER);
        intent.addAction("action_load_user_package");
        intent.addAction("com.sysadex.sevennujoom.android.action.cast.LoadGiftSuccess");
        intent.addAction("com.sysadex.sevennujoom.android.action.cast.GetGiftCacheSuccess");
        intent.addAction("com.sysadex.sevennujoom.android.action.getLocationSuccess");
        intent.addAction("action_headgear_replace_success");
        intent.addAction("user_message_host_task");
        intent.addAction("user_vip_changed");
        intent.addAction("host_cancel_admin");
        intent.addAction("pk_activites_status");
        intent.addAction("action_init_config_data_success");
        intent.addAction("enter_room");
        intent.addAction("user_balance_update");
        intent.addAction("com.sysadex.sevennujoom.android.action.cast.LoadGiftResSuccess");

        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intent);

        IntentFilter sourceIntent = new IntentFilter();

        sourceIntent.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        sourceIntent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        sourceIntent.addAction("system_news_another_day");
        sourceIntent.addAction("system_news_message_available");
        sourceIntent.addAction("encoder_init_failed !!!");
        sourceIntent.addAction("enter_short_video_page");
        sourceIntent.addAction("need_finish_activity");

        registerReceiver(systemReceiver, sourceIntent);
    }

    /**
     * Pay type 0 adds the amount to balanceNotAccount and shows the new total: 500 plus 30 shows
     * "530". Pay type 1 adds it to both the diamond total and the month's diamonds. Any other type
     * changes nothing.
     */
    void applyGiftBalance(MsgFace giftResponse) {
        int sendB = giftResponse.getBalance();

        if (giftResponse.getGiftPayType() == 0) {
            hostHelper.getCurrentHost().uptaeWhenRecGift(sendB);
            hostHelper.getCurrentHost().setBalanceNotAccount(hostHelper.getCurrentHost().getBalanceNotAccount() + sendB);
            balanceText.setText("" + hostHelper.getCurrentHost().getBalanceNotAccount());
        }

        if (1 == giftResponse.getGiftPayType()) {
            int d = hostHelper.getCurrentHost().getDiamondNum();
            hostHelper.getCurrentHost().setDiamondNum(d + sendB);
            hostHelper.getCurrentHost().setDiamondMonthNum(sendB + hostHelper.getCurrentHost().getDiamondMonthNum());
        }
    }

    /**
     * Nothing is shown when the panel has no gift with this id. Otherwise the host name and pay
     * type are written onto the returned GiftV3 before it is added to chat.
     */
    void showReceivedGift(MsgFace giftResponse) {
        GiftV3 g = giftPanel.findGift(giftResponse.getGiftId(), true);
        if (g == null) {
            return;
        }
        g.toName = giftResponse.getHostName();
        g.setPayType(giftResponse.getGiftPayType());
        if (null != chatAdapter) {
            chatAdapter.addGiftReceiveMessage(g);
        }
    }

    /**
     * Applies only to gifts for the room now shown; gifts for any other room id are ignored.
     */
    void bindSentGiftInfo(MsgFace gift) {
        int roomId = gift.getRoomId();
        if (roomId == hostHelper.getCurrentHost().getRoomId()) {
            String uid = gift.getUserId() + "";
            int gid = gift.getGiftId();
            int num = gift.getNumber();
            gift.getSubBalance();
            String snid = gift.getSendId();

            GiftV3 g = giftPanel.findGift(gid, true);
            if (g != null) {
                // String concatenation turns a null send id into the text "null", not null.
                g.faceuSendId = snid + "";

                g.userId = uid;

                g.onceNum = num;
                g.roomId = roomId;
            }
        }
    }
}
