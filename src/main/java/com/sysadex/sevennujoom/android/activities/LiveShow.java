package com.sysadex.sevennujoom.android.activities;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.sevennujoom.android.activities2.ChestDialog;
import com.sysadex.sevennujoom.android.activities2.EntranceBanner;
import com.sysadex.sevennujoom.android.activities2.GiftBagPanel;
import com.sysadex.sevennujoom.android.activities2.HostHelper;
import com.sysadex.sevennujoom.android.activities2.LinkManager;
import com.sysadex.sevennujoom.android.activities2.LiveRoomMsgHelper;
import com.sysadex.sevennujoom.android.adapter.ChatUserAdapter;
import com.sysadex.sevennujoom.android.adapter.MessageListAdapter;
import com.sysadex.sevennujoom.android.adapter.PrivateChatAdapter;
import com.sysadex.sevennujoom.android.adapter.holder.RoomAdminAdapter;
import com.sysadex.sevennujoom.android.analytics.AnalyticsTracker;
import com.sysadex.sevennujoom.android.animation.CarAnimationHandler;
import com.sysadex.sevennujoom.android.animation.EffectHelper;
import com.sysadex.sevennujoom.android.animation.EntranceAnimator;
import com.sysadex.sevennujoom.android.bean.PkDataRankBean;
import com.sysadex.sevennujoom.android.biz.AffinityBiz;
import com.sysadex.sevennujoom.android.danmaku.DanmakuFragment;
import com.sysadex.sevennujoom.android.dialog.FirstChargeDialog;
import com.sysadex.sevennujoom.android.dialog.HostCardDialog;
import com.sysadex.sevennujoom.android.dialog.UserCardDialog;
import com.sysadex.sevennujoom.android.gift.GiftQueue;
import com.sysadex.sevennujoom.android.jsonbean.MessageBean;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.models.Barrage;
import com.sysadex.sevennujoom.android.pk.ValueCallback2;
import com.sysadex.sevennujoom.android.pk.newpk.PkMicHelper;
import com.sysadex.sevennujoom.android.player.ijk.IjkVideoView;
import com.sysadex.sevennujoom.android.player.ijk.api.FlyRtmpPlayer;
import com.sysadex.sevennujoom.android.player.ijk.api.GPLogEventListenr;
import com.sysadex.sevennujoom.android.player.ijk.api.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder;
import com.sysadex.sevennujoom.android.recharge.payment.RechargeProcess;
import com.sysadex.sevennujoom.android.recharge.view.FastChargeView;
import com.sysadex.sevennujoom.android.servicies.GiftPackPresenter;
import com.sysadex.sevennujoom.android.servicies.LiveActivityController;
import com.sysadex.sevennujoom.android.servicies.LivePushManager;
import com.sysadex.sevennujoom.android.servicies.PrivateChatManager;
import com.sysadex.sevennujoom.android.servicies.RoomUserManager;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.android.topcard.VitalityCardController;
import com.sysadex.sevennujoom.android.util.OrientationManager;
import com.sysadex.sevennujoom.android.views.BlastCircleProgress;
import com.sysadex.sevennujoom.android.views.ExpressionPage;
import com.sysadex.sevennujoom.android.views.GiftAnim;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.LiveShowAudiencePop;
import com.sysadex.sevennujoom.android.views.LiveShowHostPop;
import com.sysadex.sevennujoom.android.views.PagerSlidingTabStrip;
import com.sysadex.sevennujoom.android.views.PeriscopeLayout;
import com.sysadex.sevennujoom.android.views.PopFirstCharge;
import com.sysadex.sevennujoom.android.views.PrivateChatView;
import com.sysadex.sevennujoom.android.views.ScrollToNextLayout;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.link.control.LinkApplyPresenter;
import com.sysadex.sevennujoom.link.control.LiveLinkManager;
import com.sysadex.sevennujoom.link.controller.LinkController;
import com.sysadex.sevennujoom.link.view.LinkDragView;
import com.sysadex.sevennujoom.link.view.LinkingView;
import com.sysadex.sevennujoom.optimize.bean.EndLiveBean;
import com.sysadex.sevennujoom.union.LiveUnionHelper;
import com.sysadex.sevennujoom.union.views.OnlineWaitListPanel;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The activity is itself the listener for every interface listed here, so each of these callbacks
 * runs on this one instance. Dropping an interface breaks every place that passes this activity as
 * that listener.
 */
public class LiveShow extends BaseEventActivity implements MessageListAdapter.ChatActionListener,
        FirstChargeDialog.ChargeClickListener, HostCardDialog.HostCardListener,
        OrientationManager.OrientationCallback, GPLogEventListenr, IFlyMediaCallback,
        RechargeCallbackHolder.RechargeCallback, GiftPackPresenter.GiftPackListener,
        PrivateChatManager.MessageListener, VideoEventListener, GiftAnim.OnDismissListener,
        PrivateChatView.PrivateChatCallBack, ScrollToNextLayout.OnScrollActionListener {
    /**
     * Static, so one array is shared by every LiveShow instance in the process and outlives any
     * single activity. Readers must allow for null until something assigns it.
     */
    public static int[] hostArray;
    /**
     * The action string differs from the field name. Senders and receivers must both use this
     * constant's value rather than a retyped string.
     */
    public static final String TIME_OVER_REFRESH_FLOWER_ACTION = "TIME_OVER_2_REFRESH_FLOWER";
    public static final String HOST_POSITION_KEY = "host_position";
    private static final int maxReconnectAttempts = 5;
    private static final int maxMessageCount = 100;
    private static final int requestCodeGift = 102;
    /**
     * Both values are negative and differ from each other, so a comparison against one never
     * matches the other.
     */
    private static final int noHostId = -999;
    private static final int invalidRoomValue = -996;
    /**
     * The messageWhat constants run from 4000 to 4003 and must stay unique among themselves.
     * delayMillis sits among them but is a duration, not one of those codes.
     */
    private static final int messageWhatDelay = 4000;
    /**
     * This is the same 3000 ms as intervalMillis, but it is an int rather than a long. Changing
     * one does not change the other.
     */
    private static final int delayMillis = 3000;
    private static final int messageWhatTick = 4001;
    private static final int messageWhatHeartbeat = 4002;
    private static final int messageWhatPk = 4003;
    private static final String logTag = "LiveShow";
    private static final long intervalMillis = 3000L;
    /**
     * The states take the values 0 to 2. currentState starts at 0, which equals stateIdle, because
     * int fields default to zero.
     */
    private static final int stateIdle = 0;
    private static final int stateLoading = 1;
    private static final int stateLive = 2;
    /**
     * These take the values 1 to 3 and none of them is 0, so an int field left at its default
     * matches none of them.
     */
    private static final int firstType = 1;
    private static final int secondType = 2;
    private static final int thirdType = 3;

    // Intent extra keys
    public static final String HOST_ARRAY_KEY = "host_array";
    public static final String HOST_SID_KEY = "host_sid";
    public static final String SOURCE_TAG_KEY = "source_tag";
    public static final String HOST_ID_KEY = "host_id";
    public static final String HOST_CHAT_KEY = "host_chat";
    public static final String HOST_PORT_KEY = "host_port";
    public static final String ROOM_ID_KEY = "room_id";
    /**
     * Key names from here on mix naming styles, but only the string values count when an Intent is
     * read. Changing a value breaks any sender that still uses the old string.
     */
    public static final String picKey = "pic";
    public static final String quickStartLiveKey = "quick_start_live";
    public static final String KEY_CANCEL_UID = "cancel_uid";
    public static final String IS_AUDIO_KEY = "is_audio";
    public static final String extraIsLiveConnectKey = "extra_is_live_connect";
    public static final String EXTRA_AGORA_TOKEN_KEY = "extra_agora_token";
    public static final String hostCancelAdminKey = "host_cancel_admin";

    /**
     * These codes are public and so can be used by other classes. Keep them distinct from one
     * another, from REQUEST_CODE_LIVE and from requestCodeGift (102).
     */
    public static final int MSG_CODE_103 = 103;
    public static final int MSG_CODE_5001 = 5001;
    public static final int REQUEST_CODE_LIVE = 5002;
    public static final int MSG_CODE_5003 = 5003;
    public static final int MSG_CODE_5004 = 5004;
    public static final int MSG_CODE_2016 = 2016;

    /**
     * Like hostArray, these statics are shared across all instances and keep their last value
     * after an activity finishes, so a new LiveShow can start with values left by an earlier one.
     * forceShow and displayMode are set to what they would hold by default anyway.
     */
    public static boolean isLandscape;
    public static int currentPosition;
    public static String adminType = "0";
    public static boolean forceShow = false;
    public static int displayMode = 0;
    public int heartCount;
    View contentView;
    ExpressionPage expressionPage;
    View chatInputPanel;
    View headerView;
    SimpleDraweeView avatarImage;
    SimpleDraweeView frameAvatar;
    TextView titleText;
    BlastCircleProgress blastProgressView;
    LottieAnimationView lottieView;
    LinearLayout blastLayout;
    TextView blastCurHostNumText;
    AnimatorSet blastShowAnimator;
    AnimatorSet blastDisappearAnimator;
    AnimatorSet blastScaleAnimator;
    AnimatorListenerAdapter animatorListener;
    ObjectAnimator showAnimator;
    ObjectAnimator hideAnimator;
    RoomUserManager roomUserManager;
    boolean hasPopup;
    boolean hasInputOpen;
    ImageView closeImage;
    ImageView favoriteIcon;
    SimpleDraweeView hostAvatarImage;
    ProgressBar blastProgress;
    TextView followText;
    EditText etInput;
    Button sendButton;
    FrameLayout contentFrame;
    boolean isKeyboardShown;
    ImageView backImage;
    TextView hintText;
    Button actionButton;
    FastChargeView rechargeView;
    RechargeProcess rechargeHelper;
    LiveShowAudiencePop audiencePop;
    LiveShowHostPop hostPop;
    int keyboardHeight;
    boolean isFullScreen;
    RelativeLayout mainLayout;
    RelativeLayout loadingView;
    int retryCount;
    int lastIndex;
    int pendingCount;
    int flowerRankType;
    EditText chatEditText;
    PagerSlidingTabStrip tabStrip;
    View tabLayout;
    FrameLayout giftFrame;
    RadioGroup giftNumRadioGroup;
    View emptyView;
    LiveActivityController liveActivityController;
    GiftPackPresenter awardConfigManager;
    LivePushManager livePushManager;
    View danmakuView;
    RecyclerView userRecyclerView;
    RoomAdminAdapter adminAdapter;
    View overlayView;
    PrivateChatManager privateChatManager;
    PrivateChatView chatRoomView;
    PrivateChatAdapter privateChatAdapter;
    TextView audienceNumView;
    TextView diamondText;
    String hostName;
    ImageView starIcon;
    private LinkController linkManager;
    private LinkApplyPresenter linkStateHelper;
    private LiveLinkManager liveLinkManager;
    private RelativeLayout eggRootLayout;
    private ScrollToNextLayout scrollLayout;
    private FrameLayout bannerFrame;
    private FrameLayout gridFrame;
    private FrameLayout effectFrame;
    private FrameLayout videoContainer;
    private SimpleDraweeView backgroundCover;
    private View bottomPanel;
    private View anchorView;
    private View landscapeTempView;
    private View hostModeTempView;
    int maxKeyboardHeight;
    DanmakuFragment danmakuFragment;
    public HostHelper roomManager;
    String currentRoomId;
    String hostNickname;
    public boolean isFirstCreate;
    public EntranceBanner hostRankManager;
    public View linkContainer;
    public LinkManager chatHelper;
    public LinkingView linkingView;
    Barrage barrage;
    private SimpleDraweeView playerCover;
    private FlyRtmpPlayer rtmpPlayer;
    private TextView barrageToggleText;
    private TextView anchorText;
    private LinearLayout barrageLayout;
    private FrameLayout barrageItem1;
    private FrameLayout barrageItem2;
    private FrameLayout barrageItem3;
    private TextView barragePrice1;
    private TextView barragePrice2;
    private TextView barragePrice3;
    private LinearLayout barrageEnable1;
    private LinearLayout barrageEnable2;
    private LinearLayout barrageEnable3;
    private LinearLayout barrageDisable1;
    private LinearLayout barrageDisable2;
    private LinearLayout barrageDisable3;
    private TextView barrageDisableIdentity1;
    private TextView barrageDisableIdentity2;
    private TextView barrageDisableIdentity3;
    private long createTime;
    private boolean isVisitor;
    private View bottomBar2;
    private View bottomView2;
    private View bottomStrip;
    private EditText barrageInput;
    private ImageView giftArrowImage;
    private ImageView clearScreenIcon;
    private View followBar;
    private View chargeView;
    private TextView goldText;
    private FrameLayout chatContainer;
    private ImageView levelImage;
    private TextView rankText;
    private HeadgearAvatarView headgearAvatar;
    private View goldFrameView;
    private View coinIcon;
    private UserCardDialog userCardDialog;
    private View centerView;
    private PeriscopeLayout periscopeLayout;
    private ViewGroup giftContainer;
    private CarAnimationHandler carAnimView;
    private EntranceAnimator cardHelper;
    private EffectHelper bubbleAnim;
    private FrameLayout bottomFrame;
    private FrameLayout extraFrame;
    private SimpleDraweeView hostBadgeImage;
    private IjkVideoView videoView;
    private View followHintView;
    private SimpleDraweeView followAvatar;
    private TextView followGuideNameText;
    private ChestDialog giftPanel;
    private String cachedSid;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private ImageView activityGuideImage;
    private ImageView activityGuideImage2;
    private ImageView crownImage;
    private Locale currentLocale;
    private ProgressBar loadingProgress;
    private View loadingView2;
    private FrameLayout clickMaskView;
    private RelativeLayout attentionGuideLayout;
    private View emptyView2;
    private FrameLayout backgroundFrame;
    private String lastGiftUrl;
    private String currentLocation;
    private TextView locationText;
    private boolean isClosing;
    private float blastProgressValue;
    private ListView chatListView;
    private RelativeLayout bannerLayout;
    private View topView;
    private View bottomList;
    private View controlBar;
    private View danmakuLayout;
    private MessageListAdapter chatAdapter;
    private GiftAnim giftAnimView;
    private GiftAnim bottomGiftAnim;
    private VitalityCardController topCardView;
    private View hotView;
    private ImageView giftIconNoAnim;
    private GiftQueue overlayMessage;
    private GiftQueue floatMessage;
    private View waitingLinkingView;
    private View anchorAvatarView;
    private TextView hostNameText;
    private FrameLayout aggregateFrame;
    private FrameLayout aggregateHostFrame;
    private FrameLayout popupAnchorLayout;
    private FrameLayout shareClickFrame;
    private FrameLayout fullscreenClickFrame;
    private SimpleDraweeView bannerImage;
    private FrameLayout giftClickFrame;
    private FrameLayout aggregateClickFrame;
    private FrameLayout aggregateHostClickFrame;
    private FrameLayout draggableFrame;
    private FrameLayout giftPanelFrame;
    private TextView waitingNumText;
    private GiftBagPanel controlPanel;
    private boolean isNoticeShown;
    private LinearLayout chatListRootLayout;
    private LinearLayout waitingRootLayout;
    private AffinityBiz affinityBiz;
    private ChatUserAdapter messageAdapter;
    private ImageView waitingImg;
    private View followGuideView;
    private TextView bannerText;
    private TextView costText;
    private TextView endedHintText;
    private TextView endedMessageText;
    private TextView freeGiftNumView;
    private TextView monthLiveTimeView;
    private TextView coinNumView;
    private TextView bonusText;
    private TextView eggCountdownText;
    private RelativeLayout endLiveLayout;
    private TextView newMessageTip;
    private Dialog dialog;
    private EndLiveBean endLiveBean;
    private EndLiveBean pendingEndData;
    private ImageView backButton;
    private View endLiveView;
    private OrientationManager orientationManager;
    private View fansView;
    private TextView followCountText;
    private TextView titleSubText;
    private boolean isDanmakuOn;
    private FrameLayout linkBottomContainer;
    private RelativeLayout loadingLayout;
    private FrameLayout bottomRightPanel;
    private FrameLayout giftAnchorView;
    private FrameLayout bottomLinkContainer;
    private PkMicHelper pkManager;
    private LiveUnionHelper unionHelper;
    private OnlineWaitListPanel unionView;
    private ImageView backButtonIcon;
    private AnalyticsTracker analyticsTracker;
    private int liveCoverState;
    private PopFirstCharge firstChargePop;
    private View waitedLinkView;
    private FrameLayout clearScreenContainer;
    private LinkDragView linkDragView;
    private View linkDragViewLayout;
    private FrameLayout bottomLinkFrame;
    private int blastCurHostNum;
    private FrameLayout liveVideoContainer;
    private ImageView waitedLinkImageView;
    /**
     * This is a blank final: every constructor must assign it exactly once, and it cannot be
     * reassigned afterward.
     */
    private final int maxCount;
    public int giftCount;
    public boolean isConnected;
    public int currentState;
    boolean isTabShown;
    Badge badge;
    boolean hasFaceShortcut;
    File recordFile;
    long recordStartTime;
    int attentionTicks;
    boolean isDoubleSided;
    int blastIncreaseCount;
    int pendingGiftCount;
    private int backPressState;
    private long enterTimeMillis;
    private boolean isPkRunning;
    private boolean facePanelPending;
    private boolean isShowingGift;
    private boolean hideLeft;
    private boolean hasRoomChanged;
    private boolean hostLoaded;
    private boolean activeFlag;
    private int bubbleHeartCount;
    /**
     * These tasks, like uiHandler, have no initializer and are null until code assigns them.
     */
    Runnable hideTask;
    Runnable refreshTask;
    /**
     * These lists (floatingMessages, pendingMessages, adminIds, chatHistory) are not created at
     * declaration. They stay null until assigned, so each one must be assigned before anything is
     * added to it.
     */
    private List<GiftQueue> floatingMessages;
    private boolean carShown;
    private boolean enterAnimShown;
    private boolean hasYesterdayAccount;
    private boolean isSendingGift;
    private List<MessageBean> pendingMessages;
    private String shareKey;
    private List<String> adminIds;
    private boolean hasValidHost;
    private boolean canSwipeNext;
    private boolean isInPipMode;
    private List<MessageBean> chatHistory;
    private boolean blastViewsInitialized;
    private int blastSpecialNum;
    Handler uiHandler;
    public EventSender chatClient;
    private LiveRoomMsgHelper bgmHelper;
    BroadcastReceiver connectivityReceiver;
    BroadcastReceiver chatReceiver;
    int keyboardOffset;
    private ValueCallback2<PkDataRankBean> pkRankCallback;
    private String shareUrl;
    /**
     * This flag and isFirstCreate start as false through the default boolean value, not true. A
     * "first" check reads false until code sets the flag.
     */
    private boolean isFirstLoad;
}
