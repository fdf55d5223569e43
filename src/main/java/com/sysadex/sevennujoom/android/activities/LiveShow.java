package com.sysadex.sevennujoom.android.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.AsyncLayoutInflater;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONObject;
import com.b.app.http.callback.ResponseCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.b.app.http.client.HttpUtils;
import com.b.app.http.response.Response;
import com.core.app.http.request.HttpRequestBuilder;
import com.opensource.svgaplayer.SVGAImageView;
import com.sysadex.debug.DebugLog;
import com.sysadex.haahi.R;
import com.sysadex.image.FrescoUtils;
import com.sysadex.sevennujoom.android.activities2.ChestDialog;
import com.sysadex.sevennujoom.android.activities2.EntranceBanner;
import com.sysadex.sevennujoom.android.activities2.GiftBagPanel;
import com.sysadex.sevennujoom.android.activities2.HostHelper;
import com.sysadex.sevennujoom.android.activities2.LinkManager;
import com.sysadex.sevennujoom.android.activities2.LiveRoomMsgHelper;
import com.sysadex.sevennujoom.android.activities2.MessageDispatcher;
import com.sysadex.sevennujoom.android.adapter.ChatUserAdapter;
import com.sysadex.sevennujoom.android.adapter.MessageListAdapter;
import com.sysadex.sevennujoom.android.adapter.PrivateChatAdapter;
import com.sysadex.sevennujoom.android.adapter.holder.RoomAdminAdapter;
import com.sysadex.sevennujoom.android.affinity.AffinityView;
import com.sysadex.sevennujoom.android.animation.CarAnimationHandler;
import com.sysadex.sevennujoom.android.animation.EffectHelper;
import com.sysadex.sevennujoom.android.animation.EntranceAnimator;
import com.sysadex.sevennujoom.android.animation.GiftAnimHelper;
import com.sysadex.sevennujoom.android.bean.AwardBean;
import com.sysadex.sevennujoom.android.bean.ChargeItem;
import com.sysadex.sevennujoom.android.bean.Coupon;
import com.sysadex.sevennujoom.android.bean.PkDataRankBean;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.biz.AffinityBiz;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.danmaku.DanmakuFragment;
import com.sysadex.sevennujoom.android.danmaku.DanmakuItem;
import com.sysadex.sevennujoom.android.dialog.ConfirmCallback;
import com.sysadex.sevennujoom.android.dialog.FirstChargeDialog;
import com.sysadex.sevennujoom.android.dialog.HostCardDialog;
import com.sysadex.sevennujoom.android.dialog.NoNetworkDialog;
import com.sysadex.sevennujoom.android.dialog.StarTaskDialog;
import com.sysadex.sevennujoom.android.dialog.UserCardDialog2;
import com.sysadex.sevennujoom.android.dialog.UserCardDialog;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.events.HostLiveRoomPageEvents;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.events.MiscEvents;
import com.sysadex.sevennujoom.android.events.RechargeEvents;
import com.sysadex.sevennujoom.android.gift.GiftMessage;
import com.sysadex.sevennujoom.android.gift.GiftQueue;
import com.sysadex.sevennujoom.android.jsonbean.MessageBean;
import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgActRecGift;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgAdminChange;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgBadgeMarquee;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgBlastTemplateAct;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgBox;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgCardTop;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgChatMessage;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgDiamond;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgExit;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgFace;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgFirstSendGift;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgFollow;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgHostTask;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgKick;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLightHeart;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLightShare;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLink;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLivingPause;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgModifyTopic;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgMute;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgPkChangeConfig;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgPkStatus;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgReciveExclusiveGift;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomTask;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgSendGift;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgSignalHint;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgTemplateAct;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgUnionNamed;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;
import com.sysadex.sevennujoom.android.jsonbean.message.RoomMessage;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.models.Barrage;
import com.sysadex.sevennujoom.android.models.FaceModel;
import com.sysadex.sevennujoom.android.models.FaceModelTag;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.pk.ValueCallback2;
import com.sysadex.sevennujoom.android.pk.newpk.PkMicHelper;
import com.sysadex.sevennujoom.android.player.ijk.IjkVideoView;
import com.sysadex.sevennujoom.android.player.ijk.api.FlyRtmpPlayer;
import com.sysadex.sevennujoom.android.player.ijk.api.GPLogEventListenr;
import com.lorvalio.sixshot.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.player.ijk.api.PlayerConstant;
import com.sysadex.sevennujoom.android.recharge.CouponManager;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder;
import com.sysadex.sevennujoom.android.recharge.order.RechargeOrder;
import com.sysadex.sevennujoom.android.recharge.payment.GooglePayChannel;
import com.sysadex.sevennujoom.android.recharge.payment.RechargeProcess;
import com.sysadex.sevennujoom.android.recharge.view.FastChargeRowBuilder;
import com.sysadex.sevennujoom.android.recharge.view.FastChargeView;
import com.sysadex.sevennujoom.android.servicies.CheckHotResource;
import com.sysadex.sevennujoom.android.servicies.GiftPackPresenter;
import com.sysadex.sevennujoom.android.servicies.LiveActivityController;
import com.sysadex.sevennujoom.android.servicies.LivePushManager;
import com.sysadex.sevennujoom.android.servicies.PrivateChatManager;
import com.sysadex.sevennujoom.android.servicies.RoomUserManager;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.android.topcard.VitalityCardController;
import com.sysadex.sevennujoom.android.ugc.PhotoDirsActivity;
import com.sysadex.sevennujoom.android.util.ActivityUtil;
import com.sysadex.sevennujoom.android.util.CoinReporter;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.GiftManager;
import com.sysadex.sevennujoom.android.util.GuideManager;
import com.sysadex.sevennujoom.android.util.ImageLoader;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.NetworkUtil;
import com.sysadex.sevennujoom.android.util.OrientationManager;
import com.sysadex.sevennujoom.android.util.PopupUtils;
import com.sysadex.sevennujoom.android.util.PrefsUtil;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.ScreenshotUtils;
import com.sysadex.sevennujoom.android.util.SvgaLoader;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.views.BlastCircleProgress;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.android.views.ExpressionPage;
import com.sysadex.sevennujoom.android.views.FissionToolbar;
import com.sysadex.sevennujoom.android.views.GiftAnim;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.LiveFansListView;
import com.sysadex.sevennujoom.android.views.LiveShowAudiencePop;
import com.sysadex.sevennujoom.android.views.LiveShowHostPop;
import com.sysadex.sevennujoom.android.views.PagerSlidingTabStrip;
import com.sysadex.sevennujoom.android.views.PeriscopeLayout;
import com.sysadex.sevennujoom.android.views.PopFirstCharge;
import com.sysadex.sevennujoom.android.views.PopFirstChargeGuide;
import com.sysadex.sevennujoom.android.views.PopLianMaiGuide;
import com.sysadex.sevennujoom.android.views.PrivateChatView;
import com.sysadex.sevennujoom.android.views.ScrollToNextLayout;
import com.sysadex.sevennujoom.android.views.guideview.UserGuideUtil;
import com.sysadex.sevennujoom.android.views.guideview.component.LiveFollowGuide;
import com.sysadex.sevennujoom.android.views.guideview.component.LiveGiftGuide;
import com.sysadex.sevennujoom.android.views.guideview.component.LiveRechargeGuide;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.link.control.LinkApplyPresenter;
import com.sysadex.sevennujoom.link.control.LiveLinkManager;
import com.sysadex.sevennujoom.link.controller.LinkController;
import com.sysadex.sevennujoom.link.event.LinkStateMessage;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkResponse;
import com.sysadex.sevennujoom.link.view.LinkDragView;
import com.sysadex.sevennujoom.link.view.LinkMicPopup;
import com.sysadex.sevennujoom.link.view.LinkingView;
import com.sysadex.sevennujoom.optimize.bean.EndLiveBean;
import com.sysadex.sevennujoom.optimize.bean.GiftPackBean;
import com.sysadex.sevennujoom.optimize.bean.RoomInfo;
import com.sysadex.sevennujoom.optimize.bean.StoreGood;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.logic.BinaryUploader;
import com.sysadex.sevennujoom.optimize.logic.LocationReporter;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.DanmakuResultParser;
import com.sysadex.sevennujoom.optimize.response.EndLiveParser;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.sysadex.sevennujoom.optimize.response.MsgVideoParser;
import com.sysadex.sevennujoom.optimize.response.PlainResponseParser;
import com.sysadex.sevennujoom.optimize.response.RoomInfoParser;
import com.sysadex.sevennujoom.optimize.response.RoomUserListParser;
import com.sysadex.sevennujoom.optimize.response.UserPackageParser;
import com.sysadex.sevennujoom.optimize.vip.BarrageLoader;
import com.sysadex.sevennujoom.optimize.vip.GiftLoader;
import com.sysadex.sevennujoom.share.ShareCallback;
import com.sysadex.sevennujoom.share.ShareDialog2;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.union.LiveUnionHelper;
import com.sysadex.sevennujoom.union.UnionAnimations;
import com.sysadex.sevennujoom.union.views.OnlineWaitListPanel;
import com.sysadex.socket.GlobalSocketListener;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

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
    public static boolean quickStartLive;
    public static int maxTodayAffinity;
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
    View liveGiftParentView;
    SimpleDraweeView voiceAnimImage;
    SimpleDraweeView rechargeImage;
    TextView blastTemplateNumText;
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
    ImageView shareImage;
    ImageView endShareIcon;
    SimpleDraweeView hostAvatarImage;
    BlastCircleProgress blastProgress;
    TextView gradeText;
    EditText etInput;
    Button startCastButton;
    FrameLayout titleLineFrame;
    boolean isKeyboardShown;
    ImageView locationImage;
    TextView yesterdayBalanceText;
    Button endCastButton;
    FastChargeView rechargeView;
    RechargeProcess rechargeHelper;
    LiveShowAudiencePop audiencePop;
    LiveShowHostPop hostPop;
    int keyboardHeight;
    boolean isFullScreen;
    RelativeLayout pkLayout;
    RelativeLayout loadingView;
    int retryCount;
    int lastIndex;
    int pendingCount;
    int flowerRankType;
    EditText chatEditText;
    PagerSlidingTabStrip tabStrip;
    View tabLayout;
    FrameLayout hostStarFrame;
    RadioGroup giftNumRadioGroup;
    View giftNumLayout;
    LiveActivityController liveActivityController;
    GiftPackPresenter awardConfigManager;
    public View lianmaiRedDot;
    RecyclerView userRecyclerView;
    RoomAdminAdapter adminAdapter;
    View adminListView;
    PrivateChatManager privateChatManager;
    PrivateChatView chatRoomView;
    PrivateChatAdapter privateChatAdapter;
    TextView audienceNumView;
    TextView liveTimeView;
    String hostName;
    ImageView starIcon;
    private LinkController linkManager;
    private LinkApplyPresenter linkStateHelper;
    private LiveLinkManager liveLinkManager;
    private RelativeLayout eggRootLayout;
    private ScrollToNextLayout scrollLayout;
    private FrameLayout startLiveShadowFrame;
    private FrameLayout rocketFrame;
    private FrameLayout eggFrame;
    private FrameLayout videoContainer;
    private SimpleDraweeView backgroundCover;
    private View liveRootView;
    private View giftParentView;
    private View landscapeTempView;
    private View hostModeTempView;
    int maxKeyboardHeight;
    DanmakuFragment danmakuFragment;
    public HostHelper roomManager;
    String currentRoomId;
    String hostNickname;
    public boolean isFirstCreate;
    public EntranceBanner entranceBanner;
    public View linkContainer;
    public LinkManager linkMicManager;
    public LinkingView linkingView;
    Barrage barrage;
    private SimpleDraweeView playerCover;
    private FlyRtmpPlayer rtmpPlayer;
    private TextView barrageToggleText;
    private TextView resendPriceText;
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
    private View topBar;
    private View bottomView2;
    private View chatListBottomView;
    private EditText barrageInput;
    private ImageView giftArrowImage;
    private ImageView clearScreenIcon;
    private View giftRoadBelowView;
    private View chargeView;
    private TextView totalCoinNumView;
    private FrameLayout chatContainer;
    private ImageView mCountdownImageThree;
    private TextView sendMsgButton;
    private HeadgearAvatarView headgearAvatar;
    private View goldFrameView;
    private View coinIcon;
    private UserCardDialog userCardDialog;
    private View centerView;
    private PeriscopeLayout periscopeLayout;
    private ViewGroup giftContainer;
    private CarAnimationHandler carAnimView;
    private EntranceAnimator entranceAnimator;
    private EffectHelper bubbleAnim;
    private FrameLayout bottomFrame;
    private FrameLayout voiceBackgroundFrame;
    private SimpleDraweeView resendGiftImage;
    private IjkVideoView videoView;
    private View followHintView;
    private SimpleDraweeView followAvatar;
    private TextView followGuideNameText;
    private String cachedSid;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private ImageView activityGuideImage;
    private ImageView activityGuideImage2;
    private ImageView mCountdownImageOne;
    private Locale currentLocale;
    private ProgressBar loadingProgress;
    private View hostOfflineView;
    private FrameLayout clickMaskView;
    private RelativeLayout attentionGuideLayout;
    private View adminListEmptyView;
    private FrameLayout backgroundFrame;
    private String lastGiftUrl = "";
    private String currentLocation;
    private TextView locationText;
    private boolean isClosing;
    private float blastProgressValue;
    private ListView chatListView;
    private RelativeLayout endTitleLayout;
    private View topView;
    private View bottomList;
    private View controlBar;
    private View danmakuLayout;
    private MessageListAdapter chatAdapter;
    private GiftAnim giftAnimView;
    private GiftAnim bottomGiftAnim;
    private VitalityCardController topCardView;
    private View bottomLayout;
    private ImageView giftIconNoAnim;
    private GiftQueue overlayMessage;
    private GiftQueue floatMessage;
    private View waitingLinkingView;
    private View anchorAvatarView;
    private TextView hostNameText;
    private FrameLayout aggregateFrame;
    private FrameLayout aggregateHostFrame;
    private FrameLayout rechargeClickFrame;
    private FrameLayout shareClickFrame;
    private FrameLayout fullscreenClickFrame;
    private SimpleDraweeView bannerImage;
    private FrameLayout giftClickFrame;
    private FrameLayout aggregateClickFrame;
    private FrameLayout aggregateHostClickFrame;
    private FrameLayout draggableFrame;
    private FrameLayout linkFrame;
    private TextView waitingNumText;
    private GiftBagPanel controlPanel;
    private boolean isNoticeShown;
    private RelativeLayout chatListRootLayout;
    private LinearLayout waitingRootLayout;
    private AffinityBiz affinityBiz;
    private ChatUserAdapter messageAdapter;
    private ImageView waitingImg;
    private View followGuideView;
    private TextView endTitleText;
    private TextView newFollowerNumView;
    private TextView endedHintText;
    private TextView endedMessageText;
    private TextView freeGiftNumView;
    private TextView monthLiveTimeView;
    private TextView coinNumView;
    private TextView totalStarCoinNumView;
    private TextView eggCountdownText;
    private RelativeLayout endLiveLayout;
    private TextView newMessageTip;
    private Dialog dialog;
    private EndLiveBean endLiveBean;
    private EndLiveBean pendingEndData;
    private ImageView lianmaiIcon;
    private View endLiveView;
    private OrientationManager orientationManager;
    private View fansView;
    private TextView followCountText;
    private TextView titleSubText;
    private boolean isDanmakuOn;
    private FrameLayout linkBottomContainer;
    private RelativeLayout loadingLayout;
    private FrameLayout fullscreenFrame;
    private FrameLayout giftAnchorView;
    private FrameLayout bottomLinkContainer;
    private PkMicHelper pkManager;
    private LiveUnionHelper unionHelper;
    private OnlineWaitListPanel waitListPanel;
    private ImageView firstRechargeIcon;
    private AffinityBiz analyticsTracker;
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
    private boolean carShown;
    private boolean enterAnimShown;
    private boolean hasYesterdayAccount;
    private boolean isSendingGift;
    /**
     * pendingMessages and cachedMessages are not created at declaration. They stay null until
     * the constructor assigns them, so each must be assigned before anything is added to it.
     */
    private List<MessageBean> pendingMessages;
    private String shareKey;
    private boolean hasValidHost;
    private boolean canSwipeNext;
    private boolean isInPipMode;
    private boolean blastViewsInitialized;
    private int blastSpecialNum;
    Handler uiHandler;
    public EventSender eventSender;
    int keyboardOffset;
    private ValueCallback2<PkDataRankBean> pkRankCallback;
    private String shareUrl;
    /**
     * This flag and isFirstCreate start as false through the default boolean value, not true. A
     * "first" check reads false until code sets the flag.
     */
    private boolean isFirstLoad;

    public static int[] BG_RESOURCES;

    public static final String ACTION_TIME_OVER_REFRESH_FLOWER = "TIME_OVER_2_REFRESH_FLOWER";

    public final static int SHAKE = 103;

    // 关闭加载进度框
    public static final int MSG_CLOSE_PROGRESS = 5002;

    AnimatorSet animatorSet;

    LiveActivityController activityEntranceManager;

    ProgressBar locationProgress;


    // 是否显示定位信息

    RechargeProcess rechargeProcess;

    View signalHintIcon;

    TextView balanceText;

    private GiftAnimHelper giftAnimHelper;


    private View resendGiftView;

    public int bannerIndex;

    public boolean hintShowing;

    public int pageIndex;

    // 判断是否开播
    boolean isPlaying;

    boolean playerStopped;

    File cacheFile;

    long startTime;

    boolean hasShownAttention;

    int currentPage;

    int pageSize;

    private boolean isPaused;

    private int linkState;

    Runnable hideTipRunnable;

    Runnable delayedActionRunnable;

    private List<GiftQueue> giftQueueList;

    private boolean firstLoadDone;

    private boolean isRoomLoaded;

    private boolean isLinkShowing;

    private String lastLocation;

    private List<String> tagList;

    private boolean hasShownGuide;

    private boolean isAudioRoom;

    private boolean isFirstEnter;

    private List<MessageBean> cachedMessages;

    private boolean isClearScreen;

    private int lastSelectedPosition;

    private LiveRoomMsgHelper roomMsgHelper;

    BroadcastReceiver localReceiver;

    BroadcastReceiver systemReceiver;

    int reconnectCount;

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
                ObjectAnimator animator = ObjectAnimator.ofFloat(clearScreenIcon, "alpha", 1.0F, 0.0F);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // GONE is set only after the fade ends, so the image keeps its place on
                        // screen for the full 500 ms.
                        clearScreenIcon.setVisibility(View.GONE);
                    }
                });
                animator.setDuration(500L);
                animator.start();
            }
        };
        delayedActionRunnable = new Runnable() {
            @Override
            public void run() {
                hideControls();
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
                        if (resendGiftView != null) {
                            resendGiftView.setVisibility(View.GONE);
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
                            showFirstChargeGuide();
                        }
                        break;
                    case 3003:
                        if (giftAnimHelper != null) {
                            if (!roomManager.isHost) {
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
                        if (attentionTicks == 120 && !roomManager.isHost) {
                            showLinkAttentionGuide();
                            saveFlag("show_live_attention");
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
                        // newMessageTip must already be set when 4003 arrives.
                        HostCardDialog.hasNewMessage = false;
                        newMessageTip.setVisibility(View.GONE);
                        break;
                    case 5001:
                        CustomProgress.getInstance().createProgress(LiveShow.this);
                        break;
                    case MSG_CLOSE_PROGRESS:
                        CustomProgress.getInstance().closeProgress();
                        break;
                    case 5003:
                        // chatAdapter must already be set when 5003 arrives.
                        chatAdapter.addKickOutTip();
                        break;
                    case 5004:
                        if (controlPanel != null) {
                            // Uses the room id of the host now shown, so the store list follows
                            // the current room.
                            controlPanel.loadStoreGifts(roomManager.getCurrentHost().getRoomId());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // eventSender must exist before roomMsgHelper is built, because the helper is given it in
        // its constructor.
        eventSender = new EventSender(handler);
        roomMsgHelper = new LiveRoomMsgHelper(this, uiHandler, eventSender);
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
                    if (controlPanel != null) {
                        controlPanel.onDataChanged(roomManager.getCurrentHost().getRoomId(), roomManager.getCurrentHost().getUserId());
                    }
                    if (giftAnimHelper != null) {
                        giftAnimHelper.refreshGifts();
                    }
                } else if ("com.sysadex.sevennujoom.android.action.cast.GetGiftCacheSuccess".equals(intent.getAction())) {
                    if (controlPanel != null) {
                        controlPanel.refreshBag();
                    }
                } else if ("action_load_user_package".equals(intent.getAction())) {
                    loadLiveGifts();
                } else if ("host_cancel_admin".equals(intent.getAction())) {
                    // Same key as KEY_CANCEL_UID. The admin list is redrawn after removal.
                    String uid = intent.getStringExtra("cancel_uid");
                    roomUserManager.removeOnlineUser(uid);
                    adminAdapter.notifyDataSetChanged();
                } else if ("com.sysadex.sevennujoom.android.action.getLocationSuccess".equals(intent.getAction())) {
                    // currentLocation is always updated. lastLocation and the label change only
                    // while isFullscreen is set, and locationProgress must be set whenever
                    // locationText is.
                    currentLocation = MyApplication.sessionId;
                    if (isFullscreen) {
                        lastLocation = currentLocation;
                        if (locationText != null) {
                            locationProgress.setVisibility(View.GONE);
                            locationText.setVisibility(View.VISIBLE);
                            locationText.setText(MyApplication.sessionId);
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
                    roomMsgHelper.reenterRoom(LiveShow.currentRoomId2);
                } else if ("user_balance_update".equals(intent.getAction())) {
                    if (controlPanel != null) {
                        controlPanel.refreshBalance();
                    }
                } else if ("com.sysadex.sevennujoom.android.action.cast.LoadGiftResSuccess".endsWith(intent.getAction())) {
                    // Skipped when the intent carries no gift. Otherwise both the animation helper
                    // and the gift panel receive the same GiftV3.
                    GiftV3 giftItem = (GiftV3) intent.getSerializableExtra("extra_gift");
                    if (giftItem != null) {
                        if (giftAnimHelper != null) {
                            giftAnimHelper.applyGiftRes(giftItem);
                        }
                        if (controlPanel != null) {
                            controlPanel.syncGiftInfo(giftItem);
                        }
                    }
                } else if ("enter_room".equals(intent.getAction())) {
                    refreshRoomStream(LiveShow.currentRoomId2);
                } else if ("action_headgear_replace_success".equals(intent.getAction()) && MyApplication.getCurrentUser() != null
                        && roomManager.isHost && MyApplication.getCurrentUser().headGear != null) {
                    roomManager.getCurrentHost().headgearId = MyApplication.getCurrentUser().headGear.getUseId();
                    headgearAvatar.stillLive(MyApplication.getCurrentUser().getHeadPic(), MyApplication.getCurrentUser().headGear.getUseId(),
                            Integer.valueOf(MyApplication.getCurrentUser().getUserId()));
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
                        if (!roomManager.isHost && shouldReload) {
                            loadRoomInfo();
                        }
                    } else if (roomManager.isHost) {
                        // 主播断网时结束直播
                        if (endLiveView == null || endLiveView.getVisibility() != View.VISIBLE) {
                            if (DebugLog.enabled) {
                                DebugLog.getInstance().log("LiveShow", "LIVE_HOST",
                                        "------------FissionLivePushManager---endLive------network close---------");
                            }
                            if (liveStreamManager != null) {
                                // The push manager is handed a null MsgVideo to end the stream.
                                liveStreamManager.onVideoMessage((MsgVideo) null);
                            }
                            LiveRoomEvents.endLiveNetwork();
                        }
                    } else {
                        if (DebugLog.enabled) {
                            DebugLog.getInstance().log("LiveShow", "LIVE_AUDIENCE",
                                    "------------audience user receive---network close---------");
                        }
                        // A viewer who loses the network leaves the link room first. If a link is
                        // connected, it also sets state 2, closes the link view and sends event
                        // 3816 before the ended screen appears.
                        if (audienceLinkManager != null) {
                            audienceLinkManager.leaveRoom();
                        }
                        if (isConnected) {
                            updateLinkState(2);
                            closeLinkView();
                            eventSender.sendEvent(new ChatEvents.Event(3816));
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
            public void onResult(PkDataRankBean bean) {
                checkSurfingChange(bean);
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
        if (MyApplication.isLoggedIn()) {
            uiHandler.removeMessages(4000);
            uiHandler.sendEmptyMessageDelayed(4000, 3000L);
        }
        loadRoomInfo();
        // Store gifts load through uiHandler case 5004, which skips the load when controlPanel is
        // null.
        uiHandler.sendEmptyMessage(5004);
        loadLiveGifts();
        if (controlPanel != null) {
            controlPanel.refreshBalance();
            controlPanel.refreshRechargeDot();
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

        if (giftResponse.getGiftPayType() == GiftV3.PAY_TYPE_COIN) {
            roomManager.getCurrentHost().updateWhenRecGift(sendB);
            roomManager.getCurrentHost().setBalanceNotAccount(roomManager.getCurrentHost().getBalanceNotAccount() + sendB);
            balanceText.setText("" + roomManager.getCurrentHost().getBalanceNotAccount());
        }

        if (GiftV3.PAY_TYPE_DIAMOND == giftResponse.getGiftPayType()) {
            int diamondNum = roomManager.getCurrentHost().getDiamondNum();
            roomManager.getCurrentHost().setDiamondNum(diamondNum + sendB);
            roomManager.getCurrentHost().setDiamondMonthNum(sendB + roomManager.getCurrentHost().getDiamondMonthNum());
        }
    }

    /**
     * Nothing is shown when the panel has no gift with this id. Otherwise the host name and pay
     * type are written onto the returned GiftV3 before it is added to chat.
     */
    void showReceivedGift(MsgFace giftResponse) {
        GiftV3 gift = controlPanel.findGift(giftResponse.getGiftId(), true);
        if (gift == null) {
            return;
        }
        gift.toName = giftResponse.getHostName();
        gift.setPayType(giftResponse.getGiftPayType());
        if (null != chatAdapter) {
            chatAdapter.addGiftReceiveMessage(gift);
        }
    }

    /**
     * Applies only to gifts for the room now shown; gifts for any other room id are ignored.
     */
    void bindSentGiftInfo(MsgFace gift) {
        int roomId = gift.getRoomId();
        if (roomId == roomManager.getCurrentHost().getRoomId()) {
            String uid = gift.getUserId() + "";
            int gid = gift.getGiftId();
            int num = gift.getNumber();
            gift.getSubBalance();
            String sendId = gift.getSendId();

            GiftV3 panelGift = controlPanel.findGift(gid, true);
            if (panelGift != null) {
                // String concatenation turns a null send id into the text "null", not null.
                panelGift.faceuSendId = sendId + "";

                panelGift.userId = uid;

                panelGift.onceNum = num;
                panelGift.roomId = roomId;
            }
        }
    }


	/**
	 * Static field, shared across all LiveShow instances.
	 */
	public static int currentRoomId2;
	TextView affinityText;
	LivePushManager liveStreamManager;
	SimpleDraweeView avatarView;
	RecyclerView userListView;
	private FrameLayout audienceVoiceBg;
	private SimpleDraweeView audienceVoiceAnim;

	/**
	 * With forceShow on, the link URL is applied for every link message, whatever its connect
	 * type.
	 */
	private void onLinkChanged(final MsgLink msg) {
		if (forceShow) {
			if (liveStreamManager != null) {
				liveStreamManager.applyLinkUrl(msg, roomManager.getCurrentHost());
			}
		}
		
		Logger.info("PIiRoomMediaEngine", "-----------------接收连麦状态变更socket----2");
		
		// Only connect type 1 drives the PK helper. Change type 1 brings the opponent online and 0
		// stops PK; other values do nothing.
		if (msg.getConnectType() == 1) {
			Logger.info("PIiRoomMediaEngine", "-----------------接收连麦状态变更socket----3");
			if (msg.getChangeType() == 1) {
				Logger.info("PIiRoomMediaEngine", "-----------------接收连麦状态变更socket----4");
				if (pkManager != null) pkManager.onOpponentOnline(msg);
			} else if (msg.getChangeType() == 0) {
				if (pkManager != null) pkManager.onStop();
			}
		}
	}

	private void handleExclusiveGift(final MsgReciveExclusiveGift msg) {
		// Exclusive gifts are dropped when no PK helper exists.
		if (msg == null || pkManager == null) return;
		pkManager.onExclusiveGift(msg);
	}

	private void handlePkConfig(final MsgPkChangeConfig msg) {
		if (msg == null) return;
		if (pkManager != null) pkManager.onConfigChanged(msg);
		// Config changes with ast above 2 clear the PK gift pictures from the panel.
		if (msg.getAst() > 2) {
			controlPanel.clearPkGiftPics();
		}
	}

	public void onUnionNamed(final MsgUnionNamed msg) {
		// Only naming events for the current host are applied. The fid is stored only when the
		// union helper exists.
		if (msg.getHostId() == roomManager.getCurrentHost().getUserId()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (unionHelper != null) {
						unionHelper.onUnionNamed(msg);
						flowerRankType = msg.getFid();
					}
				}
			});
		}
	}

	public void setUnionFid(int fid) {
		flowerRankType = fid;

	}

	public void showBadgeMarquee(final MsgBadgeMarquee msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bubbleAnim != null) {
					bubbleAnim.show(msg);
				}
			}
		});
	}

	public void refreshPosition() {
		// Posted to the UI thread because this may be called from a socket callback thread.
		runOnUiThread(() -> showUnionView(currentRoomId2));
	}

	public void onCardTop(final MsgCardTop msg) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The top card animation and chat line apply only to the current room, but the
				// bubble is shown for every room.
				if (roomManager.getCurrentHost().getRoomId() == msg.getRi()) {
					if (topCardView != null) topCardView.startAnimation(msg.getRp(), msg.getRn());
					if (chatAdapter != null) chatAdapter.addTopCardMessage(msg);
				}
				if (bubbleAnim != null) bubbleAnim.show(msg);
			}
		});
	}
	private void handleAwardBox(MsgBox msg) {
		List<AwardBean> awards = new ArrayList<AwardBean>();
		// A lastSelectedId of -1 means no award config is selected, so the list stays empty and
		// the awards keep their own images.
		if (awardConfigManager != null && awardConfigManager.lastSelectedId != -1) {
			awards = awardConfigManager.getAwardList(awardConfigManager.lastSelectedId);
		}

		for (AwardBean newAward : msg.getAwards()) {
			for (AwardBean configAward : awards) {
				// An award takes its image from the first config entry with the same type and
				// special value. Later matches are skipped.
				if (newAward.getType() == configAward.getType() && newAward.getSpecial() == configAward.getSpecial()) {
					newAward.setImage(configAward.getImage());
					break;
				}
			}
		}
		if (bubbleAnim != null) bubbleAnim.show(msg);
	}
	void handleDiamond(MsgDiamond msg) {
		if (isCurrentRoom(msg.getRoomId())) {
			// Room users are keyed by the user id as a string.
			String userId = "" + msg.getUserId();
			int nums = msg.getNum();
			int currentDiamond = roomManager.getCurrentHost().getDiamondNum();
			// Both the total and monthly diamond counts grow by the gift amount. For example, 100
			// diamonds plus a message with num 5 gives 105, and the month total and the sender's
			// total also grow by 5.
			roomManager.getCurrentHost().setDiamondNum(currentDiamond + nums);
			roomManager.getCurrentHost().setDiamondMonthNum(roomManager.getCurrentHost().getDiamondMonthNum() + nums);
			RoomUser user = roomUserManager.findUser(userId);
			if (user != null) {
				String userName = user.getUserName();
				int vip = user.getVipValue();
				int fansLevel = user.getFansLevel();
				String headPic = user.getHeadPic();
				user.setTotalDiamond(nums + user.getTotalDiamond());
			}

		}
	}
	private void showFansScore(MsgFirstSendGift msg) {
		affinityText.setText(msg.todayFansScore + "");
	}
	private void handleFansLevel(MsgFirstSendGift msg) {
		RoomUser user = roomUserManager.findUser(msg.getUserId() + "");
		if (user != null) {
			if (user.getFansLevel() != msg.getFansLevel()) {
				user.setFansLevel(msg.getFansLevel());
				chatAdapter.updateFansLevel(user);

			}
			// A first gift that makes the user a fan at a level above 0 adds one fan to the host
			// and posts a type 8 chat line.
			if (msg.isIsFirst() && msg.getFansLevel() > 0) {
				// 有效粉丝数+1
				roomManager.getCurrentHost().setFansNum(roomManager.getCurrentHost().getFansNum() + 1);
				// 显示用户成为本房间粉丝
				String msgContent = String.format(getString(R.string.chat_msg_became_host_fans),
						user.getUserName(), roomManager.getCurrentHost().getNickName());
				MessageBean message = new MessageBean();
				message.setMessage(msgContent);
				message.setUserName(user.getUserName());
				message.setUserId(user.getUserId());
				message.setVip(user.getVipValue());
				message.setType(8);
				chatAdapter.recordNewMessage(message);
			}

			// 更新自己的亲密度后显示
			if (MyApplication.getLoginInfo(1).equals(String.valueOf(msg.getUserId())) && msg.getFansLevel() > 0) {
				Toast toast = Toast.makeText(
						LiveShow.this,
						String.format(getString(R.string.chat_msg_user_fans_level_update), msg.getFansLevel(),
								roomManager.getCurrentHost().getNickName()), Toast.LENGTH_SHORT);
				// Toast.makeText returns a Toast, so this instanceof test always holds and the
				// toast is always shown through VdsAgent.showToast; the plain show() branch is
				// never taken.
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
			}

			// 是否满足亲密度满级
			if (msg.levelIsTen()) {
				String content = "";
				if (MyApplication.getLoginInfo(1).equals(String.valueOf(msg.getUserId())) && msg.getFansLevel() > 0) {
					content = String.format(getString(R.string.chat_msg_user_fans_level_update), msg.getFansLevel(),
							roomManager.getCurrentHost().getNickName());
				} else {

					RoomUser fanUser = roomUserManager.findUser(msg.getUserId() + "");
					if (fanUser != null && msg.getFansLevel() > 0) {
						content = String.format(getString(R.string.chat_msg_fans_level_update),
								fanUser.getUserName(), msg.getFansLevel(), roomManager.getCurrentHost().getNickName());
					} else {
						return;
					}

				}

				MessageBean message = new MessageBean();
				message.setMessage(content);
				// The chat line uses the user found at the start of the method, not fanUser.
				message.setUserId(user.getUserId());
				message.setType(9);
				chatAdapter.recordNewMessage(message);
			}

		}
	}

	private void handleRoomTask(MsgRoomTask msg) {
		if (msg.taskIsDone()) {
			// The daily star counter and the monthly star count each go up by one before the star
			// icon is redrawn.
			roomManager.getCurrentHost().starNum++;
			roomManager.getCurrentHost().setMonthStarNum(roomManager.getCurrentHost().getMonthStarNum() + 1);
			setBgWithAnimation(starIcon, roomManager.getCurrentHost().getShowDayStarNum(), true);
		}
	}

	private void handleHostTask(MsgHostTask msg) {
		// Only unfinished host tasks post a progress line, of type 10.
		if (!msg.taskIsDone()) {
			String content = String.format(getString(R.string.chat_msg_host_level_will_update), msg.getSchedule());
			MessageBean message = new MessageBean();
			message.setMessageType(msg.getType());
			message.setType(10);
			message.setMessage(content);
			chatAdapter.recordNewMessage(message);
		}
	}


	public void handleLivingPause(MsgLivingPause msg) {
		// In quick-start mode the pause messages are ignored here, since 300037 ends the live
		// instead.
		if (roomManager.quickStart) return;
		if (msg == null) return;

		if (msg.getState() == 0) {
			showLiveEnded();
			endedHintText.setVisibility(View.GONE);
			endedMessageText.setText(getString(R.string.living_pause));
			if (bottomFrame != null) bottomFrame.setVisibility(View.GONE);
		} else {
            hostOfflineView.setVisibility(View.GONE);

			if (bottomFrame != null) bottomFrame.setVisibility(View.VISIBLE);
			if (DebugLog.enabled) {
				DebugLog.getInstance().log(
						"LiveShow",
						"LIVE_AUDIENCE",
						"---------recLivingPause ------------videoAddr = " + roomManager.getCurrentHost().videoAddr()
								+ "-----getVideoAddr = " + roomManager.getCurrentHost().getVideoAddr());
			}
			// When already connected, only the voice-room overlay is restored. Otherwise playback
			// is restarted from the current host's video address.
			if (isConnected) {
				if (roomManager.isVoice()) {
					audienceVoiceBg.setVisibility(View.VISIBLE);
					audienceVoiceAnim.setVisibility(View.VISIBLE);
				}
			} else {
				playUrl(roomManager.getCurrentHost().videoAddr());
			}



		}
	}

	void handleAdminChange(MsgAdminChange msg) {
		if (MyApplication.isLoggedIn()) {
			String userId = "" + msg.getToUserId();
			boolean admin = msg.isToRoomAdmin();
			RoomUser user = roomUserManager.findUser(userId);
			if (admin) {
				if (user != null) {
					user.setRoomAdmin(true);
					user.setAdminType("3");
					roomUserManager.addOnlineUser(user);
					adminAdapter.notifyDataSetChanged();
				}
			} else {
				if (user != null) {
					user.setRoomAdmin(false);
					user.setAdminType("0");
					roomUserManager.removeOnlineUser(userId);
				}
				// The admin list is swapped for the empty view once no online users remain after a
				// removal.
				if (roomUserManager.getOnlineUsers().size() < 1) {
					userListView.setVisibility(View.GONE);
					adminListEmptyView.setVisibility(View.VISIBLE);
				} else {
					adminAdapter.notifyDataSetChanged();
					userListView.setVisibility(View.VISIBLE);
					adminListEmptyView.setVisibility(View.GONE);
				}
			}

			// The logged-in user's own admin state is mirrored into the static adminType, using
			// "3" for admin and "0" for none.
			if (MyApplication.getLoginInfo(1).equals(userId)) {
				if (admin) {
					adminType = "3";
					Toast toast = Toast.makeText(this, getString(R.string.admin_set_by_host), Toast.LENGTH_LONG);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast(toast);
					}
				} else {
					adminType = "0";
					roomUserManager.removeOnlineUser(userId);
					Toast toast = Toast.makeText(this, getString(R.string.admin_unset_by_host), Toast.LENGTH_LONG);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast(toast);
					}
				}
			}
		}
	}


	/** 消息是否是当前房间 */
	boolean isCurrentRoom(int id) {
		// Defaults to true. Only a room id mismatch returns false, and the mismatch is logged.
		boolean ret = true;
		if (id != roomManager.getCurrentHost().getRoomId()) {
			Logger.info("devlog", " 房间id 不匹配 CUR_ID " + roomManager.getCurrentHost().getRoomId() + " rec_id " + id);
			ret = false;
		}
		return ret;
	}

	/** 用户关注主播 */
	void handleFollow(MsgFollow msg) {
		if (isCurrentRoom(msg.getRoomId())) {
			String userId = "" + msg.getUserId();
			int state = msg.getState();
			// The follow count is replaced with the server's total, not incremented, so repeated
			// or out-of-order messages cannot make it drift.
			roomManager.getCurrentHost().setFavoriteCount(msg.getFollowNum());
			RoomUser user = roomUserManager.findUser(userId);
			if (chatAdapter != null && user != null && state == 0) {

				// 每个用户的关注消息只显示一次
				if (tagList.contains(userId)) {
					return;
				} else {
					tagList.add(userId);
				}
				chatAdapter.addSocketMessage(msg, 5, user);
			}
		}
	}

	/** 用户分享房间 */
	void handleLightShare(MsgLightShare msg) {
		Logger.debug("LiveShow", "recMsgShare-----");
		if (isCurrentRoom(msg.getRoomId())) {
			String userId = "" + msg.getUserId();
			int state = msg.getState();
			// The share count goes up for every share message in this room, but a chat line is
			// added only for state 0 and a known user.
			roomManager.getCurrentHost().sharedNum++;
			RoomUser user = roomUserManager.findUser(userId);
			if (chatAdapter != null && user != null && state == 0) {
				chatAdapter.addSocketMessage(msg, 4, user);
			}
		}
	}

	private void handleLightHeart(MsgLightHeart msg) {
		if (!isCurrentRoom(msg.getRoomId())) return;
		int total = msg.getNumber();
		// 跳过自己发出的爱心
		if ((MyApplication.getCurrentUser() == null || !(msg.getUserId() + "").equals(MyApplication.getLoginInfo(1)))
				&& periscopeLayout != null) {
			Random rand = new Random();
			// Picks an image index in the range 0 to TOTAL_IMG_NUM - 1.
			int index = rand.nextInt(PeriscopeLayout.TOTAL_IMG_NUM);
			periscopeLayout.addOtherHeart(index, total);
		}
	}

	/** 回包接收 */
	void dispatchSocketMessage(Object object, int cmdId) {
		Logger.info("devlog", "----recSocketMsg----cmdId:" + cmdId);

		// Several command ids share one handler. Unknown ids fall to the default case and are
		// dropped.
		switch (cmdId) {
			case 300001:
				handleUserJoin((RoomUser) object);
				break;
			case 300002:
				handleUserExit((MsgExit) object);
				break;
			case 300003:
			case 300004:
			case 300005:
				handleVideo((MsgVideo) object);
				break;
			case 300006:
			case 300007:
				handleChatMessage((MsgChatMessage) object);
				break;
			case 300008:
			case 300057:
				handleSendGift((MsgSendGift) object);
				break;
			case 300009:
				handleDiamond((MsgDiamond) object);
				break;
			case 300010:
			case 300012:
				handleMute((MsgMute) object);
				break;
			case 300014:
			case 300015:
				handleKick((MsgKick) object);
				break;
			case 300016:
			case 300017:
				handleAdminChange((MsgAdminChange) object);
				break;
			case 300018:
				handleLightShare((MsgLightShare) object);
				break;
			case 300019:
				String topic = ((MsgModifyTopic) object).getTopic();
				// The topic notice goes to chat before the host's stored topic is updated.
				if (chatAdapter != null) chatAdapter.addTopicModifiedNotice(topic, roomManager.getCurrentHost().getHeadPic());
				roomManager.getCurrentHost().setTopic(topic);
				break;
			case 300022:
			case 300023:
				// While the PK mic is active, pause and resume messages go only to the PK helper,
				// and the normal audience pause screen is not touched.
				if (pkManager != null && pkManager.isMic) pkManager.onLivingPause((MsgLivingPause) object);
				else handleLivingPause((MsgLivingPause) object);
				break;
			case 300024:
			case 300025:
				handleFollow((MsgFollow) object);
				break;
			case 300026:
				MsgSignalHint msg = (MsgSignalHint) object;
				if (msg.getState() == 1) {
					// Signal state 1 shows the poor-network notice while a hint is showing, and
					// otherwise the mute icon. Any other state hides the icon.
					if (hintShowing) showNetworkPoor();
					else setMuteIconVisible(true);
				} else {
					setMuteIconVisible(false);
				}

				break;
			case 300027:
				handleLightHeart((MsgLightHeart) object);
				break;
			case 300037:
				// The keep-live end message is only acted on in quick-start mode; otherwise it is
				// ignored. A null MsgVideo is passed to the push manager as the end signal.
				if (roomManager.quickStart) {
					LiveRoomEvents.endLiveBySocket();
					if (DebugLog.enabled) {
						DebugLog.getInstance().log(
								"LiveShow",
								"LIVE_HOST",
								"------------FissionLivePushManager---endLive------ROOM_KEEP_LIVE---cmd:300037------");
					}
					if (liveStreamManager != null) liveStreamManager.onVideoMessage((MsgVideo) null);

				}
				break;
			case 300038:
				bindSentGiftInfo((MsgFace) object);
				break;
			case 300039:
				applyGiftBalance((MsgFace) object);
				break;
			case 300040:
				showReceivedGift((MsgFace) object);
				break;
			case 300041:
			case 300043:
			case 300044:
			case 600004:
				if (bubbleAnim != null) bubbleAnim.show((RoomMessage) object);
				break;
			case 300042:
				MsgActRecGift act = (MsgActRecGift) object;
				chatAdapter.addActivityMessage(act);
				break;

			case 300045:
				// 所有礼物活动消息的模板消息
				handleTemplateAct((MsgTemplateAct) object);
				break;
			case 300046:
				handleAwardBox((MsgBox) object);
				break;
			case 300056:
				// 领取的房间任务
				handleRoomTask((MsgRoomTask) object);
				break;
			case 300059:
				showFansScore((MsgFirstSendGift) object);
				break;
			case 300062:
				onLinkChanged((MsgLink) object);
				break;
			case 700002:
				handlePkConfig((MsgPkChangeConfig) object);
				break;
			case 700003:
				handleExclusiveGift((MsgReciveExclusiveGift) object);
				break;
			case 700004:
				handleBlastTemplateAct((MsgBlastTemplateAct) object);
				break;
			default:
				// ignore
				break;
		}
	}
    public static int globalIndex;

    public int currentScreenDirection;
    private TextView onlineCountText;
    private EditText chatInputEdit;
    private View bottomIconsBar;
    private ViewGroup carParent;
    private LiveLinkManager audienceLinkManager;
    int viewState;
    PrivateChatView privateChatView;
    String chattingUserId;

    void handleUserJoin(final RoomUser user) {
        if (!isCurrentRoom(user.getRoomId())) {
            return;
        }
        // Continue when the event is flagged as our own join, or when it is for a different user
        // id. The id is login info 1 when logged in, otherwise the cached sid. An event carrying
        // our own id without the self flag is dropped, so our join is not counted twice.
        if (!(user.isSelf() || (MyApplication.isLoggedIn()
                ? !user.getUserId().equals(MyApplication.getLoginInfo(1))
                : !user.getUserId().equals(cachedSid)))) {
            return;
        }
        if (roomManager.getCurrentHost() != null) {
            // The online count is kept locally, plus one per join; no server value is read here.
            int online = roomManager.getCurrentHost().getOnline() + 1;
            roomManager.getCurrentHost().setOnline(online);
            onlineCountText.setText(online + "");
        }

        roomUserManager.userJoined(user);
        if (user.isSelf()) {
            // For a guest, this cached id is what the check above later uses to recognise our own
            // join.
            cachedSid = user.getUserId();
            adminType = user.getAdminType();
            // When login info 3 is "2", our own car and entrance animations are not played at all.
            if (!TextUtils.equals(MyApplication.getLoginInfo(3), "2")) {
                if (user.isShowCar()) {
                    // Our own car plays after 5 s and the entrance card after 3 s. Once a flag is
                    // set, further self joins skip that animation. The views are checked when the
                    // task runs, because they may still be null when it is posted.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!carShown && carAnimView != null) {
                                carAnimView.playCar(user.getUserName(), user.getCar());
                                carShown = true;
                            }
                        }
                    }, 5 * 1000);
                }
                if (user.animation != UnionAnimations.AnimationKinds.AnimationKind.getValue()) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!enterAnimShown && entranceAnimator != null) {
                                entranceAnimator.enqueue(user);
                                enterAnimShown = true;
                            }
                        }
                    }, 3 * 1000);
                }
            }
        } else {
            // Other users' cars and entrance cards play right away, except for admin type "2".
            if (user.isShowCar() && carAnimView != null
                    && !TextUtils.equals(user.getAdminType(), "2")) {
                carAnimView.playCar(user.getUserName(), user.getCar());
            }
            if (!TextUtils.equals(user.getAdminType(), "2")) {
                if (entranceAnimator != null && user.animation != UnionAnimations.AnimationKinds.AnimationKind.getValue()) {
                    entranceAnimator.enqueue(user);
                }
            }
        }
        // VIP or SVIP joiners get a type 3 notice, and may also get the type 19 notice below.
        // Neither is posted for admin type "2".
        if ((user.isSvip() || user.isVip()) && !TextUtils.equals(user.getAdminType(), "2")) {
            chatAdapter.addSocketMessage(null, 3, user);
        }
        if (!(user.animation == UnionAnimations.AnimationKinds.AnimationKind.getValue()
                || TextUtils.equals(user.getAdminType(), "2"))) {
            chatAdapter.addSocketMessage(null, 19, user);
        }
        // keep the host's live stream alive
        if (roomManager.quickStart && liveStreamManager != null && liveStreamManager.isActive()) {
            if (DebugLog.enabled) {
                String msg = "-recMsgJoin---MSG_LIVE_KEEP_ALIVE-------roomId:" + roomManager
                        .getCurrentHost().getRoomId();
                DebugLog.getInstance().log("LiveShow", "LIVE_HOST", msg);
            }
            roomMsgHelper.sendHostKeepAlive(roomManager.getCurrentHost().getRoomId() + "");
        }
    }

    void handleUserExit(MsgExit msgExit) {
        if (isCurrentRoom(msgExit.getRoomId())) {
            String uid = msgExit.getUserId() + "";
            // An exit of type 4 is always counted as a departure, even for our own id. Any other
            // exit carrying our own id refreshes the room state instead. For guests, every exit
            // counts as someone else leaving.
            if (msgExit.getOutType() == 4 || !MyApplication.isLoggedIn()
                    || !MyApplication.getLoginInfo(1).equals(uid)) {
                roomUserManager.userLeft(uid);
                if (roomManager.getCurrentHost() != null) {
                    int online = roomManager.getCurrentHost().getOnline() - 1;
                    // Clamped so surplus exit events cannot drive the count below zero; for
                    // example, 0 - 1 stays at 0.
                    if (online < 0) {
                        online = 0;
                    }
                    roomManager.getCurrentHost().setOnline(online);
                    onlineCountText.setText(online + "");
                }
            } else {
                refreshRoomState();
            }
        }
    }

    void handleKick(MsgKick msgKick) {
        if (!isCurrentRoom(msgKick.getRoomId())) {
            return;
        }
        // Guests ignore kick events entirely, including notices about other users.
        if (!MyApplication.isLoggedIn()) {
            return;
        }
        // If we are the one kicked, both dialog buttons close the room. No dialog is shown while
        // the activity is already finishing.
        if ((msgKick.getToUserId() + "").equals(MyApplication.getLoginInfo(1))) {
            String time = DateUtils.formatTime(msgKick.getTime());
            String userName = msgKick.getNickName();
            String who = RoomUser.getAdminTypeStr(msgKick.getAdminType());
            // Format arguments in order: admin role text, kicker's nickname, formatted time.
            String msg = String.format(getString(R.string.live_room_kick1), who, userName, time);
            if (!isFinishing()) {
                DialogUtils.showNoticeDialog(this, msg, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            }
        } else {
            if (chatAdapter != null) {
                MessageBean messageBean = new MessageBean();
                messageBean.setAdminType(String.valueOf(msgKick.getAdminType()));
                messageBean.setUserId(String.valueOf(msgKick.getUserId()));
                messageBean.setUserName(msgKick.getNickName());
                messageBean.setToUserId(String.valueOf(msgKick.getToUserId()));
                messageBean.setToUserName(msgKick.getToNickName());
                chatAdapter.addTypedNotice(messageBean, msgKick.getCommandId());
            }
        }
    }

    void handleVideo(final MsgVideo video) {
        if (isCurrentRoom(video.getRoomId())) {
            final String canPlayAddr = video.getVideoAddr();
            String defaultAddr = roomManager.getCurrentHost().getVideoAddr();
            String prefix = roomManager.getCurrentHost().getPrefixion();
            if (DebugLog.enabled) {
                String msg =
                        "---------LiveShow--recMsgVideo ------------canPlayAddr = " + canPlayAddr
                                + "-----orgAddr = " + defaultAddr + "---videoAddr = "
                                + roomManager.getCurrentHost().videoAddr() + "---videoAddr = "
                                + roomManager.getCurrentHost().videoAddr();
                DebugLog.getInstance().log("LiveShow", "IJK_PLAYER", msg);
            }
            if ((!TextUtils.isEmpty(canPlayAddr) && !TextUtils.isEmpty(defaultAddr))
                    || (video.isLink() && canPlayAddr != null && defaultAddr != null)) {
                if (canPlayAddr.contains(defaultAddr)) {
                    prefix = canPlayAddr.replace(defaultAddr, "");
                    roomManager.getCurrentHost().setPrefixion(prefix);
                }
            }

            // Stop type 0 restarts playback unless there is no address and no link, in which case
            // the live is shown as ended and the host is removed from the list. Types 1 and 2 set
            // state 0. With quick start on, type 2 is handed to the push manager instead of
            // showing the ended view.
            switch (video.getStopType()) {
                case 0:
                    if (TextUtils.isEmpty(canPlayAddr) && !video.isLink()) {
                        roomManager.getCurrentHost().setState(0);
                        showLiveEnded();
                        roomManager.removeHostByUserId(roomManager.getCurrentHost().getUserId());
                    } else {
                        roomManager.getCurrentHost().setState(1);
                        // The state becomes 1 even when there is no player to restart.
                        if (rtmpPlayer != null) {
                            short screenDirection = video.getScreenDirection();
                            currentScreenDirection = screenDirection;
                            // Directions 1 and 2 are landscape and anything else is portrait.
                            // isLandscape is static, so every instance sees the last value set.
                            if (screenDirection == 1 || screenDirection == 2) {
                                isLandscape = true;
                            } else {
                                isLandscape = false;
                            }
                            roomManager.getCurrentHost().setScreenOrientation(screenDirection);

                            videoView = rtmpPlayer.getVideoView(new Point());

                            applyVideoLayout(bannerIndex, screenDirection);
                            Logger.debug("ffmpeg", "recMsgVideo");
                            Log.i("FJP", "【Replay】");
                            // The switch waits 5 s. In link mode the bottom frame is shown and we
                            // join as audience. Otherwise the frame is hidden and the current
                            // stream is stopped before the new address is played, so two streams
                            // never run at once.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (video.isLink()) {
                                        if (bottomFrame != null) {
                                            bottomFrame.setVisibility(View.VISIBLE);
                                        }
                                        audienceLinkManager.joinRoomAsAudience(
                                                roomManager.getCurrentHost().getUserId(),
                                                roomManager.getAgoraToken(),
                                                new LinkRoomCallback());
                                    } else {
                                        if (bottomFrame != null) {
                                            bottomFrame.setVisibility(View.GONE);
                                        }
                                        if (rtmpPlayer != null) {
                                            rtmpPlayer.stop();
                                        }
                                        playUrl(canPlayAddr);
                                    }

                                }
                            }, 5000);
                        }
                    }
                    break;
                case 1:
                    roomManager.getCurrentHost().setState(0);
                    showLiveEnded();
                    break;
                case 2:
                    roomManager.getCurrentHost().setState(0);
                    if (roomManager.quickStart) {
                        LiveRoomEvents.endLiveByAdmin();
                        if (DebugLog.enabled) {
                            DebugLog.getInstance().log("LiveShow", "LIVE_HOST",
                                    "------------FissionLivePushManager---endLive------TYPE_END_LIVE_BY_ADMIN---------");
                        }
                        if (liveStreamManager != null) {
                            liveStreamManager.onVideoMessage(video);
                        }
                    } else {
                        showLiveEnded();
                    }
                    break;
            }
        }

    }



    private void startVideoPlayback(final MsgVideo video, final boolean isFromContuinus) {
        // The hot view is hidden only while private chat is open; the ban dialog is shown either
        // way.
        if (isGiftShowing) {
            bottomLayout.setVisibility(View.GONE);
        }
        DialogUtils.showBanDialog(this, video, isFromContuinus);
    }

    void handleMute(MsgMute msgMute) {
        if (!isCurrentRoom(msgMute.getRoomId())) {
            return;
        }
        // Guests ignore mute events. Logged-in users see a notice for every mute, including their
        // own, along with its duration.
        if (!MyApplication.isLoggedIn()) {
            return;
        }
        if (chatAdapter != null) {
            MessageBean messageBean = new MessageBean();
            messageBean.setAdminType(String.valueOf(msgMute.getAdminType()));
            messageBean.setUserId(String.valueOf(msgMute.getUserId()));
            messageBean.setUserName(msgMute.getNickName());
            messageBean.setToUserId(String.valueOf(msgMute.getToUserId()));
            messageBean.setToUserName(msgMute.getToNickName());
            messageBean.muteTime = msgMute.getTime();
            chatAdapter.addTypedNotice(messageBean, msgMute.getCommandId());
        }
    }

    void handleChatMessage(final MsgChatMessage message) {
        String senderId = message.getUserId() + "";
        Logger.debug("tag_chat", "----recMsgChat1----uid:" + senderId);
        // The private chat manager gets the first chance at the message. If it consumes it, the
        // message never reaches the public chat. The unread tip appears only for messages from
        // others, and only while the unread count is above zero.
        if (privateChatManager.handleIncomingMessage(message)) {
            Logger.debug("tag_chat", "----recMsgChat5----");
            if (!senderId.equals(MyApplication.getLoginInfo(1))) {// 不是自己的消息
                if (privateChatManager != null && privateChatManager.getTotalUnreadCount() > 0) {
                    HostCardDialog.hasNewMessage = true;
                    newMessageTip.setVisibility(View.VISIBLE); // 如果未读过就显示
                }
            }
            Logger.debug("tag_chat", "----recMsgChat7--");
            return;
        }
        boolean isSelf = senderId.equals(MyApplication.getLoginInfo(1));
        if (isSelf && MyApplication.getCurrentUser() != null) {
            // Our own family info is filled from the first message only while the badge URL is
            // empty. Badges are overwritten on every own message.
            if (MyApplication.getCurrentUser().familyInfo != null) {
                if (TextUtils.isEmpty(MyApplication.getCurrentUser().familyInfo.getBadgeUrl())) {
                    MyApplication.getCurrentUser().familyInfo.setBadgeUrl(message.familyBadge);
                    MyApplication.getCurrentUser().familyInfo.setLevel(IntParser.parseInt(message.familyLevel));
                    MyApplication.getCurrentUser().familyInfo.setDuties(IntParser.parseInt(message.familyIdentity));
                }
            }
            MyApplication.getCurrentUser().setBadges(message.getBadges());
        }
        // Our own live messages are dropped here, presumably echoed locally elsewhere. Our own
        // history messages, and all messages from others, go on.
        if (!(message.historyType || !isSelf)) {
            return;
        }
        Logger.debug("tag_chat",
                "----recMsgChat2----uid:" + senderId + ",myuid" + MyApplication.getLoginInfo(1));
        // 不在直播间中的用户，需要加载用户信息列表中拉取信息后再显示新消息
        roomUserManager.fetchUser(senderId, message.getRoomId(), message.getUserType(),
                new RoomUserManager.UserFetchCallback() {
                    @Override
                    public void onFetched(RoomUser user) {
                        Logger.debug("tag_chat",
                                "----recMsgChat4----msgAdapter:" + String.valueOf(chatAdapter));
                        if (chatAdapter != null) {
                            chatAdapter.addSocketMessage(message, 0, user);
                        }
                    }

                    @Override
                    public void onNotFound() {

                    }
                });
    }

    void handleSendGift(final MsgSendGift msgGift) {
        if (!isCurrentRoom(msgGift.getRoomId())) {
            return;
        }
        // Read once so every merge decision for this gift uses the same instant.
        final long currentTime = System.currentTimeMillis();
        if (controlPanel != null) {
            GiftV3 giftV3 = controlPanel.prepareSentGift(msgGift);
            int gpc = msgGift.giftNum;
            if (giftV3.isPayForCoin()) {
                int givingCoins;
                // Coin value uses the gift's per-send amount, not the message count. With price 0
                // it comes from gpce: 10 × onceNum 3 = 30. Otherwise it is price × onceNum: 5 × 10
                // = 50.
                if (giftV3.getPrice() == 0) {
                    givingCoins = msgGift.gpce * giftV3.onceNum;
                } else {
                    givingCoins = giftV3.getPrice() * giftV3.onceNum;
                }
                roomManager.getCurrentHost().updateWhenRecGift(givingCoins);
                roomManager.getCurrentHost().setBalanceNotAccount(
                        roomManager.getCurrentHost().getBalanceNotAccount() + givingCoins);
                balanceText.setText(roomManager.getCurrentHost().getBalanceNotAccount() + "");

            }
            // Diamond gifts add price × message count to both totals; for example, price 2 × 5
            // gifts adds 10 to each.
            if (giftV3.isPayForDiamond()) {
                int diamondNum = roomManager.getCurrentHost().getDiamondNum();
                roomManager.getCurrentHost()
                        .setDiamondNum(diamondNum + giftV3.getPrice() * gpc);
                roomManager.getCurrentHost()
                        .setDiamondMonthNum(roomManager.getCurrentHost().getDiamondMonthNum()
                                + giftV3.getPrice() * gpc);
            }

            // No callback is passed; this only requests the sender's details, and the result is
            // not used here.
            roomUserManager.fetchUser(msgGift.userId, msgGift.getRoomId(), msgGift.userIdType,
                    null);
            if (chatAdapter != null) {
                chatAdapter.addGiftMessage(msgGift, giftV3);
            }

            // These two gifts still update totals and chat, but get no animation of any kind.
            if ("Diamond".equals(giftV3.getName()) || "diamond2"
                    .equals(giftV3.getName())) {
                return;
            }
            // Play type 1 skips the bubble layer. A gift can be both visual and audio, and then
            // both play.
            if (bubbleAnim != null && giftV3.getPlayType() != GiftV3.PLAY_TYPE_NORMAL) {
                Logger.info("LiveShow", "recMsgGift gift type:h5 or audio");
                if (giftV3.isH5Gift() || giftV3.isSvgaGift()) {
                    bubbleAnim.playVisualGift(giftV3);
                }
                if (giftV3.isAudioGift()) {
                    bubbleAnim.playAudioGift(giftV3);
                }
            }
            //自定义h5礼物，不加入到普通礼物动画序列里面
            if (!giftV3.isH5Gift()) {
                enqueueGift(false, giftQueueList, msgGift, currentTime);
            }

        }

    }

    /**
     * 选择礼物直送还是放进等待队列，然后调用 playGiftQueue() 开始播放队列
     */
    private void enqueueGift(boolean showNow, List<GiftQueue> list, MsgSendGift msgSendGift,
                             long currentTime) {
        int giftId = msgSendGift.giftId;
        int giftNum = msgSendGift.giftNum;
        String nickName = msgSendGift.nn;
        String uid = msgSendGift.userId;
        String gpic = msgSendGift.gpic;
        String headPic = msgSendGift.hp;
        int vipLevel = msgSendGift.vl;
        int fansLevel = msgSendGift.fl;

        // An empty list has nothing to merge with, so the gift always becomes a new entry here.
        if (list.size() < 1) {
            if (showNow) {
                showGiftImmediately(nickName, giftId, giftNum, uid, gpic, headPic, vipLevel,
                        fansLevel);
            } else {
                queueGift(nickName, giftId, giftNum, uid, gpic, headPic, vipLevel, fansLevel);
            }
        } else {
            // This is the sender's newest item, so merging only ever happens against that user's
            // most recent queue entry.
            GiftQueue giftQueue = findGiftQueue(uid);
            if (giftQueue != null) {
                GiftMessage lastMessage = giftQueue.getLastMessage();
                if (showNow) {
                    if (lastMessage != null && lastMessage.isSingle()) {
                        // Unlike the queued path, an immediate gift merges regardless of its own
                        // count, as long as the last message was single, has the same gift id and
                        // is under 3000 ms old.
                        if (giftId == lastMessage.getGiftId()
                                && currentTime - lastMessage.getTime() < 3000L) {
                            lastMessage.setTime(currentTime);
                            lastMessage.setGiftNum(lastMessage.getGiftNum() + giftNum);
                        } else {
                            showGiftImmediately(nickName, giftId, giftNum, uid, gpic, headPic,
                                    vipLevel, fansLevel);
                        }
                    } else {
                        showGiftImmediately(nickName, giftId, giftNum, uid, gpic, headPic, vipLevel,
                                fansLevel);
                    }
                } else {
                    if (lastMessage != null && lastMessage.isSingle()) {
                        // A queued gift merges into the sender's latest item only when it is a
                        // single gift (count 1) of the same id arriving under 3000 ms after that
                        // item's last update. The count grows and the timestamp moves forward, so
                        // the window slides: singles at 10000, 12500 and 15000 ms all merge, while
                        // a fourth single at 18100 starts a new item.
                        if (giftId == lastMessage.getGiftId() && giftNum == 1 && currentTime
                                - lastMessage.getTime() < 3000L) {
                            lastMessage.setTime(currentTime);
                            lastMessage.setGiftNum(lastMessage.getGiftNum() + giftNum);
                        } else {
                            queueGift(nickName, giftId, giftNum, uid, gpic, headPic, vipLevel,
                                    fansLevel);
                        }
                    } else {
                        queueGift(nickName, giftId, giftNum, uid, gpic, headPic, vipLevel,
                                fansLevel);
                    }
                }
            } else {
                if (showNow) {
                    showGiftImmediately(nickName, giftId, giftNum, uid, gpic, headPic, vipLevel,
                            fansLevel);
                } else {
                    queueGift(nickName, giftId, giftNum, uid, gpic, headPic, vipLevel, fansLevel);
                }
            }
        }
        // Only the queued path starts playback; immediate gifts never trigger the queue.
        if (!showNow) {
            playGiftQueue();
        }
    }

    /**
     * Two animation slots each take the next unclaimed item, the top view first, so it gets the
     * earlier entry. With a single waiting item the bottom slot stays idle.
     */
    void playGiftQueue() {
        if (!giftAnimView.playing()) {
            Logger.debug("getPlayQueque", " ==============1==================");
            floatMessage = nextQueueItem();
            if (floatMessage != null) {
                giftAnimView.play(floatMessage);
                floatMessage.animView = giftAnimView;
            }
        } else {
            Logger.debug("getPlayQueque", " ==============1 is playing==================");
        }
        if (!bottomGiftAnim.playing()) {
            Logger.debug("getPlayQueque", " ==============2==================");
            overlayMessage = nextQueueItem();
            if (overlayMessage != null) {
                bottomGiftAnim.play(overlayMessage);
                overlayMessage.animView = bottomGiftAnim;
            }
        } else {
            Logger.debug("getPlayQueque", " ==============2 is playing==================");
        }
    }

    /**
     * Returns the first item in insertion order that is neither taken nor bound to a view, or null
     * when the list is empty or every item is claimed. Marking it taken before returning stops
     * both slots from picking the same item in one pass. Items are not removed here.
     */
    GiftQueue nextQueueItem() {
        GiftQueue nextItem = null;

        if (giftQueueList.size() >= 1) {
            for (int x = 0; x < giftQueueList.size(); x++) {
                GiftQueue item = giftQueueList.get(x);
                if (!item.isTaken() && item.animView == null) {
                    nextItem = item;
                    break;
                }
            }
            if (nextItem != null) {
                nextItem.setTaken(true);
            }
        }

        return nextItem;
    }

    /**
     * Every call adds a new item holding one message. Only a count of exactly 1 is flagged single,
     * and only single messages can absorb later gifts in enqueueGift. The timestamp is read here
     * rather than taken from the caller's time.
     */
    void queueGift(String nickName, int giftId, int num, String uid, String gpic, String headPic,
                   int vipLevel, int fansLevel) {
        GiftMessage message = new GiftMessage();
        message.setTime(System.currentTimeMillis());
        message.setNickName(nickName);
        message.setGiftId(giftId);
        message.setGiftNum(num);
        message.setUserId(uid);
        message.setGiftPic(gpic);
        message.setHeadPic(headPic);
        message.setVipLevel(vipLevel);
        message.setFansLevel(fansLevel);
        if (num == 1) {
            message.setSingle(true);
        } else {
            message.setSingle(false);
        }
        GiftQueue item = new GiftQueue();
        item.setUserId(uid);
        item.getMessages().add(message);
        giftQueueList.add(item);
    }

    void showGiftImmediately(String nickName, int giftId, int giftNum, String uid, String gpic,
                             String headPic, int vipLevel, int fansLevel) {
    }

    /**
     * Scans from the end so the newest item for this user wins; null when the user has none.
     */
    GiftQueue findGiftQueue(String uid) {
        for (int x = giftQueueList.size() - 1; x >= 0; x--) {
            GiftQueue item = giftQueueList.get(x);
            if (item.getUserId().equals(uid)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Stores true under the given name. apply() writes in the background, so nothing waits on
     * disk.
     */
    private void saveFlag(String flagName) {
        ConfigPrefs.getGuideViewPrefs(this).edit().putBoolean(flagName, true).apply();
    }

    private void initPrivateChat() {
        privateChatView = new PrivateChatView(this, this, this);
        messageAdapter = new ChatUserAdapter(this, privateChatManager.getConversationUsers());
        privateChatView.lvPrivateChatUsers.setAdapter(messageAdapter);
        privateChatAdapter = new PrivateChatAdapter(this, privateChatView.lvPrivateChat, this);
        privateChatView.lvPrivateChat.setAdapter(privateChatAdapter);
    }


    /**
     * Returns the room to its public layout and clears any typed text. The chatting id is reset to
     * empty in this field and in the manager together, so the two stay in step.
     */
    private void resetPrivateChat() {
        privateChatView.root.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        bottomIconsBar.setVisibility(View.VISIBLE);
        isGiftShowing = false;
        if (barrageLayout != null) {
            barrageLayout.setVisibility(View.VISIBLE);
        }
        if (barrageToggleText != null) {
            barrageToggleText.setVisibility(View.VISIBLE);
        }
        if (chatInputEdit != null) {
            chatInputEdit.setText("");
        }
        chattingUserId = "";
        privateChatManager.setChattingUserId(chattingUserId);
    }


    /**
     * Lazy and safe to call repeatedly, since each helper is created only once. The car parent
     * must be found before the car handler that draws into it is built.
     */
    void initCarViews() {
        if (carParent == null) {
            carParent = (ViewGroup) findViewById(R.id.fl_live_car_parent);
        }
        if (carAnimView == null) {
            carAnimView = new CarAnimationHandler(this, carParent);
        }
        if (entranceAnimator == null) {
            entranceAnimator = new EntranceAnimator(this);
        }
        if (bubbleAnim == null) {
            bubbleAnim = new EffectHelper(this, uiHandler);
        }
    }

    /**
     * Guests skip loading the gift bag. A null package list leaves the panel unchanged, and
     * request errors are ignored.
     */
    void loadLiveGifts() {
        if (MyApplication.isLoggedIn()) {
            ApiRequests.giftProperty().tag((Object) "fission_live").parser(new UserPackageParser())
                    .execute(new ModelCallback<UserPackageParser>() {
                        @Override
                        protected void onSuccess(UserPackageParser results) {
                            if (results.packages != null) {
                                controlPanel.loadPackages(results.packages, results.rawData);
                            }
                        }

                        @Override
                        protected void onError() {

                        }
                    });
        }
    }// 右上角用户头像上的新消息提示
    private View rightTopAvatarLayout;
    private View attentionGuideView;
    View leftPanelView;
    View rightPanelView;
    private FrameLayout rechargeFrame;// 在中转層中 添加上下view 的layout
    private View expressionEmptyView;
    private View clearScreenMaskView;
    private View newMsgNotifyView;

    private View bottomAnchorView;
    private FrameLayout shareFrame;

    /**
     * 输入底部菜单布局
     */
    private View chatBottomBar;
    private ImageView emojiButton;
    private ImageView expressionDot;
    int toggleModeHeight;
    private boolean isGiftShowing;

    View chatListBottomTipLayout;

    void initHostViews() {

        hostStarFrame = (FrameLayout) findViewById(R.id.view_host_star);
        starIcon = (ImageView) findViewById(R.id.img_host_star);
        // view_host_star is both the gift frame and a click target handled by this activity's
        // onClick.
        findViewById(R.id.view_host_star).setOnClickListener(this);
        findViewById(R.id.layout_income_coin).setOnClickListener(this);
        balanceText = (TextView) findViewById(R.id.text_host_gold_num);
        affinityText = (TextView) findViewById(R.id.text_host_affinity_num);
        hostNameText = (TextView) findViewById(R.id.tv_live_host_name);
        rightTopAvatarLayout = findViewById(R.id.fl_live_right_top_avatar);
        signalHintIcon = (ImageView) findViewById(R.id.iv_signal_hint_icon);
        signalHintIcon.setOnClickListener(this);
        headgearAvatar = (HeadgearAvatarView) rightTopAvatarLayout.findViewById(R.id.iv_common_avatar);
        headgearAvatar.setOnClickListener(this);
        newMessageTip = rightTopAvatarLayout.findViewById(R.id.view_new_msg_tip);
        onlineCountText = (TextView) findViewById(R.id.tv_live_watcher_num);
        attentionGuideView = findViewById(R.id.ll_chat_room_follow);
        periscopeLayout = (PeriscopeLayout) findViewById(R.id.bubble_heart_view);

        // The bubble drawables are the entries of the string list named "check_hot_png_arr".
        List<String> list = CheckHotResource.loadStringList(this, "check_hot_png_arr");
        periscopeLayout.addDrawables(list);
    }

    /**
     * 初始化关注UI
     */
    void initFollowView() {
        attentionGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Click events are logged before the follow state is toggled.
                EventLogger.logClick("live", "follow");
                LiveRoomEvents.clickFollow();

                toggleFavorite();

                // followHintView may be null. The hint is hidden only when it exists, after the
                // follow state is toggled.
                if(followHintView != null) {
                    followHintView.setVisibility(View.GONE);
                }
            }
        });

        // The follow area is re-enabled and shown each time this runs.
        attentionGuideView.setEnabled(true);
        attentionGuideView.setVisibility(View.VISIBLE);
    }

    void initBottomViews() {

        bottomAnchorView = findViewById(R.id.fl_bottom_view);

        clearScreenMaskView = findViewById(R.id.clear_screen_mask);

        aggregateFrame = (FrameLayout) findViewById(R.id.fl_live_bottom_aggregate);
        aggregateClickFrame = (FrameLayout) findViewById(R.id.fl_live_bottom_aggregate1);
        aggregateClickFrame.setOnClickListener(this);

        landscapeTempView = findViewById(R.id.temp_landscape_view);
        hostModeTempView = findViewById(R.id.temp_host_mode_view);

        btnClose = (ImageView) findViewById(R.id.iv_close);
        btnClose.setOnClickListener(this);
        findViewById(R.id.iv_chat).setOnClickListener(this);

        rocketFrame = (FrameLayout) findViewById(R.id.fl_live_bottom_rocket);
        rechargeFrame = (FrameLayout) findViewById(R.id.fl_live_bottom_recharge);
        rechargeClickFrame = (FrameLayout) findViewById(R.id.fl_live_bottom_recharge1);
        rechargeImage = (SimpleDraweeView) findViewById(R.id.sdv_live_bottom_recharge);

        refreshFirstRechargeEntry();

        rechargeClickFrame.setOnClickListener(this);
        shareFrame = (FrameLayout) findViewById(R.id.fl_live_bottom_share);
        shareClickFrame = (FrameLayout) findViewById(R.id.fl_live_bottom_share1);
        shareClickFrame.setOnClickListener(this);
        fullscreenFrame = (FrameLayout) findViewById(R.id.fl_live_bottom_fullscreen);
        fullscreenClickFrame = (FrameLayout) findViewById(R.id.fl_live_bottom_fullscreen1);
        fullscreenClickFrame.setOnClickListener(this);

        /**
         * 礼物
         */
        giftAnchorView = (FrameLayout) findViewById(R.id.fl_live_bottom_gift);
        giftClickFrame = (FrameLayout) findViewById(R.id.fl_live_bottom_gift1);
        giftClickFrame.setOnClickListener(this);

        aggregateHostFrame = (FrameLayout) findViewById(R.id.fl_live_bottom_aggregate_host);
        aggregateHostClickFrame = (FrameLayout) findViewById(R.id.fl_live_bottom_aggregate_host1);
        aggregateHostClickFrame.setOnClickListener(this);

        eggRootLayout = (RelativeLayout) findViewById(R.id.ll_egg_root_view);


        // quickStart hides the viewer entries (recharge, egg, gift, grid) and shows the host
        // aggregate entry. The clear-screen mask is hidden here and gets no click listener.
        // rocketFrame is only changed in this branch and shareFrame only in the other, so each
        // keeps its layout visibility in the opposite mode.
        if (roomManager.quickStart) {
            rocketFrame.setVisibility(View.GONE);
            rechargeFrame.setVisibility(View.GONE);
            eggRootLayout.setVisibility(View.GONE);
            giftAnchorView.setVisibility(View.GONE);
            aggregateFrame.setVisibility(View.GONE);
            aggregateHostFrame.setVisibility(View.VISIBLE);
            clearScreenMaskView.setVisibility(View.GONE);
            hostModeTempView.setVisibility(View.VISIBLE);
        } else {
            rechargeFrame.setVisibility(View.VISIBLE);
            eggRootLayout.setVisibility(View.VISIBLE);
            giftAnchorView.setVisibility(View.VISIBLE);
            aggregateFrame.setVisibility(View.GONE);
            shareFrame.setVisibility(View.VISIBLE);
            aggregateHostFrame.setVisibility(View.GONE);
            clearScreenMaskView.setVisibility(View.VISIBLE);
            clearScreenMaskView.setOnClickListener(this);
            hostModeTempView.setVisibility(View.GONE);
        }

        expressionEmptyView = findViewById(R.id.v_public_expression_empty);

        clearScreenContainer = (FrameLayout) findViewById(R.id.fl_live_success_parent);
        scrollLayout = (ScrollToNextLayout) findViewById(R.id.fl_live_chat_parent);

        scrollLayout.setContext(this);
        scrollLayout.addOnScrollActionListener(this);
        // roomManager must be set before this method runs. It is read here and for quickStart
        // above without a null check.
        scrollLayout.setNextAndFrontBg(roomManager.getNextHostPic(),roomManager.getFrontHostPic());

        liveRootView = findViewById(R.id.rl_live_root_view);
        topBar = findViewById(R.id.vw_liveshow_top);

        //顶部toolbar处理
        View titleView = findViewById(R.id.top_title_bg);
        // From KitKat on, the top bar and the title background are pushed down by the status bar
        // height. The casts require topBar to sit in a RelativeLayout and titleView in a
        // FrameLayout. Any other parent throws ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Android 4.4以上需要增加statusbar的高度
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
            params.setMargins(0, ScreenUtils.getStatusBarHeightWithContext((Context) this), 0, 0);
            topBar.setLayoutParams(params);

            FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.setMargins(0, ScreenUtils.getStatusBarHeightWithContext((Context) this), 0, 0);
            titleView.setLayoutParams(titleParams);
        }
        //底部toolbar处理
        bottomIconsBar = findViewById(R.id.rl_bottom_icons_bar);
        contentLayout = bottomIconsBar; // the private chat takes its place, and resetPrivateChat brings it back
        bottomLayout = findViewById(R.id.ll_bottom);
        clickMaskView = findViewById(R.id.ll_click_mask);
        clickMaskView.setOnClickListener(this);

        // 发送消息
        sendMsgButton = (TextView) findViewById(R.id.btn_send_msg);
        sendMsgButton.setOnClickListener(this);

        /**
         * 监听键盘事件 键盘收放回导致的高度变化
         */
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While giftParentView or centerView is on screen, keyboard changes leave the layout
                // untouched.
                if (giftParentView.isShown() || (centerView != null && centerView.isShown()) || (centerView != null && centerView.isShown())) {
                    // ignore
                } else {
                    Rect r = new Rect();
                    bottomLayout.getWindowVisibleDisplayFrame(r);
                    // Keyboard height in pixels. For example, a screen height of 1920 with a
                    // visible frame bottom of 1200 gives keyboardH = 720. With no keyboard it is
                    // close to 0.
                    int keyboardH = DensityUtil.getScreenSize().y - r.bottom;
                    // maxKeyboardHeight only ever grows. The largest keyboard seen is kept so the
                    // expression panel can lift the layout by the same amount after the keyboard
                    // closes.
                    if (maxKeyboardHeight < keyboardH) {
                        maxKeyboardHeight = keyboardH;
                    }
                    // Anything above 180 px counts as an open keyboard. Smaller gaps, such as
                    // navigation or system bars, take the closed branch.
                    if (keyboardH > 180) {// 软键盘显示
                        // While isShowingGift is true, an open keyboard moves nothing.
                        if (isShowingGift) {
                        } else {
                            hideInputPanel();
                            // With the private chat list open, the private chat list is shifted
                            // and masked instead of liveRootView. liveRootView stays in place.
                            if (isGiftShowing && privateChatView != null && privateChatView.lvPrivateChat != null ) {
                                privateChatView.vMaskView.setVisibility(View.VISIBLE);
                                privateChatView.lvPrivateChat.scrollTo(0,keyboardH);
                            } else {
                                liveRootView.scrollTo(0, keyboardH);
                            }
                            chatListBottomView.setVisibility(View.VISIBLE);
                            bottomLayout.scrollTo(0, keyboardH);
                        }
                    } else {
                        // Keyboard closed: the private chat list returns to offset 0. The strip
                        // below the chat list stays visible only while swiping to the next room is
                        // allowed.
                        restoreBottomPanel();
                        if (privateChatView != null && privateChatView.lvPrivateChat != null) {
                            privateChatView.lvPrivateChat.scrollTo(0,0);
                        }
                        if (canSwipeNext) {
                            chatListBottomView.setVisibility(View.VISIBLE);
                        } else {
                            chatListBottomView.setVisibility(View.GONE);
                        }
                        if (hasPopup) { // 表情面板显示时, 按表情面板与键盘中较高者上移布局
                            // Lifts by the taller of the remembered keyboard and the expression
                            // panel. For example, a keyboard of 720 and a panel of 800 scrolls
                            // liveRootView by 800.
                            if (maxKeyboardHeight < expressionPage.expressionViewRoot.getHeight()) {
                                liveRootView.scrollTo(0, expressionPage.expressionViewRoot.getHeight());
                            } else {
                                liveRootView.scrollTo(0, maxKeyboardHeight);
                            }
                            bottomLayout.scrollTo(0, 0);
                        } else {
                            liveRootView.scrollTo(0, 0);
                            bottomLayout.scrollTo(0, 0);
                        }
                    }
                }
            }
        });

        initBarrageViews();

        // 聊天列表
        chatListRootLayout = (RelativeLayout) findViewById(R.id.rl_chat_list_rootview);
        chatListView = (ListView) findViewById(R.id.list_msg);
        chatListBottomView = findViewById(R.id.temp_chatlist_bottom_view);


        newMsgNotifyView = findViewById(R.id.ll_live_chat_msg_notify);
        newMsgNotifyView.setOnClickListener(this);
        // The adapter receives newMsgNotifyView, the new-message notice view, along with the list.
        chatAdapter = new MessageListAdapter(this, chatListView, newMsgNotifyView);
        chatListView.setAdapter(chatAdapter);
        // Overscroll effects are turned off for the chat list.
        chatListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        chatAdapter.setActionListener(this);

        giftRoadBelowView = findViewById(R.id.fl_temp_gift_road_below);


        clearScreenIcon = (ImageView) findViewById(R.id.iv_clear_screen_view);
        clearScreenIcon.setOnClickListener(this);


        giftAnimView = new GiftAnim(findViewById(R.id.ll_live_gift_anim2));
        bottomGiftAnim = new GiftAnim(findViewById(R.id.ll_live_gift_anim1));
        // Both gift animation slots report their dismissal to this activity.
        giftAnimView.setOnDismissListner(this);
        bottomGiftAnim.setOnDismissListner(this);

        // initHostViews must run before initFollowView, which uses attentionGuideView assigned
        // there.
        initHostViews();

        // 底部view
        chatBottomBar = findViewById(R.id.rl_bottom);
        chatInputEdit = (EditText) findViewById(R.id.edit_chat_input);
        chatInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input keeps the send button disabled. Only trimmed text with at
                // least one character enables it.
                if (s.toString().trim().length() > 0) {
                    sendMsgButton.setEnabled(true);
                } else {
                    sendMsgButton.setEnabled(false);
                }

            }
        });
        // The chat hint is set only when an app config exists. The language comes from preferences
        // and falls back to ApiConstants.AppPrefs.trCode.
        if (MyApplication.getAppConfig(this) != null) {
            String trCode = MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode);
            chatInputEdit.setHint(MyApplication.getAppConfig(this).getChatPlaceHolder(trCode));
        }

        emojiButton = (ImageView) findViewById(R.id.btn_expression);
        emojiButton.setOnClickListener(this);
        findViewById(R.id.fl_face_icon).setOnClickListener(this);
        expressionDot = (ImageView) findViewById(R.id.iv_expression_dot);

        // initExpressionView must run before pageList and expressionViewRoot are read on the next
        // lines.
        expressionPage = new ExpressionPage(this, chatInputEdit);
        expressionPage.initExpressionView();
        updateFaceRedDot(expressionPage.pageList);

        // chatInputPanel is the expression page's own root view, not a separate layout. Its
        // direction follows MyApplication.isRtlLayout.
        chatInputPanel = expressionPage.expressionViewRoot;
        ViewUtil.applyLayoutDirection(chatInputPanel, MyApplication.isRtlLayout);

        /**
         * 底部弹出的礼物布局
         */
        initGiftPanel();

        // 活动入口
        leftPanelView = findViewById(R.id.layout_activity_entrance);
        rightPanelView = findViewById(R.id.blast_layout_activity_entrance);


        // 主播离线提示
        endedMessageText = (TextView) findViewById(R.id.tv_host_offline_title);
        endedHintText = (TextView) findViewById(R.id.tv_host_offline_subject);

        eggFrame = (FrameLayout) findViewById(R.id.fl_egg);
        eggCountdownText = (TextView) findViewById(R.id.tv_egg_countdown);

        SvgaLoader.loadSvga(this,(SVGAImageView)findViewById(R.id.iv_bottom_gift),"anim_live_bottom_gift.svga");

    }

    SimpleDraweeView avatarMaskView;

    LinearLayout blastTemplateNumLayout;

    AnimatorSet blastAppearAnimator;

    // 圆环进度动画
    ObjectAnimator blastProgressAnimator;
    // 还原进度动画
    ObjectAnimator blastProgressResetAnimator;

    boolean isFollowing;

    EditText giftNumInput;
    /**
     * Progress, 0 to 100, where the ring rests between messages. It is both the first lap's start
     * and the target of the reset.
     */
    private float blastPercent;

    private void initBarrageViews() {
        danmakuFragment = DanmakuFragment.newInstance(true);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_danmaku_container, danmakuFragment).commit();
        barrageLayout = (LinearLayout) findViewById(R.id.ll_barrage);

        final List<Barrage> barrages = new Barrage().queryAll(this);

        barrageItem1 = (FrameLayout) findViewById(R.id.item_barrage_1);
        barrageItem2 = (FrameLayout) findViewById(R.id.item_barrage_2);
        barrageItem3 = (FrameLayout) findViewById(R.id.item_barrage_3);
        final FrameLayout[] barrageItems = new FrameLayout[]{barrageItem1, barrageItem2, barrageItem3};

        barragePrice1 = (TextView) findViewById(R.id.tv_barrage_price_1);
        barragePrice2 = (TextView) findViewById(R.id.tv_barrage_price_2);
        barragePrice3 = (TextView) findViewById(R.id.tv_barrage_price_3);
        final TextView[] barragePrices = new TextView[]{barragePrice1, barragePrice2, barragePrice3};

        barrageEnable1 = (LinearLayout) findViewById(R.id.ll_enable_1);
        barrageEnable2 = (LinearLayout) findViewById(R.id.ll_enable_2);
        barrageEnable3 = (LinearLayout) findViewById(R.id.ll_enable_3);
        final LinearLayout[] barrageEnables = new LinearLayout[]{barrageEnable1, barrageEnable2, barrageEnable3};

        barrageDisable1 = (LinearLayout) findViewById(R.id.ll_disable_1);
        barrageDisable2 = (LinearLayout) findViewById(R.id.ll_disable_2);
        barrageDisable3 = (LinearLayout) findViewById(R.id.ll_disable_3);
        final LinearLayout[] barrageDisables = new LinearLayout[]{barrageDisable1, barrageDisable2, barrageDisable3};

        barrageDisableIdentity1 = (TextView) findViewById(R.id.tv_disable_identity_1);
        barrageDisableIdentity2 = (TextView) findViewById(R.id.tv_disable_identity_2);
        barrageDisableIdentity3 = (TextView) findViewById(R.id.tv_disable_identity_3);
        final TextView[] barrageDisableIdentities = new TextView[]{barrageDisableIdentity1, barrageDisableIdentity2, barrageDisableIdentity3};

        // Barrages map by index onto the three item views, so the list must hold at most three
        // entries. Item views past the list size keep their layout visibility.
        for (int i = 0; i < barrages.size(); i++) {
            // packageColor is a comma-separated color list with one gradient stop per entry. E.g.
            // "#FF0000,#0000FF" gives a left-to-right red-to-blue fade.
            int[] colors = new int[barrages.get(i).packageColor.split(",").length];
            for (int j = 0; j < barrages.get(i).packageColor.split(",").length; j++) {
                try {
                    colors[j] = Color.parseColor(barrages.get(i).packageColor.split(",")[j]);
                } catch (IllegalArgumentException e) {
                    colors[j] = Color.WHITE;
                }
            }
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,colors);
            gd.setCornerRadius(ScreenUtils.dipToPxTyped(31));
            barrageItems[i].setVisibility(View.VISIBLE);
            barrageItems[i].setBackground(gd);

            barragePrices[i].setText(barrages.get(i).price + "");
            // A barrage is unlocked when the user's VIP value reaches its powerLevel. With no
            // current user neither row is touched and the layout defaults stand.
            if (MyApplication.getCurrentUser() != null) {
                if (MyApplication.getCurrentUser().getVipValue() >= barrages.get(i).powerLevel) {
                    barrageEnables[i].setVisibility(View.VISIBLE);
                    barrageDisables[i].setVisibility(View.GONE);
                } else {
                    barrageEnables[i].setVisibility(View.GONE);
                    barrageDisables[i].setVisibility(View.VISIBLE);
                    // powerLevel 1 shows the VIP label, 2 the SVIP label, and any other level an
                    // empty text.
                    String identity = "";
                    if (barrages.get(i).powerLevel == 1) {
                        identity = getResources().getString(R.string.for_vip);
                    } else if (barrages.get(i).powerLevel == 2) {
                        identity = getResources().getString(R.string.for_svip);
                    }
                    barrageDisableIdentities[i].setText(identity);
                }
            }
            // In RTL the label's start margin is dropped and 8dp is put on the end side.
            if (MyApplication.isRtlLayout){
                ViewUtil.adjustRtl(barrageDisableIdentities[i],false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barrageDisableIdentities[i].getLayoutParams();
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(ScreenUtils.dipToPxTyped(8));
            }
        }

        // Item 1 starts selected when any barrage exists. With an empty list, barrage keeps its
        // value and clicks report nothing.
        if (barrages.size() > 0) {
            barrage = barrages.get(0);
        }
        // The selected item is fully opaque and the others sit at 0.4.
        barrageItem1.setAlpha(1);
        barrageItem2.setAlpha(0.4f);
        barrageItem3.setAlpha(0.4f);

        barrageItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (barrages.size() > 0) {
                    barrage = barrages.get(0);
                }
                reportSelectedBarrage();
                barrageItem1.setAlpha(1f);
                barrageItem2.setAlpha(0.4f);
                barrageItem3.setAlpha(0.4f);
            }
        });

        // Items 2 and 3 get click handlers only if unlocked at this point. The toggle re-checks
        // levels each time the picker opens and attaches them then.
        if (barrageEnable2.getVisibility() == View.VISIBLE) {
            barrageItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (barrages.size() > 1) {
                        barrage = barrages.get(1);
                    }
                    reportSelectedBarrage();
                    barrageItem1.setAlpha(0.4f);
                    barrageItem2.setAlpha(1f);
                    barrageItem3.setAlpha(0.4f);
                }
            });
        }

        if (barrageEnable3.getVisibility() == View.VISIBLE) {
            barrageItem3.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (barrages.size() > 2) {
                        barrage = barrages.get(2);
                    }
                    reportSelectedBarrage();
                    barrageItem1.setAlpha(0.4f);
                    barrageItem2.setAlpha(0.4f);
                    barrageItem3.setAlpha(1f);
                }
            });
        }

        barrageToggleText = (TextView) findViewById(R.id.tv_barrage);
        barrageToggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Flip first, then read: the new state decides whether to show or hide.
                barrageToggleText.setSelected(!barrageToggleText.isSelected());
                if (barrageToggleText.isSelected()) {
                    LiveRoomEvents.enableBarrage();
                    barrageLayout.setVisibility(View.VISIBLE);
                    barrageToggleText.setTextColor(getResources().getColor(R.color.common_green));
                    // The shown position is -48dp. Hiding sets +48dp and marks the layout GONE
                    // only after that 300 ms slide ends.
                    barrageLayout.animate()
                            .translationY(-ScreenUtils.dipToPxTyped(48))
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }
                            }).start();

                    for (int i = 0; i < barrages.size(); i++) {
                        if (MyApplication.getCurrentUser() != null) {
                            if (MyApplication.getCurrentUser().getVipValue() >=
                                    barrages.get(i).powerLevel) {
                                barrageEnables[i].setVisibility(View.VISIBLE);
                                barrageDisables[i].setVisibility(View.GONE);
                            } else {
                                barrageEnables[i].setVisibility(View.GONE);
                                barrageDisables[i].setVisibility(View.VISIBLE);
                                String identity = "";
                                if (barrages.get(i).powerLevel == 1) {
                                    identity = getResources().getString(R.string.for_vip);
                                } else if (barrages.get(i).powerLevel == 2) {
                                    identity = getResources().getString(R.string.for_svip);
                                }
                                barrageDisableIdentities[i].setText(identity);
                            }
                        }
                    }

                    if (barrageEnable2.getVisibility() == View.VISIBLE) {
                        barrageItem2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (barrages.size() > 1) {
                                    barrage = barrages.get(1);
                                }
                                reportSelectedBarrage();
                                barrageItem1.setAlpha(0.4f);
                                barrageItem2.setAlpha(1f);
                                barrageItem3.setAlpha(0.4f);
                            }
                        });
                    }

                    if (barrageEnable3.getVisibility() == View.VISIBLE) {
                        barrageItem3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (barrages.size() > 2) {
                                    barrage = barrages.get(2);
                                }
                                reportSelectedBarrage();
                                barrageItem1.setAlpha(0.4f);
                                barrageItem2.setAlpha(0.4f);
                                barrageItem3.setAlpha(1f);
                            }
                        });
                    }
                } else {
                    LiveRoomEvents.disableBarrage();
                    barrageToggleText.setTextColor(getResources().getColor(R.color.c4c5c5));
                    barrageLayout.animate().translationY(ScreenUtils.dipToPxTyped(48))
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    barrageLayout.setVisibility(View.GONE);
                                }
                            }).start();
                }
            }
        });
    }

    /**
     * Sends one analytics event per selection, chosen by powerLevel: 1 is VIP, 2 is SVIP, anything
     * else is normal. With no barrage, no event is sent.
     */
    private void reportSelectedBarrage() {
        if (barrage != null) {
            if (barrage.powerLevel == 1) {
                LiveRoomEvents.clickVip();
            } else if (barrage.powerLevel == 2) {
                LiveRoomEvents.clickSvip();
            } else {
                LiveRoomEvents.selectNormalQuality();
            }
        }
    }

    /**
     * May be called off the main thread, so the item is handed to the fragment on the UI thread.
     * Items that arrive before initBarrageViews creates the fragment are dropped.
     */
    public void showDanmaku(final DanmakuItem item) {
        if (danmakuFragment != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    danmakuFragment.dispatch(item);
                }
            });
        }
    }

    /**
     * isFollowing makes this a one-time registration. Entrance order 1 opens the common template
     * for the current room and host, order 2 shows the item's name and link, and other orders do
     * nothing.
     */
    private void registerRankListener() {
        if (!isFollowing) {
            entranceBanner.setItems(activityEntranceManager.items,new EntranceBanner.OnEntranceClickListener() {
                @Override
                public void onEntranceClick(int position, EntranceBanner.EntranceItem item) {
                    Logger.info("LiveShow", "当前点击了第" + (position + 1) + "个，类型是" + (item.order == 1 ? "排行榜" : "H5"));
                    if (item.order == 1) {
                        activityEntranceManager.openCommonTemplate(currentRoomId2, roomManager.getCurrentHost());
                    } else if (item.order == 2) {
                        activityEntranceManager.showMessage(item.name, item.link);
                    }
                }
            });

            isFollowing = true;
        }
    }

    private void initBlastViews() {

        // This runs once; later calls keep the existing animators and listeners. It must run
        // before handleBlastTemplate or playBlastAnimation, which use these fields without null
        // checks.
        if (!blastViewsInitialized) {

            rightPanelView.setOnClickListener(LiveShow.this);


            avatarView = (SimpleDraweeView) findViewById(R.id.sdv_blast_activity_entrance);
            avatarMaskView = (SimpleDraweeView) findViewById(R.id.sdv_blast_activity_entrance_mask);
            blastCurHostNumText = (TextView) findViewById(R.id.tv_blast_curHostNum);
            blastProgress = (BlastCircleProgress) findViewById(R.id.blast_circle_progress);
            lottieView = (LottieAnimationView) findViewById(R.id.lottie_activity_blast);
            blastTemplateNumLayout = (LinearLayout) findViewById(R.id.ll_blast_template_num);
            blastTemplateNumText = (TextView) findViewById(R.id.tv_blast_template_num);

            blastAppearAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.blast_num_appear);
            blastAppearAnimator.setTarget(blastTemplateNumLayout);

            // disappearAnimator
            blastDisappearAnimator = new AnimatorSet();
            // The start position is read once, here. If the layout has not been laid out yet,
            // getBottom() is 0.
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(blastTemplateNumLayout, View.TRANSLATION_Y, blastTemplateNumLayout.getBottom(), -60.0F);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(blastTemplateNumLayout, View.ALPHA, 1f, 0f);
            blastDisappearAnimator.setDuration(600);
            blastDisappearAnimator.playTogether(translateAnimator, alphaAnimator);

            animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.blast_num_disappear_restore);
            animatorSet.setTarget(blastTemplateNumLayout);

            // The chain is: appear, then disappear (600 ms slide up and fade), then the restore
            // set puts the number layout back for the next burst.
            blastDisappearAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Logger.d(LiveActivityController.TAG, "disappearAnimator====onAnimationEnd=");
                    animatorSet.start();
                }
            });

            blastAppearAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Logger.d(LiveActivityController.TAG, "appearAnimator====onAnimationEnd==");
                    blastDisappearAnimator.start();
                }
            });

            animatorListener = new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    Logger.d(LiveActivityController.TAG, "animatorListenerAdapter====onAnimationStart========count:" + blastIncreaseCount);
                    // This is read when the Lottie animation starts, before resetBlastProgress
                    // clears the count 600 ms later, so the big number shows this message's count.
                    if (blastIncreaseCount >= blastSpecialNum) {
                        // 设置大数字可见，加动画
                        blastTemplateNumLayout.setVisibility(View.VISIBLE);
                        blastTemplateNumText.setText("" + blastIncreaseCount);
                        blastAppearAnimator.start();
                    }

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Logger.d(LiveActivityController.TAG, "animatorListenerAdapter====onAnimationEnd!========count:" + blastIncreaseCount);
                    // Posted so that continuePlay runs after the Lottie callback returns rather
                    // than inside it.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            activityEntranceManager.continuePlay();
                        }
                    });
                }
            };

            lottieView.addAnimatorListener(animatorListener);

            // 圆环进度动画
            blastProgressAnimator = ObjectAnimator.ofFloat(blastProgress, "progress", 0f, 100f);
            blastProgressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    // Each repeat lap restarts from 0 rather than from the partial start value the
                    // first lap used.
                    blastProgressAnimator.setFloatValues(0f, 100f);
                    Logger.d(LiveActivityController.TAG, "progressAnimation====onAnimationRepeat!========count:" + blastIncreaseCount);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Logger.d(LiveActivityController.TAG, "progressAnimation====onAnimationEnd!========count:" + blastIncreaseCount);
                    // A positive count (set by handleBlastTemplate) plays the Lottie burst. Zero,
                    // as left by resetBlastProgress or animateBlastProgress, hands control
                    // straight back to the controller.
                    if (blastIncreaseCount > 0) {
                        playBlastAnimation();
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                activityEntranceManager.continuePlay();
                            }
                        });

                    }
                }
            });
            blastProgressAnimator.setDuration(1000);

            blastProgressResetAnimator = ObjectAnimator.ofFloat(blastProgress, "progress", 0f, 0f);
            blastProgressResetAnimator.setDuration(1000);

            blastViewsInitialized = true;
        }
    }

    private void resetBlastProgress(float progress) {
        Logger.d(LiveActivityController.TAG, "playProgressAnimationEnd=======");
        // Clearing the count here means the next end of blastProgressAnimator goes to continuePlay
        // instead of replaying the burst.
        blastIncreaseCount = 0;

        blastPercent = progress;
        // With a single value the animator takes its start from the ring's current progress and
        // moves it to the given value over 1000 ms. The 0,0 pair set at creation is only a
        // placeholder.
        blastProgressResetAnimator.setFloatValues(progress);
        blastProgressResetAnimator.start();
    }

    /**
     * The count is cleared first so that this animation's end goes straight to continuePlay.
     */
    private void animateBlastProgress(float progress) {
        Logger.d(LiveActivityController.TAG, "playCircleProgressAnimation=======progress:" + progress);
        blastIncreaseCount = 0;

        blastProgressAnimator.setFloatValues(blastPercent, progress);
        blastPercent = progress;
        blastProgressAnimator.setRepeatCount(0);
        blastProgressAnimator.start();
    }


    /**
     * Server counts drive the ring. Below specialNum the host number goes up by one locally and a
     * single lap plays. At or above it the server's host number is taken and one lap plays per
     * increase. A count of zero or less only overwrites the two counts.
     */
    private void handleBlastTemplate(MsgBlastTemplateAct act) {
        blastSpecialNum = act.getSpecialNum();
        blastIncreaseCount = act.getIncreaseNum();
        Logger.d(LiveActivityController.TAG, "playCircleProgressAnimation=======count:" + blastIncreaseCount);
        if (blastIncreaseCount > 0) {
            if (blastIncreaseCount >= blastSpecialNum) {
                blastCurHostNum = act.getCurHostNum();
                // One lap per increase: the first lap starts from blastPercent and each repeat
                // runs from 0 to 100. E.g. increaseNum 3 with specialNum 2 gives repeat count 2,
                // so three laps in all, then the big animation.
                blastProgressAnimator.setRepeatCount(blastIncreaseCount - 1);
            } else if (blastIncreaseCount > 0 && blastIncreaseCount < blastSpecialNum) {
                blastCurHostNum++;
                blastProgressAnimator.setRepeatCount(0);
            }
            // The lap runs from the ring's stored progress up to full. blastPercent is only
            // recalculated after start, so this lap uses the old value and the new one waits for
            // the reset in playBlastAnimation.
            blastProgressAnimator.setFloatValues(blastPercent, 100f);
            blastProgressAnimator.start();

            // 根据count算出当前的进度 blastPercent
            blastPercent = activityEntranceManager.calcBlastPercent(act);
        }
    }

    /**
     * Picks the big or small Lottie file, size and margins by comparing the count with specialNum.
     * Does nothing when the count is zero or less.
     */
    private void playBlastAnimation() {
        Logger.d(LiveActivityController.TAG, "playBlastAnimation====do playAnimation===count:" + blastIncreaseCount);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lottieView.getLayoutParams();
        if (blastIncreaseCount > 0) {
            if (blastIncreaseCount >= blastSpecialNum) {
                layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.template_big_width);
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.template_big_height);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.template_big_end_margin);
                // Both the absolute right margin and the relative end margin are set, so the
                // offset holds whichever one the layout resolves.
                layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.template_big_end_margin));
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.template_big_top_margin);
                lottieView.setAnimation("animation/blast_big.json");
                lottieView.setSpeed(1.0f);
            } else if (blastIncreaseCount < blastSpecialNum) {
                layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.template_small_width);
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.template_small_height);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.template_small_end_margin);
                layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.template_small_end_margin));
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.template_small_top_margin);
                lottieView.setAnimation("animation/blast_small.json");
            }
            lottieView.setLayoutParams(layoutParams);
            lottieView.playAnimation();

            // After 600 ms the multiplier text updates and the ring settles to the progress
            // computed for this message. By then the Lottie start listener has already read the
            // nonzero count.
            lottieView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    blastCurHostNumText.setText("X " + blastCurHostNum);
                    resetBlastProgress(blastPercent);
                }
            }, 600);
        }
    }
    ImageView ugcCloseImage;
    SimpleDraweeView coverImage;
    private SimpleDraweeView backgroundImage;
    private View mGiftCoinIcon;
    private TextView resendNumText;
    private ImageView mCountdownImageTwo;
    private ProgressBar mLoadingProgress;

    private String mTopic;
    private String ugcTitle;
    boolean isFullscreen;
    GiftPackPresenter giftPackPresenter;

    private void showHostPanel() {
        registerRankListener();
        hostLoaded = true;
        // The left panel is shown only when bannerIndex is 1, and hidden for any other value.
        if (bannerIndex == 1) {
            leftPanelView.setVisibility(View.VISIBLE);
        } else {
            leftPanelView.setVisibility(View.GONE);
        }
    }

    private void showBlastProgress(int point, float percent, int num, String avatar, String maskAvatar) {
        blastCurHostNum = num;
        if (!blastViewsInitialized) {
            initBlastViews();
        }
        // The second avatar is hidden on every call, so only point 3 shows it.
        avatarMaskView.setVisibility(View.GONE);
        // This sets the orientation-based default for the panel. Point 0 below always overrides it
        // to hidden, and unknown points keep it without resetting progress.
        if (bannerIndex == 1) {
            hasRoomChanged = true;
            rightPanelView.setVisibility(View.VISIBLE);
        } else {
            hasRoomChanged = false;
            rightPanelView.setVisibility(View.GONE);
        }
        switch (point) {
        case 0:
            rightPanelView.setVisibility(View.GONE);
            hasRoomChanged = false;
            break;
        case 1:
            resetBlastProgress(percent);
            ImageUtils.loadUrl(avatarView, ApiConstants.resolveUrl(avatar));
            break;
        case 2:
        case 3:
            resetBlastProgress(percent);
            // The count shown is the num passed in, also stored in blastCurHostNum above.
            blastCurHostNumText.setText("X " + num);
            ImageUtils.loadUrl(avatarView, ApiConstants.resolveUrl(avatar));
            if (point == 3) {
                avatarMaskView.setVisibility(View.VISIBLE);
                ImageUtils.loadUrl(avatarMaskView, ApiConstants.resolveUrl(maskAvatar));
            }
            break;
        default:
            break;
        }
    }

    private void initGiftPanel() {
        giftParentView = findViewById(R.id.ll_gift_parent);
        View suspendView = findViewById(R.id.btn_live_show_gift_buy);
        View replaceView = findViewById(R.id.btn_live_show_replace);
        View resetView = findViewById(R.id.ll_live_show_gift_input_num);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_slide_gift);
        liveGiftParentView = findViewById(R.id.ll_live_gift_parent);
        chatContainer = (FrameLayout) findViewById(R.id.fl_live_gift_parent_root);
        controlPanel = new GiftBagPanel(this, giftParentView, suspendView, replaceView, resetView, tabStrip,
                findViewById(R.id.tv_user_diamond));
        suspendView.setOnClickListener(this);
        replaceView.setOnClickListener(this);
        findViewById(R.id.rl_live_show_gift_bottom).setOnClickListener(this);
        findViewById(R.id.ll_live_recharge).setOnClickListener(this);
        firstRechargeIcon = (ImageView) findViewById(R.id.iv_first_recharge_go);
        // The first-recharge entry shows when there is no user or the user hasn't finished a first
        // recharge. Only in that case does it get a click listener.
        if (MyApplication.getCurrentUser() == null || !MyApplication.getCurrentUser().isFinishFirstRecharge()) {
            firstRechargeIcon.setVisibility(View.VISIBLE);
            firstRechargeIcon.setOnClickListener(this);
        } else {
            firstRechargeIcon.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_live_gift_send).setOnClickListener(this);
        findViewById(R.id.fl_gift_arrow_parent).setOnClickListener(this);
        findViewById(R.id.ll_resend_gift).setOnClickListener(this);
        giftNumInput = (EditText) giftParentView.findViewById(R.id.edit_gift_num_input);
        // Focusing the count field clears it, so a typed number replaces the old one instead of
        // being appended.
        giftNumInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    giftNumInput.setText("");
                }
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.pager_live_gift);
        controlPanel.bindPager(pager);
        tabStrip.setViewPager(pager);
        resendGiftView = findViewById(R.id.ll_resend_gift);
        resendGiftImage = (SimpleDraweeView) findViewById(R.id.iv_gift_resend);
        resendNumText = (TextView) findViewById(R.id.text_resend_num);
        resendPriceText = (TextView) findViewById(R.id.tv_gift_resend_price);
        mGiftCoinIcon = findViewById(R.id.iv_gift_resend_coin);
        giftArrowImage = findViewById(R.id.v_gift_arrow);

        giftNumInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A count of exactly "0", after trimming, is cleared. Setting "" here re-enters
                // this listener, but "" does not match "0", so it doesn't loop.
                if (s.toString().trim().equals("0")) {
                    giftNumInput.setText("");
                }
            }
        });

        giftNumLayout = findViewById(R.id.ll_gift_lvie_num);
        giftNumRadioGroup = (RadioGroup) findViewById(R.id.radio_group_live_gift);
        giftNumRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Check changes are ignored while the group is not visible, so the typed count
                // isn't overwritten then.
                if (group.getVisibility() == View.VISIBLE) {
                    // The count written comes from the text below, not the id names. For example,
                    // radio_num_7 writes "10" and radio_num_177 writes "777".
                    switch (checkedId) {
                    case R.id.radio_num_1:
                        EventLogger.logClick("live", "chooseNum 1");
                        giftNumInput.setText("1");
                        break;
                    case R.id.radio_num_7:
                        EventLogger.logClick("live", "chooseNum 10");
                        giftNumInput.setText("10");
                        break;
                    case R.id.radio_num_77:
                        EventLogger.logClick("live", "chooseNum 100");
                        giftNumInput.setText("100");
                        break;
                    case R.id.radio_num_777:
                        EventLogger.logClick("live", "chooseNum 999");
                        giftNumInput.setText("999");
                        break;
                    case R.id.radio_num_177:
                        EventLogger.logClick("live", "chooseNum 777");
                        giftNumInput.setText("777");
                        break;

                    default:
                        break;
                    }
                }
            }
        });

        // Each child also gets a click listener, because re-tapping the already checked button
        // fires no check change but still has to hide the panel.
        for (int i = 0; i < giftNumRadioGroup.getChildCount(); i++) {
            View child = giftNumRadioGroup.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    hideGiftNumPanel();
                }
            });
        }
    }

    void initVideoFrameView() {
        // timeUsed is reset before each phase, so every log line reports only that phase's
        // duration.
        long timeUsed = System.currentTimeMillis();
        backgroundImage = (SimpleDraweeView) findViewById(R.id.live_bg);
        // The blurred background loads only when the room has a picture. Otherwise the layout's
        // default stays.
        if (!TextUtils.isEmpty(roomManager.getCurrentHost().getPic())) {
            ImageLoader.loadWithPlaceholder(backgroundImage, ApiConstants.resolveUrl(roomManager.getCurrentHost().getPic()),
                    R.drawable.icon_def_blur_bg);
        }
        Logger.debug("FJP", "initVideoFrameView: after load bg use[" + (System.currentTimeMillis() - timeUsed) + "]ms");

        timeUsed = System.currentTimeMillis();
        videoContainer = (FrameLayout) findViewById(R.id.fl_live_video_parent);
        audienceVoiceBg = (FrameLayout) findViewById(R.id.fl_voice_background_audience);
        audienceVoiceAnim = (SimpleDraweeView) findViewById(R.id.sdv_voice_anim_audience);
        FrescoUtils.loadResourceAutoPlay(audienceVoiceAnim, R.drawable.anim_voice, true);
        if (roomManager.isVoice()) {
            audienceVoiceBg.setVisibility(View.VISIBLE);
            audienceVoiceAnim.setVisibility(View.VISIBLE);
        }
        rtmpPlayer = new FlyRtmpPlayer(this, this);
        rtmpPlayer.setReporter(new FlyRtmpPlayer.FLyRtmpPlayerRepoert() {

            @Override
            public void report(long start) {

            }
        });
        Logger.debug("FJP", "initVideoFrameView: after init player  use[" + (System.currentTimeMillis() - timeUsed) + "]ms");

        timeUsed = System.currentTimeMillis();
        // playerSize holds the width, the height, the container's top margin and the video's left
        // margin, in that order.
        int[] playerSize = computeVideoBounds(bannerIndex, roomManager.getCurrentHost().getScreenOrientation());
        // isLandscape is static, so this value is shared by every instance and survives this
        // activity.
        if (roomManager.getCurrentHost().getScreenOrientation() == 1 || roomManager.getCurrentHost().getScreenOrientation() == 2) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        // pendingCount holds the room's raw screen orientation value, not a count.
        pendingCount = roomManager.getCurrentHost().getScreenOrientation();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(playerSize[0], playerSize[1]);
        params.setMargins(0, playerSize[2], 0, 0);
        videoContainer.setLayoutParams(params);
        videoView = rtmpPlayer.getVideoView(new Point(playerSize[0], playerSize[1]));
        params = new FrameLayout.LayoutParams(playerSize[0], playerSize[1]);
        params.leftMargin = playerSize[3];
        videoView.setLayoutParams(params);
        // Index 0 puts the video beneath every other child already in the container.
        videoContainer.addView(videoView, 0);
        ViewCompat.setAlpha(videoContainer, 0.7f);
        hostOfflineView = findViewById(R.id.view_host_offline);

        Logger.debug("FJP", "initVideoFrameView: after init other  use[" + (System.currentTimeMillis() - timeUsed) + "]ms");
    }

    void initVideoLayout() {
        initStartLiveUgc();
        initEndcastViews();
        scrollLayout.needScroll = false;
        voiceBackgroundFrame = (FrameLayout) findViewById(R.id.fl_voice_background);
        voiceAnimImage = (SimpleDraweeView) findViewById(R.id.sdv_voice_anim);
        if (roomManager.isVoice()) {
            voiceBackgroundFrame.setBackgroundResource(R.drawable.bg_voice_room_default);
            FrescoUtils.loadResourceAutoPlay(voiceAnimImage, R.drawable.anim_voice, true);
        }
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        // 以高度为基准，取中显示
        int vHeight = screenHeight;
        // Integer division runs before the multiply, so the width is truncated to a multiple of 9.
        // For example, a height of 2340 gives 2340 / 16 * 9 = 1314 instead of 1316.
        int vWidth = vHeight / 16 * 9;
        int leftMargin = (screenWidth - vWidth) / 2;
        int topMargin = 0;
        // The screen is at least as tall as 16:9 here, so the video fills the height and is
        // centred horizontally. For example, 1080x2340 gives 1080*16 = 17280 <= 2340*9 = 21060, so
        // the width is 1314 and leftMargin = (1080 - 1314) / 2 = -117, cropping both sides.
        if (screenWidth * 16 <= screenHeight * 9) {
            // 以高度为基准取中
        } else {
            // 以宽度为基准，取中显示
            vWidth = screenWidth;
            // The screen is wider than 16:9, so the width is filled and the height overflows. For
            // example, 1200x1920 gives height 2133 and topMargin = (1920 - 2133) / 2 = -106,
            // cropping top and bottom.
            vHeight = screenWidth * 16 / 9;
            leftMargin = 0;
            topMargin = (screenHeight - vHeight) / 2;
        }
        // This edits the container's existing params object directly rather than building a new
        // one.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) liveVideoContainer.getLayoutParams();
        params.width = vWidth;
        params.height = vHeight;
        params.setMargins(leftMargin, topMargin, 0, 0);
        // The start margin is set to the same value as the left margin so right-to-left layouts
        // are centred the same way.
        params.setMarginStart(leftMargin);
        setChatPanelVisible(false);
        findViewById(R.id.fl_live_bottom_switch_camera).setVisibility(View.VISIBLE);
        findViewById(R.id.fl_live_bottom_switch_camera1).setOnClickListener(this);

        // The stream is prepared 200 ms after layout setup. isPlaying becomes true at that point
        // even when liveStreamManager is null and nothing is prepared.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isPlaying = true;
                if (liveStreamManager != null) {
                    liveStreamManager.prepare(roomMsgHelper, LiveShow.this, roomManager.getCurrentHost().getRoomId(), LiveShow.this,
                            roomManager.getCurrentHost().getVideoAddr(), roomManager.getCurrentHost().getPrefixion(), roomManager.isVoice(),
                            liveVideoContainer);
                }
            }
        }, 200);
    }

    private void initStartLiveUgc() {
        MyApplication.getInstance().addActivity(this);
        centerView = findViewById(R.id.fl_start_live_ugc);
        startLiveShadowFrame = (FrameLayout) findViewById(R.id.start_live_shadow_bg);
        clearScreenContainer.setVisibility(View.GONE);
        startLiveShadowFrame.setVisibility(View.VISIBLE);
        loadingView = (RelativeLayout) findViewById(R.id.id_start_live_loading);
        mLoadingProgress = (ProgressBar) findViewById(R.id.pb_start_live_loading);
        centerView.setVisibility(View.VISIBLE);
        locationImage = (ImageView) findView(R.id.iv_ugc_loc);
        ugcCloseImage = (ImageView) findView(R.id.iv_ugc_close);
        coverImage = (SimpleDraweeView) findView(R.id.iv_ugc_avatar);
        shareImage = (ImageView) findView(R.id.iv_ugc_share);
        locationProgress = (ProgressBar) findView(R.id.pb_ugc_loc);
        locationText = (TextView) findView(R.id.tv_ugc_loc);
        etInput = (EditText) findView(R.id.et_ugc_title);
        etInput.clearFocus();
        // The cursor and the dimmer hint show only while the title has focus. 0x4D is about 30%
        // alpha and 0x99 about 60% alpha, on white.
        etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etInput.setCursorVisible(true);
                    etInput.setHintTextColor(0x4DFFFFFF);
                } else {
                    etInput.setCursorVisible(false);
                    etInput.setHintTextColor(0x99FFFFFF);
                }
            }
        });
        startCastButton = (Button) findView(R.id.btn_ugc_startcast);
        titleLineFrame = (FrameLayout) findView(R.id.fl_line);
        titleLineFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                etInput.setCursorVisible(true);
                KeyboardUtil.showSoftKeyboard(etInput);
            }
        });
        centerView.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        locationImage.setOnClickListener(this);
        ugcCloseImage.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        startCastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clicks within 300 ms of the last accepted click are dropped. startTime starts at
                // 0, so the first click always passes.
                if (System.currentTimeMillis() - startTime > 300) {
                    // The button stays unclickable after an accepted click. Nothing here
                    // re-enables it.
                    startCastButton.setClickable(false);
                    Log.e("LiveShow", "curTime:" + System.currentTimeMillis() + "\nlastTime:" + startTime);
                    MiscEvents.clickUgcStartLive();
                    loadRoomInfo();
                    startTime = System.currentTimeMillis();
                }
            }
        });
        centerView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                KeyboardUtil.hideSoftKeyboard(etInput);
                etInput.clearFocus();
            }
        });
        // The title text is read once here, when the views are set up.
        mTopic = VdsAgent.trackEditTextSilent(etInput).toString();

        mCountdownImageThree = (ImageView) findViewById(R.id.iv_start_count_down3);
        mCountdownImageTwo = (ImageView) findViewById(R.id.iv_start_count_down2);
        mCountdownImageOne = (ImageView) findViewById(R.id.iv_start_count_down1);
        requestCoarseLocation();
        // Quick start prefers the locally saved cover file and falls back to the stored poster
        // key. If neither exists, the avatar view is left unchanged.
        if (roomManager.quickStart && PrefsUtil.contains(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "Path")) {
            File file = new File((String) PrefsUtil.get(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "Path", ""));
            if (file.exists()) {
                coverImage.setImageURI(Uri.fromFile(file));
            } else if (PrefsUtil.contains(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "Poster")) {
                ImageUtils.loadDefaultAvatar(coverImage,
                        ApiConstants.resourceBaseUrl + MyApplication.getLoginInfo(1) + "Poster");
            }
        }

    }

    /**
     * isFullscreen is the location toggle set by setLocationEnabled.
     */
    private void resolveUgcTitle() {
        if (isFullscreen) {
            ugcTitle = currentLocation;
            // The room's tags are used when there is no location yet or it is empty.
            if (TextHelper.isNullOrEmpty(ugcTitle)) {
                ugcTitle = roomManager.getCurrentHost().getTags();
            }
        } else {
            // With location off, the title is always the fixed string resource.
            ugcTitle = getString(R.string.mars);
        }
    }

    /**
     * Both branches store enabled into isFullscreen, which later decides the title in
     * resolveUgcTitle.
     */
    public void setLocationEnabled(boolean enabled) {
        if (enabled) {
            locationProgress.setVisibility(View.VISIBLE);
            locationText.setVisibility(View.VISIBLE);
            locationImage.setImageResource(R.drawable.ic_loc_on);
            isFullscreen = enabled;
        } else {
            locationProgress.setVisibility(View.GONE);
            locationText.setVisibility(View.GONE);
            locationImage.setImageResource(R.drawable.ic_loc_off);
            isFullscreen = enabled;
        }
    }

    @Override
    public void doCoarseLocation() {
        // The parent handling runs first. The last location is reported only if coarse location
        // permission is granted.
        super.doCoarseLocation();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
            LocationReporter.reportLastLocation();
    }

    private void loadStartLiveInfo() {
        ApiRequests.stopLive(MyApplication.getLoginInfo(1)).setTag((Object) "fission_live").setParser(new MsgVideoParser())
                .enqueue(new ModelCallback<MsgVideoParser>() {

                    @Override
                    protected void onSuccess(MsgVideoParser parser) {
                        // Only the first video is played. Failures, empty results and errors are
                        // ignored with no feedback.
                        if (parser.isSuccess() && parser.hasVideos()) {
                            startVideoPlayback(parser.videos.get(0), true);
                        }
                    }

                    @Override
                    protected void onError() {
                    }
                });
    }
    private ImageView btnClose;
    /**
     * Binds the end-of-live views for one of three layouts: room type 1 with the process ready,
     * room type 1 otherwise, or any other room type. All three write to the same text fields, so
     * fields a layout does not bind keep their earlier value. The end view starts hidden.
     */
    private void initEndcastViews() {
        // The loading dialog is created once and reused.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
        }
        if (MyApplication.getRoomType(0) == 1) {
            if (MyApplication.isProcessReady) {
                findViewById(R.id.iv_end_live_to_home_btn).setOnClickListener(this);
                endTitleLayout = findViewById(R.id.rl_title_root);
                // The title gets a top margin of the status-bar height so it sits below the status
                // bar. This is applied only on KitKat and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) endTitleLayout.getLayoutParams();
                    lps.setMargins(0, ScreenUtils.getStatusBarHeightWithContext(this), 0, 0);
                    endTitleLayout.setLayoutParams(lps);
                }
                endTitleText = findViewById(R.id.tv_end_live_title);
                yesterdayBalanceText = findViewById(R.id.tv_yesterday_balance);
                audienceNumView = findViewById(R.id.tv_audience_num);
                newFollowerNumView = findViewById(R.id.tv_new_follower_num);
                liveTimeView = findViewById(R.id.tv_live_time_total);
                starCoinNumView = findViewById(R.id.tv_get_star_coin_num);
                freeGiftNumView = findViewById(R.id.tv_get_free_gift_num);
                coinNumView = findViewById(R.id.tv_get_coin_num);
                totalStarCoinNumView = findViewById(R.id.tv_total_star_coin_num);
                totalCoinNumView = findViewById(R.id.tv_total_coin_num);
                monthLiveTimeView = findViewById(R.id.tv_total_live_time_month);
            } else {
                findViewById(R.id.iv_pgc_endcast_share).setOnClickListener(this);
                findViewById(R.id.btn_pgc_endcast).setOnClickListener(this);
                audienceNumView = findViewById(R.id.tv_pgc_audience_num);
                newFollowerNumView = findViewById(R.id.tv_pgc_new_follower_num);
                liveTimeView = findViewById(R.id.tv_pgc_live_time_total);
                starCoinNumView = findViewById(R.id.tv_pgc_get_star_coin_num);
                freeGiftNumView = findViewById(R.id.tv_pgc_get_free_gift_num);
                totalCoinNumView = findViewById(R.id.tv_pgc_total_coin_num);
                monthLiveTimeView = findViewById(R.id.tv_pgc_grade);
            }
        } else {
            endShareIcon = (ImageView) findView(R.id.iv_ugc_endcast_share);
            endShareIcon.setOnClickListener(this);
            gradeText = (TextView) findView(R.id.tv_ugc_grade);
            endCastButton = (Button) findView(R.id.btn_ugc_endcast);
            endCastButton.setOnClickListener(this);
            audienceNumView = findViewById(R.id.tv_ugc_audience_num);
            newFollowerNumView = findViewById(R.id.tv_ugc_new_follower_num);
            liveTimeView = findViewById(R.id.tv_ugc_live_time_total);
            starCoinNumView = findViewById(R.id.tv_ugc_get_star_coin_num);
            freeGiftNumView = findViewById(R.id.tv_ugc_get_free_gift_num);
            totalCoinNumView = findViewById(R.id.tv_ugc_total_coin_num);
        }
        endLiveView.setVisibility(View.GONE);
    }

    public void setChatPanelVisible(boolean visible) {
        // INVISIBLE hides the bar but keeps its layout space, so the views around it do not shift.
        if (visible) {
            bottomIconsBar.setVisibility(View.VISIBLE);
        } else {
            bottomIconsBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The action icon stays unclickable while room info loads. A non-zero room id is looked up
     * directly. Otherwise the surfing value is used, unless it is empty or "0", in which case only
     * the start button is re-enabled and the swipe layout is not refreshed.
     */
    void loadRoomInfo() {
        if (btnClose != null) {
            btnClose.setClickable(false);
        }

        int rid = roomManager.getCurrentHost().getRoomId();
        if (rid != 0) {
            ApiRequests.roomInfoById(rid, isConnected).tag((Object) "fission_live")
                    .parser(new RoomInfoParser()).enqueue(new ModelCallback<RoomInfoParser>() {
                @Override
                protected void onSuccess(RoomInfoParser resultModel) {
                    onRoomInfoLoaded(resultModel);
                }

                @Override
                protected void onError() {
                    enableStartButton();
                    refreshSwipeLayout();
                }
            });
        } else {
            String surfing = roomManager.getCurrentHost().getSurfing();
            if (!TextUtils.isEmpty(surfing) && !TextUtils.equals(surfing, "0")) {
                ApiRequests.roomInfoByName(surfing, isConnected).tag((Object) "fission_live")
                        .parser(new RoomInfoParser()).enqueue(new ModelCallback<RoomInfoParser>() {
                    @Override
                    protected void onSuccess(RoomInfoParser resultModel) {
                        onRoomInfoLoaded(resultModel);
                    }

                    @Override
                    protected void onError() {
                        enableStartButton();
                        refreshSwipeLayout();
                    }
                });
            } else {
                enableStartButton();
            }
        }
    }

    /**
     * One PkMicHelper is kept for the activity and re-initialised with every room info.
     */
    private void startPkManager(RoomInfoParser resultModel) {
        if (pkManager == null) {
            pkManager = new PkMicHelper();
        }
        pkManager.init(resultModel.roomInfo, controlPanel, uiHandler, this, liveStreamManager, pkRankCallback);
    }

    /**
     * The union helper is created on first use and only updated after that.
     */
    private void initUnionManager(RoomInfo info) {
        if (unionHelper == null) {
            unionHelper = new LiveUnionHelper(this, info, roomManager.getCurrentHost().isCastType);
        } else {
            unionHelper.update(info, roomManager.getCurrentHost().isCastType);
        }
    }

    /**
     * Room id 0 is ignored. After the panel has been created, later calls only reload its online
     * list.
     */
    private void showUnionView(int rid) {
        if (rid != 0) {
            if (waitListPanel == null) {
                waitListPanel = new OnlineWaitListPanel(this, rid);
            } else {
                waitListPanel.loadOnlineList();
            }
        }
    }

    /**
     * Handles a room-info reply. A null reply, or one without room info other than code 52, only
     * re-enables the start button. Code 0 sets up the room, code 52 shows the remaining kick time
     * and closes the screen, and any other code re-enables the start button.
     */
    void onRoomInfoLoaded(RoomInfoParser parser) {
        if (parser == null || parser.roomInfo == null && parser.code != RoomInfoParser.TIME_CODE) {
            enableStartButton();
            return;
        }
        refreshSwipeLayout();
        if (parser.code == 0) {
            if (topCardView == null) {
                topCardView = new VitalityCardController(this, roomManager.quickStart);
            }
            topCardView.showCard(parser.roomInfo);
            startPkManager(parser);
            roomManager.updateHostInfo(parser.roomInfo);
            if (DebugLog.enabled) {
                String message = "---afterLoadRoomInfo---VideoAddr,Prefixion---" + roomManager.getCurrentHost().getVideoAddr() + "," + roomManager.getCurrentHost().getPrefixion();
                DebugLog.getInstance().log("LiveShow", "IJK_PLAYER", message);
            }
            roomManager.setVoice(parser.roomInfo.iv);
            refreshAudienceVoiceViews();
            initUnionManager(parser.roomInfo);
            showUnionView(parser.roomInfo.rid);
            uiHandler.sendEmptyMessage(5004);
            if (MyApplication.isProcessReady && roomManager.getCurrentHost().isCastType == 1) {
                hostStarFrame.setVisibility(View.VISIBLE);
            }
            // currentRoomId2 is static, so it outlives this activity instance. It is set, and the
            // room state refreshed, only while it is still 0, so later room infos keep the first
            // room id.
            if (currentRoomId2 == 0) {
                currentRoomId2 = roomManager.getCurrentHost().getRoomId();
                refreshRoomState();
            }
            if (awardConfigManager == null) {
                // The gift-pack presenter is created once with currentRoomId2 and reused
                // afterwards. It only loads packs for a logged-in user.
                awardConfigManager = new GiftPackPresenter(this, currentRoomId2, this);
            }
            if (MyApplication.isLoggedIn()) {
                awardConfigManager.loadGiftPack();
            }
            if (roomManager.quickStart || roomManager.getCurrentHost().isOnline()) {
                setHostRoom(parser.roomInfo.isLink);
            }
            if (parser.roomInfo.isLinking) {
                MsgLinkResponse response = new MsgLinkResponse();
                response.setHeadPic(parser.roomInfo.linkHeadPic);
                response.setUserId(parser.roomInfo.linkUserId);
                response.setNickName(parser.roomInfo.linkNickName);
                response.setLiveConnectionType(parser.roomInfo.linkState);
                // An ongoing link is drawn only for other viewers. When the linked user id, as a
                // string, equals the logged-in user's id, no link view is shown.
                if (!MyApplication.getLoginInfo(1).equals(String.valueOf(parser.roomInfo.linkUserId))) {
                    showLinkView(response);
                }
            }
            initChestDialog();
            activityEntranceManager.loadActivityConfig();
            if (!roomManager.quickStart) {
                if (!TextUtils.isEmpty(roomManager.getCurrentHost().videoAddr())) {
                    int screenMode = parser.roomInfo.screenMode;
                    // pendingCount holds the raw screen mode. Modes 1 and 2 count as landscape,
                    // and every other value, including 0, counts as portrait.
                    pendingCount = screenMode;
                    if (screenMode == 1 || screenMode == 2) {
                        isLandscape = true;
                    } else {
                        isLandscape = false;
                    }
                    roomManager.getCurrentHost().setScreenOrientation(screenMode);
                    applyVideoLayout(bannerIndex, screenMode);
                    if (roomManager.getCurrentHost().isOnline()) {
                        // A hanging host reuses the ended view. Its hint is hidden and its message
                        // replaced by the pause text.
                        if (roomManager.isHanging()) {
                            showLiveEnded();
                            endedHintText.setVisibility(View.GONE);
                            endedMessageText.setText(getString(R.string.living_pause));
                        } else {
                            if (DebugLog.enabled) {
                                String logInfo = "---afterLoadRoomInfo ------------videoAddr = "
                                        + roomManager.getCurrentHost().videoAddr() + "-----getVideoAddr = "
                                        + roomManager.getCurrentHost().getVideoAddr() + "-----islink = " + parser.roomInfo.isLink;
                                DebugLog.getInstance().log("LiveShow", "LIVE_AUDIENCE", logInfo);
                            }
                            // Linked rooms are joined as an audience member with the room token
                            // instead of the plain stream. The bottom frame is shown for linking
                            // and hidden for plain playback.
                            if (parser.roomInfo.isLink) {
                                if (bottomFrame != null) {
                                    bottomFrame.setVisibility(View.VISIBLE);
                                }
                                audienceLinkManager.joinRoomAsAudience(roomManager.getCurrentHost().getUserId(), parser.roomInfo.token, new LinkRoomCallback());
                            } else {
                                // The current player is stopped before the new address is played.
                                stopPlayer();
                                if (bottomFrame != null) {
                                    bottomFrame.setVisibility(View.GONE);
                                }
                                playUrl(roomManager.getCurrentHost().videoAddr());
                            }
                        }
                    } else {
                        // An offline host shows the ended view and is dropped from the host list
                        // by user id.
                        showLiveEnded();
                        roomManager.removeHostByUserId(roomManager.getCurrentHost().getUserId());
                    }
                }
            } else {
                // With a quick start there is no audience playback. Only the push manager gets the
                // PK update, and streaming starts at the end of this block.
                if (liveStreamManager != null) {
                    liveStreamManager.onPkUpdate(roomManager.getCurrentHost().getRoomId(), pkManager);
                }
            }
            initHostInfoEnd();
            // fpsState 1 shows the poor-network hint while hints are showing, otherwise just the
            // mute icon. Any other value hides the mute icon.
            if (parser.roomInfo.fpsState == 1) {
                if (hintShowing) {
                    showNetworkPoor();
                } else {
                    setMuteIconVisible(true);
                }
            } else {
                setMuteIconVisible(false);
            }
            CoinReporter.report(String.valueOf(roomManager.getCurrentHost().getRoomId()), MyApplication
                    .getLoginInfo(1));
            if (roomManager.quickStart) {
                startLiveStreaming();
            }
        } else if (parser.code == 52) {
            String remind = DateUtils.formatRemainTime(parser.time);
            Toast toast = Toast.makeText(this, String.format(getString(R.string.live_room_kick2), remind), Toast.LENGTH_LONG);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
            finish();
        } else {
            enableStartButton();
        }
    }

    /**
     * Fetches the room's admin user list with flag 1. A non-null list is passed to roomUserManager
     * as the online users. A null list or an error leaves the current users unchanged.
     */
    void loadRoomGiftList() {
        ApiRequests.adminUsers(roomManager.getCurrentHost().getRoomId(), 1).tag((Object) "fission_live")
                .parser(new RoomUserListParser()).enqueue(new ModelCallback<RoomUserListParser>() {
            @Override
            protected void onSuccess(RoomUserListParser resultModel) {
                if (resultModel.users != null) {
                    roomUserManager.setOnlineUsers(resultModel.users);
                }
            }

            @Override
            protected void onError() {

            }
        });
    }

    void showCustomToast(String text) {
        // An empty text shows nothing. Otherwise a custom toast is shown with a size of 48 dp
        // converted to pixels.
        if (!TextUtils.isEmpty(text)) {
            ToastHelper.showCustomToast(text, ScreenUtils.dpToPxWithContext(this, 48.0F));
        }
    }

    /**
     * Posts stream stats as UTF-8 JSON. The room id and network type are sent as strings. UTF-8
     * support is required on every Java platform, so the catch only satisfies the checked
     * exception.
     */
    public void reportStreamStats(int isHost, int event, String bitrate, String fps, String duration) {
        String json = buildStatsJson(isHost, event, bitrate, roomManager.getCurrentHost().getRoomId() + "",
                MyApplication.getLoginInfo(1), fps, duration, DensityUtil.getNetworkType(this) + "");
        try {
            byte[] post = json.getBytes("utf-8");
            String requestUrl = ApiConstants.counterVideoEventUrl;
            BinaryUploader.postBinary(requestUrl, post, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every value goes into the JSON as a string. For example, isHost 1 and event 3 become "1" and
     * "3".
     */
    public String buildStatsJson(int isHost, int event, String bitrate, String roomId, String userId, String fps,
                                 String duration, String network) {
        JSONObject object = new JSONObject();
        object.put("isHost", "" + isHost);
        object.put("event", "" + event);
        object.put("bitrate", bitrate);
        object.put("roomId", roomId);
        object.put("userId", userId);
        object.put("fps", fps);
        object.put("duration", duration);
        object.put("network", network);
        return object.toJSONString();
    }

    private TextView starCoinNumView;

    void disableEndcastButton() {
        // attentionGuideView serves as the end-cast button here. It is disabled before the
        // animation, so it takes no clicks while animating.
        View endcast = attentionGuideView;
        endcast.setEnabled(false);
        AnimUtil.bounce(endcast);
    }

    /**
     * Builds the share image from the end-cast text views, so those must already be filled. The
     * gift count and star-coin values get a "+" prefix.
     */
    private void shareEndcast() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View shareView = inflater.inflate(R.layout.view_share_endcast, null);
        SimpleDraweeView avatar = shareView.findViewById(R.id.iv_share_avatar);
        TextView name = shareView.findViewById(R.id.tv_share_name);
        TextView peopleNum = shareView.findViewById(R.id.tv_share_people_num);
        TextView diamond = shareView.findViewById(R.id.tv_share_diamond);
        TextView income = shareView.findViewById(R.id.tv_share_income);
        name.setText(MyApplication.getLoginInfo(2));
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/PT DIN Condensed Cyrillic.ttf");
        peopleNum.setTypeface(face);
        diamond.setTypeface(face);
        income.setTypeface(face);
        peopleNum.setText(audienceNumView.getText());
        diamond.setText("+" + freeGiftNumView.getText());
        income.setText("+" + starCoinNumView.getText());
        // The share card is attached hidden so it can be laid out and captured as an image
        FrameLayout contentLayout = findViewById(android.R.id.content);
        contentLayout.addView(shareView);
        shareView.setVisibility(View.INVISIBLE);
        ImageUtils.loadDefaultAvatar(avatar, MyApplication.getLoginInfo(5));
        // The card is captured at 241 dp converted to pixels and saved as endcast.png in the app
        // directory. It is removed from the content view right after saving.
        Bitmap bitmap = ScreenshotUtils.capture(shareView, ScreenUtils.dipToPxWithContext(this, 241.0F));
        String path = com.sysadex.sevennujoom.android.util.ImageUtils.saveBitmapToAppDir(bitmap, "endcast.png");
        contentLayout.removeView(shareView);
        // Language falls back to the Turkish code when no language is stored.
        String lang = MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode);
        // The share link is formatted from the host's surfing value, the language and the user's
        // id.
        String link = String.format(getString(R.string.app_share_link, roomManager.getCurrentHost().getSurfing(), lang, MyApplication.getLoginInfo(1)));
        String content = String.format(getString(R.string.share_content), starCoinNumView.getText());
        ShareDialog2.from(this).withText3(content).withLink3(link).withImage3(Uri.fromFile(new File(path))).share();
        Log.e("LiveShow", "load avatar url is: " + MyApplication.getLoginInfo(5));
    }

    private Dialog loadingDialog;
	boolean hostChanged;

	View liveContainer;
	Badge hostBadge;
	private View promptView;
	int liveStatus;
	RelativeLayout bottomBar;
	private AffinityView affinityView;
	private int mNeedDiamondAmount;
	boolean pickingPhoto;


	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// ignore clicks that come within 300 ms of the previous one
		if (System.currentTimeMillis() - startTime >= 300L) {
			// Only accepted taps move the window forward. Taps repeated every 200 ms are accepted
			// at 0, 400, 800 ms and so on.
			startTime = System.currentTimeMillis();
		} else {
			return;
		}
		switch (v.getId()) {
		// 点击空白区域
			case com.sysadex.haahi.R.id.v_private_mask:
			case com.sysadex.haahi.R.id.ll_click_mask:
				onScreenTapped();
				break;
			case com.sysadex.haahi.R.id.ll_start_live:
			case com.sysadex.haahi.R.id.ll_start_live_share:
				shareRoom(null);
				break;
			case com.sysadex.haahi.R.id.tv_view_guide_liveshow_attention:
				if (null != attentionGuideView) {
					attentionGuideView.performClick();
				}
				break;
			case com.sysadex.haahi.R.id.tv_yesterday_balance:
				// A pending previous-day summary takes priority. Once it has been shown, the flag
				// is cleared, so the next tap falls through to the current summary. When no data
				// is cached, the matching fetch is issued instead (2 for the pending summary, 1
				// for the current one).
				if (hasYesterdayAccount) {
					if (pendingEndData != null && pendingEndData.dataInfo != null) {
						showEndLiveStats(pendingEndData, false);
						// This is cleared only after the summary is shown. If the data is still
						// missing, the flag stays set and the next tap fetches again.
						hasYesterdayAccount = false;
					} else {
						fetchEndLiveInfo(2);
					}
				} else if (endLiveBean != null && endLiveBean.dataInfo != null) {
					showEndLiveStats(endLiveBean, true);
				} else {
					fetchEndLiveInfo(1);
				}
				break;

			case com.sysadex.haahi.R.id.iv_close:
				LiveRoomEvents.clickReturn();
				// In quick-start mode, closing goes through the linking view when one exists, or
				// otherwise through the exit dialog. In any other mode the room is left at once:
				// the host is marked changed, playback stops, the link state is updated and the
				// watch time is reported, in that order.
				if (roomManager.quickStart) {
					if (linkingView != null) {
						linkingView.closeLink(1);
					} else {
						showExitDialog();
					}
				} else {
					hostChanged = true;
					stopPlayer();
					updateLinkState(2);
					reportWatchDuration();
				}
				break;
			case com.sysadex.haahi.R.id.iv_ugc_share:
				MiscEvents.clickUgcShare();
				shareRoom(null);
				break;
			case com.sysadex.haahi.R.id.iv_ugc_avatar:
				pickingPhoto = true;
				startActivity(new Intent(this, PhotoDirsActivity.class));
				break;

			case com.sysadex.haahi.R.id.iv_common_avatar:
				EventLogger.logClick("live", "hostCard");
				LiveRoomEvents.clickHostCard();
				showUserCard(null, roomUserManager.findUser("" + roomManager.getCurrentHost().getUserId()), false);
				break;

			case com.sysadex.haahi.R.id.img_host_star:
			case com.sysadex.haahi.R.id.view_host_star:
				if (null != followHintView && followHintView.getVisibility() == View.VISIBLE) {
					followHintView.setVisibility(View.GONE);
				}
				EventLogger.logClick("live", "starTask");
				StarTaskDialog.getInstance(this).showTask(roomManager.getCurrentHost().getRoomId(), roomManager.quickStart);
				break;


			case com.sysadex.haahi.R.id.iv_ugc_close:
				MiscEvents.clickUgcClose();
				reportWatchDuration();
				break;
			case com.sysadex.haahi.R.id.btn_pgc_endcast:
			case com.sysadex.haahi.R.id.iv_end_live_to_home_btn:
			case com.sysadex.haahi.R.id.btn_ugc_endcast:
			case com.sysadex.haahi.R.id.iv_start_live_close:
				reportWatchDuration();
				break;
			case com.sysadex.haahi.R.id.btn_send_msg:
				sendChatMessage();
				break;
			case com.sysadex.haahi.R.id.ll_live_recharge:
				LiveRoomEvents.clickRecharge();
				EventLogger.logClick("live", "balance");
			if (!MyApplication.isLoggedIn()) {
				IntentLauncher.openLogin(this);
				} else {
					showRechargePanel(0);

					mNeedDiamondAmount = 0;

					String markKey;
					// The red-dot flag is stored per logged-in user by appending the login id to
					// the key. It falls back to the plain key when there is no current user
					// object.
					if (MyApplication.getCurrentUser() != null) {
						markKey = "key_recharge_red_dot" + MyApplication.getLoginInfo(1);
					} else {
						markKey = "key_recharge_red_dot";
					}
					ConfigPrefs.putGuideBooleanAlt(this, markKey, false);
					controlPanel.refreshRechargeDot();

				}
				break;

			case com.sysadex.haahi.R.id.fl_live_bottom_share1:
			case com.sysadex.haahi.R.id.ll_host_cart_share:
				LiveRoomEvents.clickShare();
				shareRoom(null);
				break;
			case com.sysadex.haahi.R.id.iv_pgc_endcast_share:
			case com.sysadex.haahi.R.id.iv_ugc_endcast_share:
				shareEndcast();
				break;

			case com.sysadex.haahi.R.id.fl_live_bottom_recharge1: {
				// Only a user whose first recharge is complete goes straight to gifting. A null
				// user gets the first-charge dialog.
				if (MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().isFinishFirstRecharge()) {
					sendGift();
				} else {
					LiveRoomEvents.clickFirstTopUp();
					FirstChargeDialog chargeDialog = new FirstChargeDialog(this);
					chargeDialog.setChargeListener(this);
					chargeDialog.show();
				}
				break;
			}

			case com.sysadex.haahi.R.id.iv_first_recharge_go: {
				LiveRoomEvents.clickFirstTopUp();
				FirstChargeDialog chargeDialog = new FirstChargeDialog(this);
				chargeDialog.setChargeListener(this);
				chargeDialog.show();
				// The dialog opens whether or not the gift panel is visible. The panel closes and
				// the chat bar returns only while the panel is on screen.
				if (giftParentView != null && giftParentView.isShown()) {
					controlPanel.showBalance(false);
					setChatPanelVisible(true);
				}
				break;
			}


			case com.sysadex.haahi.R.id.iv_chat:
				LiveRoomEvents.clickMessage();
				// 请求输入焦点
				chatInputEdit.requestFocus();
				// 打开系统键盘
				KeyboardUtil.showSoftKeyboard(this, chatInputEdit);

				if (hasFaceShortcut) {
					expressionDot.setVisibility(View.VISIBLE);
				} else {
					expressionDot.setVisibility(View.GONE);
				}
				clickMaskView.setVisibility(View.VISIBLE);
				break;

			case com.sysadex.haahi.R.id.btn_live_gift_send:
				sendGiftFromInput();
				break;

			case com.sysadex.haahi.R.id.btn_live_show_gift_buy:
				LiveRoomEvents.clickBuy();
				controlPanel.onHeadgearClick();
				break;

			case com.sysadex.haahi.R.id.btn_live_show_replace:
				controlPanel.replaceHeadgear();
				break;

			case com.sysadex.haahi.R.id.fl_gift_arrow_parent:
				if (giftNumLayout.getVisibility() != View.VISIBLE) {
					showGiftNumPanel();
				} else {
					hideGiftNumPanel();
				}
				break;

			case com.sysadex.haahi.R.id.fl_live_bottom_aggregate1:
				showAudiencePopup(v);
				break;

			case com.sysadex.haahi.R.id.fl_live_bottom_aggregate_host1:
				showHostPopup(v);
				break;

			case com.sysadex.haahi.R.id.fl_live_bottom_fullscreen1:
				LiveRoomEvents.clickScreenRotation();
				if (isPortraitMode()) {
					setLandscapeMode(true);
				} else {
					setLandscapeMode(false);
				}
				break;

			case com.sysadex.haahi.R.id.fl_live_bottom_gift1:
				LiveRoomEvents.clickGift();
				if (MyApplication.getCurrentUser() != null) {
					ConfigPrefs.putGuideBooleanAlt(this, "key_gift_red_dot", false);
					controlPanel.refreshGiftDot();
				}
				openGiftBox();
				break;

			case com.sysadex.haahi.R.id.fl_live_bottom_lian_mai1:
				HostLiveRoomPageEvents.clickInviteList();
				if (linkMicManager != null) {
					linkMicManager.showLinkView();
				}
				break;

			case com.sysadex.haahi.R.id.fl_live_bottom_switch_camera1:
				animateSwitchCamera(v);
				break;

			case com.sysadex.haahi.R.id.fl_face_icon:
				toggleChatInput();
				break;

			case com.sysadex.haahi.R.id.iv_private_chat_close:// 关闭聊天sb界面
				chatInputEdit.setText("");
				if (hasInputOpen) {
					KeyboardUtil.hideSoftKeyboard(this, chatInputEdit);
				}
				hideFacePanel();
				resetPrivateChat();
				break;

			case com.sysadex.haahi.R.id.btn_expression:

				toggleChatInput();
				break;

			case com.sysadex.haahi.R.id.fl_live_chat_parent:
				onScreenTapped();
				break;

			case com.sysadex.haahi.R.id.back:
				adminListView.setVisibility(View.GONE);
				break;
			case com.sysadex.haahi.R.id.ll_to_chat_sb:
				ChatUserAdapter adapter = new ChatUserAdapter(this, privateChatManager.getConversationUsers());
				privateChatView.lvPrivateChatUsers.setAdapter(adapter);
				privateChatView.showOrHideChatingList();
				break;

			case com.sysadex.haahi.R.id.fl_start_live_pgc:
				if (hasInputOpen) {
					KeyboardUtil.hideSoftKeyboard(this, chatInputEdit);
				}
				break;
			case com.sysadex.haahi.R.id.ll_live_chat_msg_notify:
				chatAdapter.scrollToBottom();
				break;
		case com.sysadex.haahi.R.id.edit_gift_num_input:
				liveGiftParentView.setVisibility(View.GONE);
			clickMaskView.setVisibility(View.VISIBLE);

			isDanmakuOn = true;
				break;
			case com.sysadex.haahi.R.id.iv_signal_hint_icon:
				showNetworkPoor();
				setMuteIconVisible(false);
				break;
			case com.sysadex.haahi.R.id.ll_resend_gift:
				AnimUtil.bounce(findViewById(com.sysadex.haahi.R.id.tv_gift_sender));

				sendSelectedGift();
				break;
			case com.sysadex.haahi.R.id.clear_screen_mask:
				showClearScreenIcon();
				Logger.debug("", "clear_screen_mask");
				break;
			case com.sysadex.haahi.R.id.layout_activity_entrance:
				activityEntranceManager.openCommonTemplate(currentRoomId2, roomManager.getCurrentHost());
				break;
			case com.sysadex.haahi.R.id.blast_layout_activity_entrance:
				activityEntranceManager.openBlastTemplate(currentRoomId2, roomManager.getCurrentHost());
				break;

			case com.sysadex.haahi.R.id.layout_income_coin:
				EventLogger.logClick("live", "topRank");
				LiveRoomEvents.clickTopRank();
				showIncomeRank();
				break;
			case com.sysadex.haahi.R.id.iv_clear_screen_view:
				toggleClearScreen();
				break;
			case com.sysadex.haahi.R.id.iv_ugc_loc:
				// The location toggle is the inverse of isFullscreen.
				setLocationEnabled(isFullscreen ? false : true);
				resolveUgcTitle();
				// When a session id is present, it replaces the location text and hides the
				// progress spinner. When it is empty, both are left as they were.
				if (!TextUtils.isEmpty(MyApplication.sessionId)) {
					locationProgress.setVisibility(View.GONE);
					locationText.setText(MyApplication.sessionId);
				}
				break;


			default:
				break;
		}
	}

	private void toggleClearScreen() {
		// 横屏才有这功能
		if (!isPortraitMode()) {

		clearScreenIcon.setVisibility(View.VISIBLE);
		clearScreenIcon.setAlpha(1f);
			// The pending fade is cancelled so the icon stays fully opaque after this tap. Only
			// the clearing branch schedules a new hide.
			uiHandler.removeCallbacks(hideTipRunnable);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) giftRoadBelowView.getLayoutParams();
			// hideLeft is true while the screen is cleared. It is flipped only after the branch
			// below, because the branch reads the old value.
			if (hideLeft) {
				// //////// Open screen ////////
				showControls(); // display controls
				clearScreenIcon.setBackgroundResource(com.sysadex.haahi.R.drawable.icon_clear_screen);
				clearScreenContainer.setVisibility(View.VISIBLE);
				// The follow bar is 170 dp tall with the screen open and 16 dp when cleared. The
				// new height takes effect only through the setLayoutParams call after the branch.
				lp.height = ScreenUtils.dipToPxWithContext(this, 170.0F);
			} else {
				// //////// Clear screen ////////
				uiHandler.removeCallbacks(delayedActionRunnable);
				// Orientation tracking is turned off while the screen is cleared.
				OrientationManager.getInstance().disable();
				clearScreenIcon.setBackgroundResource(com.sysadex.haahi.R.drawable.icon_open_screen);
				clearScreenContainer.setVisibility(View.GONE);
				lp.height = ScreenUtils.dipToPxWithContext(this, 16.0F);
				ScreenUtils.setLowProfile(this, true);
				postHideTask();
				EventLogger.logClick("liveshow", "clearScreen");
			}

			giftRoadBelowView.setLayoutParams(lp);
			hideLeft = !hideLeft;
		}
	}

	private void showClearScreenIcon() {
		// The old fade is cancelled before a new one is posted, so only one is pending and the
		// icon gets the full delay counted from this tap.
		uiHandler.removeCallbacks(hideTipRunnable);
		clearScreenIcon.setVisibility(View.VISIBLE);
		clearScreenIcon.setAlpha(1f);

		postHideTask();
	}

	private void showControls() {
		// The pending refresh is cancelled before postShowTask, so only one is queued.
		uiHandler.removeCallbacks(delayedActionRunnable);

		ScreenUtils.setLowProfile(this, false);
		topBar.setVisibility(View.VISIBLE);
		bottomAnchorView.setVisibility(View.VISIBLE);
		clearScreenIcon.setVisibility(View.VISIBLE);
		// Matches the field's encoding: 0 means controls are visible, and hideControls sets 1.
		backPressState = 0;

		postShowTask();
	}

	private void hideControls() {
		ScreenUtils.setLowProfile(this, true);
		topBar.setVisibility(View.GONE);
		bottomAnchorView.setVisibility(View.GONE);
		if (audiencePop != null && audiencePop.isShowing()) {
			audiencePop.dismiss();
		}
		clearScreenIcon.setVisibility(View.GONE);
		backPressState = 1;
	}

	private void openGiftBox() {
		UserGuideUtil.saveLiveGift();
		EventLogger.logClick("live", "giftBox");
		controlPanel.showBalance(true);
		// This resets the gift-count arrow to point up.
		ViewCompat.setRotation(giftArrowImage, 0.0F);
		clickMaskView.setVisibility(View.VISIBLE);

		if (UserGuideUtil.needLiveRecharge()) {
			showRechargeGuide();
		}
	}

	private void showHostPopup(View view) {
		LiveRoomEvents.clickGroup();

		boolean hasDot = controlPanel.hasCustomStoreDot();

		// A new popup is built on every tap, so state from the previous popup, including its click
		// listener, is not carried over.
		hostPop = new LiveShowHostPop(this);
		hostPop.setDotVisable(hasDot);

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		LiveShowHostPop pop = hostPop;
		// The popup sits 4.5 dp left of the anchor and its bottom edge is 8 dp above the anchor's
		// top. For example, at 2 px per dp with the anchor at (300, 1800) and a 200 px popup: x =
		// 300 − 9 = 291 and y = 1800 − 200 − 16 = 1584.
		int x = location[0] - ScreenUtils.dpToPx(4.5f);
		int y = location[1] - hostPop.getHeight() - ScreenUtils.dpToPx(8.0f);
		// Both branches use the same placement. A PopupWindow is shown through VdsAgent so the
		// analytics agent records it.
		if (!(pop instanceof PopupWindow)) {
			pop.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
		} else {
			VdsAgent.showAtLocation((PopupWindow) pop, view, Gravity.NO_GRAVITY, x, y);
		}
		hostPop.setPopWichClick(new LiveShowHostPop.PopWhichClick() {
			@Override
			public void whichClic(View view) {
				switch (view.getId()) {
				case com.sysadex.haahi.R.id.iv_toolbox_share_icon:
					shareRoom(null);
					break;

				case com.sysadex.haahi.R.id.rl_toolbox_gift_box:
					openGiftBox();
					break;

				default:
					break;
				}
			}
		});
	}

	private void showAudiencePopup(View view) {
		LiveRoomEvents.clickGroup();

		// As with the host popup, this one is rebuilt on every tap. The placement math is the
		// same: 4.5 dp left of the anchor and 8 dp above it.
		audiencePop = new LiveShowAudiencePop(this);

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		LiveShowAudiencePop pop = audiencePop;
		int x = location[0] - ScreenUtils.dpToPx(4.5f);
		int y = location[1] - audiencePop.getHeight() - ScreenUtils.dpToPx(8.0f);
		if (!(pop instanceof PopupWindow)) {
			pop.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
		} else {
			VdsAgent.showAtLocation((PopupWindow) pop, view, Gravity.NO_GRAVITY, x, y);
		}

		// The rotate icon follows canSwipeNext, not the current orientation.
		if (canSwipeNext) {
			audiencePop.setLandscapeIcon(com.sysadex.haahi.R.drawable.icon_to_landscape);
		} else {
			audiencePop.setLandscapeIcon(com.sysadex.haahi.R.drawable.icon_to_portrait);
		}

		// 添加点击事件
		audiencePop.setPopWichClick(new LiveShowAudiencePop.PopWhichClick() {
			@Override
			public void whichClic(View view) {
				switch (view.getId()) {
				case com.sysadex.haahi.R.id.iv_toolbox_landscape_icon:
					LiveRoomEvents.clickScreenRotation();
					// Rotation from this menu is ignored while isConnected is true. The bottom-bar
					// rotate button does not have this check.
					if (!isConnected) {
						if (isPortraitMode()) {
							setLandscapeMode(true);
						} else {
							setLandscapeMode(false);
						}

					}
					break;

				case com.sysadex.haahi.R.id.iv_toolbox_share_icon:
					LiveRoomEvents.clickShare();
					shareRoom(null);
					break;

				default:
					break;
				}
			}
		});
	}

	void showIncomeRank() {
		// The popup is created once and reused. Its constructor room id comes from the host at
		// first creation, while the room and the self-live flag are set again on every call.
		if (affinityView == null) {
			affinityView = new AffinityView(this, roomManager.getCurrentHost().getRoomId());
		}

		affinityView.setFamilyId(flowerRankType);
		// The viewer counts as the host when the login id string equals the host user id.
		// forceShow grants the same view to anyone.
		boolean isSelfLive = MyApplication.getLoginInfo(1).equals("" + roomManager.getCurrentHost().getUserId());
		affinityView.setUserIdAndLive(roomManager.getCurrentHost().getRoomId(), (forceShow || isSelfLive) ? true : false);

		ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		affinityView.attachTo(vg, layoutParams);
		affinityView.onShow();
	}

	private void refreshUserList() {
		// With no online users, only the empty view is shown and the adapter is not notified.
		if (roomUserManager.getOnlineUsers().size() < 1) {
			userListView.setVisibility(View.GONE);
			adminListEmptyView.setVisibility(View.VISIBLE);
		} else {
			adminAdapter.notifyDataSetChanged();

			userListView.setVisibility(View.VISIBLE);
			adminListEmptyView.setVisibility(View.GONE);
		}

		AnimUtil.slideIn(this, adminListView);
	}

	public void shareRoom(String otherUrl) {
		String roomId = "" + roomManager.getCurrentHost().getRoomId();
		MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode);

		// hostName and hostNickname are reused here to hold the share link and the share text.
		hostName = UrlBuilder.getShareUrl(roomId);
		hostNickname = getShareContent();
		// otherUrl, when not null, replaces the share text. The link stays the room's share URL.
		if (otherUrl != null) {
			hostNickname = otherUrl;
		}
		String url = ApiConstants.resourceBaseUrl
				+ roomManager.getCurrentHost().getPic();
		// The cover download is asynchronous. The share dialog below opens right away with the
		// text and the link, and the image is attached later only if a bitmap arrives.
		ImageUtils.fetchBitmap(url, new ImageUtils.BitmapCallback() {

			@Override
			public void onBitmap(Bitmap bitmap) {
				if (bitmap != null) {
					// The bitmap is written to the shared image store. A null path means the
					// insert failed, and then no image is attached.
					String path = MediaStore.Images.Media.insertImage(BaseActivity.mActivity.getContentResolver(), bitmap,
							null, null);
					if (path != null) {
						Uri uri = Uri.parse(path);

						ShareDialog2.from(LiveShow.this).withImage3(uri);
					}
				}

			}
		});
		ShareDialog2.from(this).withText3(hostNickname)
				.withLink3(hostName).withCallback3(new ShareCallback() {

					@Override
					public void onShared() {
						// hostName is read when the share completes, not when the dialog opens, so
						// a later shareRoom call changes the link that gets reported.
						ApiRequests.roomShareDetail(roomManager.getCurrentHost().getRoomId(), hostName, "1").enqueue(
								new BaseCallback());

					}
				})
				.share();
	}

    /**
     * The topic is read before the network check, so it is captured even when starting fails.
     */
    private void startLiveStreaming() {
        loadingView.setVisibility(View.VISIBLE);
        mTopic = VdsAgent.trackEditTextSilent(etInput).toString();
        Log.e("LiveShow", "startLiveStreaming()");
        if (!DensityUtil.isNetworkAvailable(this)) {
            if (MyApplication.getRoomType(0) == 1 && mLoadingProgress != null) {
                mLoadingProgress.setVisibility(View.GONE);
            }
            loadingView.setVisibility(View.GONE);
            enableStartButton();
        } else if (roomManager.getCurrentHost().getRoomId() != 0
                && !TextUtils.isEmpty(roomManager.getCurrentHost().getChatAddress())
                && !TextUtils.isEmpty(roomManager.getCurrentHost().getPrefixion())) {
            KeyboardUtil.hideSoftKeyboard(this, etInput);
            roomManager.getCurrentHost().setTopic(mTopic);
            if (liveStreamManager != null) {
                // isConnected picks audience-link mode, whose link manager is registered to
                // receive room events, or host mode. startStreaming runs after either setup.
                if(isConnected) {
                    audienceLinkManager = liveStreamManager.startAudienceLink(this,
                            roomManager.getCurrentHost().getRoomId(), roomManager.getAgoraToken(), this, liveVideoContainer, bottomLinkContainer);
                    registerEventListeners(new EventListener[]{audienceLinkManager});
                } else {
                    liveStreamManager.startHostStream(this, roomManager.getCurrentHost().getRoomId(), this);
                }
                liveStreamManager.startStreaming(roomManager.getCurrentHost().getVideoAddr(),
                        roomManager.getCurrentHost().getPrefixion(), mTopic, lastLocation, roomManager.isVoice(), isConnected);
            }
        } else {
            if (DebugLog.enabled) {
                DebugLog.getInstance().log("LiveShow", "LIVE_HOST", "---------startLiveStreaming   --------------");
            }
            showLiveError(1, 404);
        }
    }


    /**
     * The three images scale and fade in one after another, level, countdown and then crown, 1 s
     * each and 3 s in all. All three animators reuse the same PropertyValuesHolders.
     */
    private void playStartAnimation() {
        ConfigPrefs.putGuideBooleanDirect("show_take_photo", false);
        if (MyApplication.getRoomType(0) == 1) {
            centerView.setVisibility(View.GONE);
        } else {
            centerView.setVisibility(View.GONE);
        }

        // Returning here also skips loadStartLiveInfo and re-enabling the start button.
        if (mCountdownImageOne == null || mCountdownImageTwo == null || mCountdownImageThree == null) {
            return;
        }

        PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.0f);
        PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.0f);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);

        ObjectAnimator countOneAnimator =
                ObjectAnimator.ofPropertyValuesHolder(mCountdownImageOne, pvhSX, pvhSY, pvhAlpha);
        countOneAnimator.setDuration(1000);

        countOneAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCountdownImageOne.setVisibility(View.GONE);
                startLiveShadowFrame.setVisibility(View.GONE);
                // The live UI is revealed only if the end-of-live view is not on screen when the
                // crown finishes.
                if (!endLiveView.isShown()) {
                    clearScreenContainer.setVisibility(View.VISIBLE);
                    if (roomManager.isVoice()) {
                        voiceBackgroundFrame.setBackgroundResource(R.drawable.bg_voice_room_default);
                        voiceAnimImage.setVisibility(View.VISIBLE);
                        FrescoUtils.loadResourceAutoPlay(voiceAnimImage, R.drawable.anim_voice, true);
                    }
                    if (linkBottomContainer != null && linkBottomContainer.getVisibility() == View.VISIBLE) {
                        PopLianMaiGuide pop = new PopLianMaiGuide(LiveShow.this, linkBottomContainer);
                        pop.show();
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mCountdownImageOne.setVisibility(View.VISIBLE);
                mCountdownImageTwo.setVisibility(View.GONE);
                mCountdownImageThree.setVisibility(View.GONE);
            }
        });

        ObjectAnimator countTwoAnimator =
                ObjectAnimator.ofPropertyValuesHolder(mCountdownImageTwo, pvhSX, pvhSY, pvhAlpha);
        countTwoAnimator.setDuration(1000);

        countTwoAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCountdownImageThree.setVisibility(View.GONE);
                mCountdownImageTwo.setVisibility(View.GONE);
                mCountdownImageOne.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mCountdownImageTwo.setVisibility(View.VISIBLE);
                mCountdownImageThree.setVisibility(View.GONE);
                mCountdownImageOne.setVisibility(View.GONE);
            }
        });

        ObjectAnimator countThreeAnimator =
                ObjectAnimator.ofPropertyValuesHolder(mCountdownImageThree, pvhSX, pvhSY, pvhAlpha);
        countThreeAnimator.setDuration(1000);

        countThreeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCountdownImageThree.setVisibility(View.GONE);
                mCountdownImageTwo.setVisibility(View.GONE);
                mCountdownImageOne.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mCountdownImageThree.setVisibility(View.VISIBLE);
                mCountdownImageTwo.setVisibility(View.GONE);
                mCountdownImageOne.setVisibility(View.GONE);

            }
        });
        AnimatorSet animSet = new AnimatorSet();
        animSet.playSequentially(countThreeAnimator, countTwoAnimator, countOneAnimator);
        animSet.start();

        // These run right away, while the 3-second animation is still playing.
        loadStartLiveInfo();

        loadingView.setVisibility(View.GONE);
        enableStartButton();
    }

    /**
     * Code 1 reports missing room info, code 2 a stream failure with errorCode in the text, and
     * any other code a generic failure. Every path hides the loading view and re-enables the start
     * button.
     */
    private void showLiveError(int code, int errorCode) {
        switch (code) {
            case 1:
                Toast toast = Toast.makeText(this, getString(R.string.not_load_roominfo_to_live), Toast.LENGTH_SHORT);
                if(!(toast instanceof Toast)) {
                    toast.show();
                }else {
                    VdsAgent.showToast(toast);
                }
                break;
            case 2:
                Toast streamFailedToast = Toast.makeText(this, String.format(getString(R.string.stream_failed_to_live), errorCode),
                        Toast.LENGTH_SHORT);
                if(!(streamFailedToast instanceof Toast)) {
                    streamFailedToast.show();
                }else {
                    VdsAgent.showToast(streamFailedToast);
                }
                break;
            default:
                Toast openFailedToast = Toast.makeText(this, getString(R.string.failed_to_open_streaming), Toast.LENGTH_SHORT);
                if(!(openFailedToast instanceof Toast)) {
                    openFailedToast.show();
                }else {
                    VdsAgent.showToast(openFailedToast);
                }
        }

        if (MyApplication.getRoomType(0) == 1 && mLoadingProgress != null) {
            mLoadingProgress.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.GONE);
        enableStartButton();
    }


    /**
     * The back animation chains into the front animation when it ends. The stream manager is
     * paused at once, not after the animation.
     */
    private void animateSwitchCamera(View view) {
        Animation animBack = AnimationUtils.loadAnimation(this, R.anim.anim_switch_camera_back);
        animBack.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation animFront = AnimationUtils.loadAnimation(LiveShow.this, R.anim.anim_switch_camera_front);
                view.startAnimation(animFront);
            }
        });
        view.startAnimation(animBack);

        if (liveStreamManager != null) {
            liveStreamManager.onPause();
        }
    }


    /**
     * 关注主播
     */
    private void toggleFavorite() {
        UserGuideUtil.saveLiveFollow();
        if (MyApplication.isLoggedIn()) {
            if (roomManager.getCurrentHost().isFavorite()) {
                cancelFavorite();
            } else {
                showPushDialog();
            }
        } else {
            IntentLauncher.openLogin(this);
        }

    }

    void cancelFavorite() {
        ApiRequests.favoritePushState(
                roomManager.getCurrentHost().getRoomId() + "", false, false).setTag("fission_live")
                .setParser(new LogResponseParser()).execute(new ModelCallback<LogResponseParser>() {

            @Override
            protected void onSuccess(LogResponseParser response) {
                // The local favorite flag is cleared only when the server reports success, and the
                // UI update is posted through uiHandler.
                if (response.isSuccess()) {
                    roomManager.getCurrentHost().setFavorite(false);
                    Message message = Message.obtain();
                    message.arg1 = 0;
                    message.what = -999;
                    uiHandler.sendMessage(message);
                }
            }

            @Override
            protected void onError() {
                // On failure the panel is closed and a toast is shown; the favorite flag stays
                // unchanged.
                onPanelVisibilityChanged(false);
                Toast toast = Toast.makeText(LiveShow.this, getString(R.string.niquxiaoguanzhulshibai), Toast.LENGTH_LONG);
                if(!(toast instanceof Toast)) {
                    toast.show();
                }else {
                    VdsAgent.showToast(toast);
                }
            }
        });
    }


    /**
     * 打开礼物件数面板
     */
    void showGiftNumPanel() {
        EventLogger.logClick("live", "showGiftNumSelecter");
        ObjectAnimator.ofFloat(giftArrowImage, View.ROTATION, 180).start();
        // Slides the panel up by its own height, e.g. bottom 1200 and height 300 animate
        // translationY from 1200 to 900. hideGiftNumPanel runs the reverse.
        ObjectAnimator animator = ObjectAnimator.ofFloat(giftNumLayout, View.TRANSLATION_Y, giftNumLayout.getBottom(),
                giftNumLayout.getBottom() - giftNumLayout.getHeight());
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                giftNumLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The chosen count is copied into giftNumInput only when the slide-in ends. An id not
                // listed leaves the text unchanged.
                switch (giftNumRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.radio_num_1:
                        giftNumInput.setText("1");
                        break;
                    case R.id.radio_num_7:
                        giftNumInput.setText("10");
                        break;
                    case R.id.radio_num_77:
                        giftNumInput.setText("100");
                        break;
                    case R.id.radio_num_777:
                        giftNumInput.setText("999");
                        break;
                    case R.id.radio_num_177:
                        giftNumInput.setText("777");
                        break;
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * 关闭礼物件数面板
     */
    void hideGiftNumPanel() {
        ObjectAnimator.ofFloat(giftArrowImage, View.ROTATION, 0).start();
        ObjectAnimator animator = ObjectAnimator.ofFloat(giftNumLayout, View.TRANSLATION_Y, giftNumLayout.getBottom()
                - giftNumLayout.getHeight(), giftNumLayout.getBottom());
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                giftNumLayout.setVisibility(View.GONE);
            }

        });
        animator.start();
    }


    // send package gift
    private void sendPackageGift(final GiftV3 gift) {
        // The stock check compares against controlPanel.useNum as it stands before this call,
        // because the count in giftNumInput is only re-read and stored a few lines below.
        if (gift.packageNum < controlPanel.useNum) {
            showCustomToast(getString(R.string.bag_num_not_enough));
            return;
        }
        int currentRoomId = roomManager.getCurrentHost().getRoomId();
        int userId = roomManager.getCurrentHost().getUserId();
        // use for send package gift
        controlPanel.selectedGid = gift.getGid();
        int num;
        try {
            // An empty or non-numeric count falls back to 1. The parsed value is written back to
            // controlPanel.useNum, so later result handling sees this count.
            num = Integer.parseInt(VdsAgent.trackEditTextSilent(giftNumInput).toString());
        } catch (Exception e) {
            num = 1;
        }
        controlPanel.useNum = num;

        ApiRequests.sendPackage(userId, gift.getGid(), num, currentRoomId).setTag("fission_live")
                .setParser(new PlainResponseParser()).execute(new ModelCallback<PlainResponseParser>() {

            @Override
            protected void onSuccess(PlainResponseParser response) {
                onSendGiftResult(response);
            }

            @Override
            protected void onError() {
            }
        });
    }

    /**
     * After a successful send, the panel is offered again so the user can repeat the gift. On the
     * package tab this happens only when one item was used. Otherwise it happens only if the gift
     * found by selectedGid has getIsUpOrDown() == 0, and in every other case message 102 is posted
     * at once.
     */
    void onSendGiftResult(PlainResponseParser response) {

        if (response.isSuccess()) {
            if (controlPanel.isPackageTabSelected()) {
                controlPanel.consumePackageGift(); // the gifts sent leave the bag's page
                // auto use next package gift
                if (controlPanel.useNum == 1) {
                    GiftV3 nextGift = controlPanel.getSelectedGift();
                    if (nextGift != null) {
                        showGiftPanel(nextGift);
                    }
                }
            } else {
                GiftV3 checkedGift = controlPanel.findGift(controlPanel.selectedGid, false);
                if (checkedGift != null && checkedGift.getIsUpOrDown() == 0) {
                    showGiftPanel(checkedGift);
                } else {
                    uiHandler.sendEmptyMessage(102);
                }
            }
        } else {
            showCustomToast(MyApplication.getErrorMessage(response.code + ""));
        }
    }

    /**
     * 展示已经标示好的待送礼物
     */
    void showGiftPanel(GiftV3 pendingGift) {
        controlPanel.cachedGift = pendingGift;
        controlPanel.showBalance(false);
        setChatPanelVisible(true);
        String url = ApiConstants.resourceBaseUrl + pendingGift.getPic();
        resendNumText.setText("x " + controlPanel.useNum);
        // The image is fetched again only when the gift URL changes, so repeating the same gift
        // does not reload it.
        if (!lastGiftUrl.equals(url)) {
            ImageUtils.loadUrl(resendGiftImage, url);
            lastGiftUrl = url;
        }

        resendGiftView.setVisibility(View.VISIBLE);

        if (pendingGift.getPayType() == GiftV3.PAY_TYPE_DIAMOND) {
            mGiftCoinIcon.setBackgroundResource(R.drawable.icon_diamond);
        } else {
            mGiftCoinIcon.setBackgroundResource(R.drawable.icon_coin);
        }
        if (pendingGift.isPackageGift) {
            mGiftCoinIcon.setVisibility(View.GONE);
            resendPriceText.setVisibility(View.GONE);
        } else {
            mGiftCoinIcon.setVisibility(View.VISIBLE);
            resendPriceText.setText((pendingGift.getPrice() * controlPanel.useNum) + "");
        }

        // Removing before re-posting restarts the single 3-second message 102 instead of queuing
        // another, so each new action pushes the timeout back.
        uiHandler.removeMessages(102);
        uiHandler.sendEmptyMessageDelayed(102, 3000l);
    }


    /**
     * 发送当前观众面板待送礼物
     */
    public void sendSelectedGift() {
        // check if user is login
        if (!MyApplication.isLoggedIn()) {
            IntentLauncher.openLogin(this);
            controlPanel.showBalance(false);
            return;
        }

        // Restarts the same 3-second message 102 timer as showGiftPanel, even when nothing ends up
        // being sent.
        uiHandler.removeMessages(102);
        uiHandler.sendEmptyMessageDelayed(102, 3000l);

        final GiftV3 gift = controlPanel.cachedGift;
        if (gift != null) {
            // Package gifts skip the balance check; their limit is the bag count checked in
            // sendPackageGift.
            if (gift.isPackageGift) {
                sendPackageGift(gift);
            } else {
                if (!hasEnoughBalance(gift)) {
                    return;
                }

                int roomId = roomManager.getCurrentHost().getRoomId();

                ApiRequests.sendGift(
                        roomManager.getCurrentHost().getUserId(), gift.getGid(), controlPanel.useNum, roomId)
                        .setTag("fission_live").setParser(new PlainResponseParser())
                        .execute(new ModelCallback<PlainResponseParser>() {

                            @Override
                            protected void onSuccess(PlainResponseParser response) {
                                handleGiftSendResult(response);
                            }

                            @Override
                            protected void onError() {

                            }
                        });

                if (MyApplication.isLoggedIn()) {
                    CoinReporter.reportGiftSent(MyApplication.getLoginInfo(1), gift.getGid() + "");
                }

            }

        }

    }

    /**
     * 检测当前用户余额是否足够
     */
    boolean hasEnoughBalance(GiftV3 gift) {
        if (gift.getPayType() == 1) {
            int totalPrice = gift.getPrice() * controlPanel.useNum;
            // check diamond balance of user
            if (MyApplication.isLoggedIn()
                    && MyApplication.getCurrentUser().userDiamodNum < totalPrice) {
                controlPanel.showTipDialog(R.string.gift_dimond_nomore);
                return false;
            } else {
                return true;
            }
        } else {
            int totalPrice = gift.getPrice() * controlPanel.useNum;
            // check hah money balance of user
            if (MyApplication.isLoggedIn()
                    && MyApplication.getCurrentUser().getAmountNum() < totalPrice) {
                // totalPrice - balance
                mNeedDiamondAmount = (int) (totalPrice - MyApplication.getCurrentUser().getAmountNum());
                showRechargePanel(mNeedDiamondAmount);
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * 检测用户Vip等级是否满足条件
     */
    boolean checkVipLevel(GiftV3 gift) {
        String valueString = gift.getValue();
        if (TextUtils.isEmpty(valueString) == false) {
            int value;
            try {
                value = Integer.parseInt(valueString);
            } catch (Exception e) {
                value = 0;
            }

            return MyApplication.getCurrentUser().getVipValue() >= value;
        } else {
            return true;
        }
    }


    /**
     * 送出输入框的礼物
     */
    public void sendGiftFromInput() {
        LiveRoomEvents.clickSendGift();

        if (!MyApplication.isLoggedIn()) {
            IntentLauncher.openLogin(this);
            controlPanel.showBalance(false);
            return;
        }

        // Sending is dropped silently while the message connection reports it is not logged in.
        if (!MessageDispatcher.getInstance().isLoggedIn()) {
            return;
        }
        EventLogger.logClick("live", "sendGift");
        controlPanel.showBalance(false);
        KeyboardUtil.hideSoftKeyboard(this, giftNumInput);
        setChatPanelVisible(true);
        int count;
        try {
            count = Integer.parseInt(VdsAgent.trackEditTextSilent(giftNumInput).toString());
        } catch (Exception e) {
            count = 1;
        }

        GiftV3 gift = controlPanel.getSelectedGift();
        // gift is null return
        if (gift == null) {
            return;
        }
        // useNum is stored before the package branch so sendPackageGift and the balance check both
        // use the count just typed.
        controlPanel.useNum = count;

        int roomId = roomManager.getCurrentHost().getRoomId();
        int userId = roomManager.getCurrentHost().getUserId();
        if (gift.isPackageGift) {
            sendPackageGift(gift);
            return;
        }
        // just event none-Package gift
        if (gift.getFlag() == 2 && !checkVipLevel(gift)) {
            if ("1".equals(gift.getValue())) {

                StoreGood good = ShopManager.getInstance().findFirstTypeOneGood();
                if (good != null) {
                    IntentLauncher.openStoreUserBuyFast(this, good.id, good.type, true);
                }
            } else if ("2".equals(gift.getValue())) {
                StoreGood good = ShopManager.getInstance().findFirstTypeTwoGood();
                if (good != null) {
                    IntentLauncher.openStoreUserBuyFast(this, good.id, good.type, true);
                }
            }


            return;
        }

        // check coin or diamond balance
        if (!hasEnoughBalance(gift)) {
            return;
        }

        // pendingGift is set only after the login, VIP and balance checks pass, so a rejected gift
        // never becomes the pending one.
        controlPanel.cachedGift = gift;
        ApiRequests.sendGift(userId, gift.getGid(), count, roomId).setTag("fission_live")
                .setParser(new PlainResponseParser()).execute(new ModelCallback<PlainResponseParser>() {

            @Override
            protected void onSuccess(PlainResponseParser response) {
                handleGiftSendResult(response);
            }

            @Override
            protected void onError() {
            }
        });

        // The report is made as soon as the request is queued, not when the server confirms the
        // send.
        CoinReporter.reportGiftSent(MyApplication.getLoginInfo(1), gift.getGid() + "");

    }
    AnimatorSet showAnimatorSet;
    AnimatorSet hideAnimatorSet;
    EditText inputEdit;
    View inputPanel;
    boolean pendingReload;
    private int bubbleHeartCount2;
    private boolean welcomeShown;
    private boolean entranceAnimPlaying;
    private boolean carAnimPlaying;
    private boolean restoreInputPanel;

    public void sendGift() {
        LiveRoomEvents.clickQuickSendGift();
        if (!MyApplication.isLoggedIn()) {
            IntentLauncher.openLogin(LiveShow.this);
        } else if (MessageDispatcher.getInstance().isLoggedIn()) {
            EventLogger.logClick("live", "sendGift");
            if (MyApplication.isLoggedIn() && MyApplication.getCurrentUser().getAmountNum() < 1) {
                // This is the shortfall up to one unit of balance; a balance of 0 gives 1. It is
                // kept in a field because the coupon result (request 2001) reuses it to rebuild
                // the recharge items.
                mNeedDiamondAmount = (int) (1 - MyApplication.getCurrentUser().getAmountNum());

                showRechargePanel(mNeedDiamondAmount);
            } else {

                if (MyApplication.getCurrentUser().firstRechargeInfo != null) {
                    int roomId = roomManager.getCurrentHost().getRoomId();
                    int hostUserId = roomManager.getCurrentHost().getUserId();
                    // A quick gift id of 0 sends nothing and reports nothing.
                    final int giftId = IntParser.parseInt(MyApplication.getCurrentUser().firstRechargeInfo.quickGiftId);
                    if (giftId != 0) {

                        ApiRequests.sendGift(hostUserId, giftId, 1, roomId)
                                .tag((Object) "fission_live")
                                .parser(new PlainResponseParser())
                                .execute(new ModelCallback<PlainResponseParser>() {

                                    @Override
                                    protected void onSuccess(PlainResponseParser response) {
                                        handleQuickGiftResult(response, giftId);
                                    }

                                    @Override
                                    protected void onError() {
                                    }
                                });
                        CoinReporter.onQuickGiftClick(MyApplication.getLoginInfo(1), "" + giftId);
                    }
                }
            }
        }
    }

    /**
     * The gift panel is shown on every success. The mute check and the report need a pending gift,
     * so they are skipped when it is null.
     */
    void handleGiftSendResult(PlainResponseParser response){
        if (response.isSuccess()) {
            showGiftPanel(controlPanel.cachedGift);
            if (controlPanel.cachedGift != null) {
                showPrivateChatMute(controlPanel.cachedGift.getGid());
                CoinReporter.onGiftSent(MyApplication.getLoginInfo(1), "" + controlPanel.cachedGift.getGid());
            }
        } else {
            showCustomToast(MyApplication.getErrorMessage("" + response.code));
        }

    }

    /**
     * Quick gifts are only reported on success. On failure the server code is mapped to a message
     * and shown through showCustomToast.
     */
    void handleQuickGiftResult(PlainResponseParser response, int giftId) {
        if (response.isSuccess()) {

            CoinReporter.onGiftSent(MyApplication.getLoginInfo(1), "" + giftId);

        } else {
            showCustomToast(MyApplication.getErrorMessage("" + response.code));
        }
    }

    public void onScreenTapped() {
        clickMaskView.setVisibility(View.GONE);
        // A tap while the input panel is flagged for restore only brings the panel back and hides
        // the keyboard.
        if (restoreInputPanel) {
            restoreInputPanel = false;
            inputPanel.setVisibility(View.VISIBLE);
            KeyboardUtil.hideSoftKeyboard(this, inputEdit);
        } else {
            if (!isPortraitMode()) {
                // Only in landscape. State 0 cancels the pending auto-hide and hides the controls
                // now, then lets the tap carry on. State 1 brings the controls back and consumes
                // the tap. State 2 consumes the tap with no effect.
                switch (backPressState) {
                    case 0:
                        handler.removeCallbacks(delayedActionRunnable);
                        hideControls();
                        break;
                    case 1:
                        showControls();
                        return;
                    case 2:
                        return;
                    default:
                        break;
                }
            }
            // With the balance panel up, a tap closes it and shows chat again instead of doing
            // anything else.
            if (giftParentView.isShown()) {
                controlPanel.showBalance(false);
                setChatPanelVisible(true);
            } else {
                if (hasPopup) {
                    hideFacePanel();
                }
                if (hasInputOpen) {
                    KeyboardUtil.hideSoftKeyboard(this, chatInputEdit);
                }
                if (isGiftShowing) {
                    privateChatView.vMaskView.setVisibility(View.GONE);
                } else if (bottomLayout.isShown()) {
                    bottomLayout.setVisibility(View.GONE);
                    setChatPanelVisible(true);
                    liveRootView.setVisibility(View.VISIBLE);
                } else {
                    // A tap that closes nothing adds one heart with a random image index in [0,
                    // TOTAL_IMG_NUM).
                    bubbleHeartCount2++;
                    periscopeLayout.addSelfHeart(new Random().nextInt(PeriscopeLayout.TOTAL_IMG_NUM));
                }
            }
        }
    }

    void updateLoadingState(boolean loaded) {
        if (loaded) {
            loadingView.setVisibility(View.GONE);
        } else if (!roomManager.quickStart) {
            hideEndedOverlay();
        }
    }

    private void sendChatMessage() {
        LiveRoomEvents.clickSendMsg();
        if (!MyApplication.isLoggedIn()) {
            IntentLauncher.openLogin(this);
        } else {
            EventLogger.logClick("live", "sendMsg");
            CoinReporter.onSendMessageClick();
            String content = VdsAgent.trackEditTextSilent(chatInputEdit).toString().trim();
            int roomId = roomManager.getCurrentHost().getRoomId();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // The limit of 100 characters applies after trimming. Empty input is ignored without a
            // toast.
            if (content.length() > 100) {
                ToastHelper.showSingleToastResource(R.string.live_chat_msg_to_long);
                return;
            }
            if (isGiftShowing) {

                RoomUser user = roomUserManager.findUser(currentRoomId);
                // Operator precedence makes this (known user who is offline) OR (target is the
                // current user). A user missing from roomUserManager is not treated as offline.
                if (user != null && !user.online || MyApplication.getLoginInfo(1).equals(currentRoomId)) {
                    Toast toast = Toast.makeText(this, getString(R.string.prichat_user_offline), Toast.LENGTH_LONG);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                } else {
                    if (!roomManager.quickStart) {
                        // Outside quickStart, the private chat target is always reset to the
                        // current host's user id, whatever currentRoomId held before.
                        currentRoomId = roomManager.getCurrentHost().getUserId() + "";
                    }
                    privateChatManager.sendMessage(content, currentRoomId, roomId, 0);
                    chatInputEdit.setText("");
                    if (!roomManager.quickStart && !roomManager.getCurrentHost().isOnline()) {
                        Toast toast = Toast.makeText(this, getString(R.string.pri_chat_host_no_online), Toast.LENGTH_LONG);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                    }
                }
            } else {

                MessageBean bean = new MessageBean();
                bean.setMessage(content);
                bean.setMessageType(2);
                bean.setToUserId("0");
                bean.fansLevel = roomUserManager.getFansLevel(MyApplication.getLoginInfo(1));
                if (barrageToggleText.isSelected()) {
                    if (!MyApplication.networkAvailable) {
                        ToastHelper.showToastResource(R.string.nonetwork_week);
                        return;
                    }
                    if (MyApplication.getCurrentUser() == null || barrage == null) {
                        return;
                    }
                    // When the balance is below the barrage price, nothing is sent. Users who
                    // finished their first recharge get the recharge panel; the rest get the
                    // first-charge dialog. In both cases the barrage toggle is turned off, so the
                    // next send is plain chat.
                    if (MyApplication.getCurrentUser().getAmountNum() < barrage.price) {
                        if (MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().isFinishFirstRecharge()) {
                            showRechargePanel(0);
                        } else {
                            LiveRoomEvents.clickFirstTopUp();
                            FirstChargeDialog firstChargeDialog = new FirstChargeDialog(this);
                            firstChargeDialog.setChargeListener(LiveShow.this);
                            firstChargeDialog.show();
                        }
                        KeyboardUtil.hideSoftKeyboard(this, chatInputEdit);
                        chatBottomBar.setVisibility(View.GONE);
                        barrageToggleText.setSelected(false);
                        barrageToggleText.setTextColor(getResources().getColor(R.color.c4c5c5));
                    } else {
                        //先减扣钱再发送弹幕
                        if (MyApplication.getCurrentUser() != null) {
                            long currentBalance = MyApplication.getCurrentUser().getBalance() - barrage.price;
                            MyApplication.getCurrentUser().setBalance(currentBalance);
                        }
                        if (chatAdapter != null) {
                            chatAdapter.addLocalMessage(bean);
                        }
                        // A paid barrage is also posted as a plain room message, so it reaches the
                        // chat list as well as the barrage channel. The local echo is added before
                        // either request is made.
                        sendMessage(bean);
                        sendPaidMessage(bean);
                    }
                } else {
                    if (chatAdapter != null) {
                        chatAdapter.addLocalMessage(bean);
                    }
                    sendMessage(bean);
                }
                chatInputEdit.setText("");
            }
        }
    }

    public void sendMessage(final MessageBean bean) {
        HttpRequestBuilder request = ApiRequests.sendTextMessage(bean.getMessage(), roomManager.getCurrentHost().getRoomId(), bean.getMessageType(), bean.getToUserId());
        // A request goes out only when the dispatcher reports a login and roomMsgHelper's ready flag
        // is set. Without the flag, the message is kept locally rather than posted.
        if (MessageDispatcher.getInstance().isLoggedIn() && roomMsgHelper.getEnterSuccess().get()) {
            request.tag((Object) "fission_live")
                    .parser(new DanmakuResultParser())
                    .execute(new ModelCallback<DanmakuResultParser>() {

                        @Override
                        protected void onSuccess(DanmakuResultParser response) {
                            if (!response.isSuccess()) {
                                switch (response.resultCode) {
                                    case 34:
                                        //禁言
                                        String muteTime = DateUtils.formatDuration(response.time);
                                        String msg = String.format(getString(R.string.live_room_mute2), muteTime);
                                        showCustomToast(msg);
                                        break;
                                    default:
                                        showCustomToast(MyApplication.getErrorMessage(response.resultCode + ""));
                                        break;
                                }
                            } else {
                                CoinReporter.onMessageSent();
                            }
                        }

                        @Override
                        protected void onError() {
                        }
                    });
        } else {
            if (MessageDispatcher.getInstance().isLoggedIn() && !roomMsgHelper.getEnterSuccess().get()) {
                refreshRoomState();
            }
            // The queue keeps growing while it holds 10 or fewer entries, so it can reach 11. With
            // 10 queued, the next message is kept; once 11 are queued, further ones are dropped.
            // changeHost clears it.
            if (pendingMessages.size() <= 10) {
                pendingMessages.add(bean);
            }
        }
    }

    public void sendPaidMessage(final MessageBean bean) {
        HttpRequestBuilder request = ApiRequests.sendBarrage(bean.getMessage(), roomManager.getCurrentHost().getRoomId(), bean.getMessageType(), 1, barrage);
        if (MessageDispatcher.getInstance().isLoggedIn() && roomMsgHelper.getEnterSuccess().get()) {
            request.tag((Object) "fission_live")
                    .parser(new DanmakuResultParser(true))
                    .execute(new ModelCallback<DanmakuResultParser>() {

                        @Override
                        protected void onSuccess(DanmakuResultParser response) {
                            if (!response.isSuccess()) {
                                switch (response.resultCode) {
                                    case 34:
                                        //禁言
                                        String muteTime = DateUtils.formatDuration(response.time);
                                        String msg = String.format(getString(R.string.live_room_mute2), muteTime);
                                        showCustomToast(msg);
                                        break;
                                    // Even on this error code the barrage is dispatched to the
                                    // local danmaku view with the text returned by the server.
                                    case 7002:
                                        if (danmakuFragment != null) {
                                            danmakuFragment.dispatch(DanmakuItem.fromLocalUser(barrage, response.result.msg));
                                        }
                                        break;
                                    default:
                                        showCustomToast(MyApplication.getErrorMessage(response.resultCode + ""));
                                        break;
                                }
                            } else {
                                // A positive changeFlag makes the barrage configuration load
                                // again.
                                if (response.result.changeFlag > 0) {

                                    BarrageLoader barrageLoader = new BarrageLoader();
                                    barrageLoader.load();
                                }
                                CoinReporter.onMessageSent();
                            }
                        }

                        @Override
                        protected void onError() {
                        }
                    });
        } else {
            if (MessageDispatcher.getInstance().isLoggedIn() && !roomMsgHelper.getEnterSuccess().get()) {
                refreshRoomState();
            }
            if (cachedMessages.size() > 10) {

            }
            // The barrage is not sent, so its price goes back to the local balance.
            if (MyApplication.getCurrentUser() != null && barrage != null) {
                MyApplication.getCurrentUser().setBalance(MyApplication.getCurrentUser().getBalance() + barrage.price);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes one layer per press, in this order: presenter, recharge view,
        // overlay, balance panel, hot view, private chat, fans list, link view. The exit dialog
        // appears only when none of these is open.
        if (onPersenterBackPressed()) {
            return;
        }

        if (rechargeView != null && rechargeView.isShowing()) {
            rechargeView.hide();
            return;
        }
        if (adminListView != null && adminListView.getVisibility() == View.VISIBLE) {

            AnimUtil.slideOut(LiveShow.this, adminListView);
            return;
        }
        if (giftParentView == null) {
            showExitDialog();
            return;
        }
        if (giftParentView.isShown()) {
            controlPanel.showBalance(false);
            setChatPanelVisible(true);
        } else {
            if (hasPopup) {
                hideFacePanel();
            }
            if (hasInputOpen) {
                KeyboardUtil.hideSoftKeyboard(LiveShow.this, chatInputEdit);
            }
            if (!isGiftShowing && bottomLayout.isShown()) {
                bottomLayout.setVisibility(View.GONE);
                setChatPanelVisible(true);
                liveRootView.setVisibility(View.VISIBLE);

            } else if (privateChatView.isShowing()) {
                resetPrivateChat();
            } else if (isDoubleSided) {
                hideFansList();
            } else if (linkDragView.getVisibility() == View.VISIBLE && linkingView != null) {
                linkingView.closeLink(1);
            } else {
                showExitDialog();
            }
        }
    }

    private void reportWatchDuration() {
        long diff = System.currentTimeMillis() - enterTimeMillis;
        Logger.d("LiveShow", "diff:" + diff);
        if (!MyApplication.isLoggedIn()) {
            CoinReporter.reportGuestWatchTime(roomManager.getCurrentHost().getRoomId(), diff);
        } else {
            CoinReporter.reportWatchTime(roomManager.getCurrentHost().getRoomId(), MyApplication.getLoginInfo(1), diff);
        }
        // 5 * 60 * 1000 = 300000 ms. Watching at least five minutes stores the guide flag and
        // returns RESULT_OK to the caller; anything shorter returns RESULT_CANCELED.
        if (diff >= 5 * 60 * 1000) {
            ConfigPrefs.putGuideBoolean(LiveShow.this, ConfigPrefs.keyWatchFiveMinutes, true);
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        if (isPlaying) {
            if (liveStreamManager != null) {
                liveStreamManager.onRefresh();
            }
        } else {
            // A createTime of 0 means no stream start was recorded, so no stats are sent. The
            // duration goes in whole seconds by integer division; 90500 ms is sent as "90".
            if (createTime != 0) {
                if (rtmpPlayer != null) {
                    long duration = (System.currentTimeMillis() - createTime);
                    reportStreamStats(0, 3, "0", getVideoFps() + "", duration / 1000 + "");
                }
            }
        }
        // setResult calls above must come before this finish, or the caller would not receive
        // them.
        IntentLauncher.finishToMain(this);
    }

    @Override
    public void toFront() {
        // Returns false at the start of the list; the host is then left unchanged.
        if (roomManager.toFrontHost()) {
            controlPanel.resetExclusiveGifts();
            changeHost(false);
        }
    }

    @Override
    public void toNext() {
        Log.i("LiveFlow", "【toNext】 start ");
        if (roomManager.toNextHost()) {
            controlPanel.resetExclusiveGifts();
            changeHost(false);
        }
        Log.i("LiveFlow", "【toNext】 finished");
    }

    void changeHost(boolean manual) {
        pageIndex = 0;
        PlayerConstant.time_navigate = System.currentTimeMillis();
        Log.i("LiveFlow", "【changeHost】 start");
        hideLiveGuide();
        if (resendGiftView != null) {
            resendGiftView.setVisibility(View.GONE);
            handler.removeMessages(102);
        }
        // The video is dimmed while the new host loads.
        ViewCompat.setAlpha(videoContainer, 0.7F);
        roomManager.setVoice(roomManager.getCurrentHost().isVoice);
        if (roomManager.isVoice()) {
            if (audienceVoiceBg != null) {
                audienceVoiceBg.setVisibility(View.VISIBLE);
                audienceVoiceAnim.setVisibility(View.VISIBLE);
            }
        } else if (audienceVoiceBg != null) {
            audienceVoiceBg.setVisibility(View.GONE);
        }
        // Marked before the player stops, so code reading hostLoaded sees the switch as already
        // started.
        hostLoaded = true;
        // The old stream is stopped before the new address is played, so the two never play at the
        // same time.
        stopPlayer();
        if (DebugLog.enabled) {
            String log = "--changeHost ------------videoAddr = " + roomManager.getCurrentHost().videoAddr() + "-----getVideoAddr = "
                    + roomManager.getCurrentHost().getVideoAddr();
            DebugLog.getInstance().log("LiveShow", "LIVE_AUDIENCE", log);
        }
        playUrl(roomManager.getCurrentHost().videoAddr());
        if (chatAdapter != null) {
            chatAdapter.clearMessages();
        }
        backgroundImage.setVisibility(View.VISIBLE);
        if (giftAnimView != null) {
            giftAnimView.onDestory();
        }
        if (bottomGiftAnim != null) {
            bottomGiftAnim.onDestory();
        }
        if (bubbleAnim != null) {
            bubbleAnim.clear();
        }
        if (entranceAnimator != null) {
            entranceAnimator.clear();
            entranceAnimPlaying = false;
        }
        if (carAnimView != null) {
            carAnimView.reset();
            carAnimPlaying = false;
        }
        if (chatAdapter != null) {
            chatAdapter.welcomeSent = false;
        }
        // Messages held for the previous host are dropped, not sent to the new one.
        if (cachedMessages != null) {
            cachedMessages.clear();
        }
        // a different room: reset everything bound to the previous one
        if (roomManager.getCurrentHost().getRoomId() != currentRoomId2) {
            hostStarFrame.setVisibility(View.GONE);
            // While this flag is false, sendMessage and sendPaidMessage post nothing. They call
            // refreshRoomState instead, and text messages are held in pendingMessages.
            roomMsgHelper.getEnterSuccess().set(false);
            if (roomUserManager != null) {
                roomUserManager.release();
            }
            refreshRoomStream(currentRoomId2);
            currentRoomId2 = roomManager.getCurrentHost().getRoomId();
            enterAnimShown = false;
            welcomeShown = false;
            leftPanelView.setVisibility(View.GONE);
            rightPanelView.setVisibility(View.GONE);
            activityEntranceManager.clearAll();
            if (waitListPanel != null) {
                waitListPanel.setLiveId(currentRoomId2);
            }
            if (linkManager != null) {
                linkManager.bindRoom(currentRoomId2);
            }
            if (audienceLinkManager != null) {
                audienceLinkManager.reset();
            }
            updateLinkState(2);
            closeLinkView();
        }
        ImageLoader.loadWithPlaceholder(backgroundImage, ApiConstants.resolveUrl(roomManager.getCurrentHost().getPic()),
                R.drawable.icon_def_blur_bg);
        periscopeLayout.stopBubbleAnimation();
        pendingMessages.clear();
        initFollowView();
        // -1 marks the flower rank type as not yet known for the new host.
        flowerRankType = -1;
        Log.i("LiveFlow", "【changeHost】 finished");
        loadRoomInfo();
    }

    void stopPlayer() {
        Log.i("LiveFlow", "【playerStopLogic】 start");
        if (rtmpPlayer != null) {
            Log.i("LiveFlow", "【StopIjk】 start");
            rtmpPlayer.stop();
            Log.i("LiveFlow", "【StopIjk】 finished");
            Log.i("LiveFlow", "【playerStopLogic】 finished");
        }
    }

    @Override
    public void onDismiss() {
        // Queued items marked repeat stay in giftQueueList; the others are removed once their
        // animation is dismissed. After that, the next queued item is played.
        if (floatMessage != null && !floatMessage.isRepeat()) {
            giftQueueList.remove(floatMessage);
        }
        if (overlayMessage != null && !overlayMessage.isRepeat()) {
            giftQueueList.remove(overlayMessage);
        }
        Logger.i("getPlayQueque", " ==============dissmiss call back==================");
        playGiftQueue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("share", "requestCode:" + requestCode);
        Logger.d("share", "resultCode:" + resultCode);
        if (rechargeHelper != null) {
            // The recharge flow sees every result first. If it consumes the result, neither the
            // cases below nor the share handler run.
            boolean isOnActivityResult = rechargeHelper.onActivityResult(requestCode, resultCode, data);
            if (isOnActivityResult) {
                return;
            }
        }
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    if (controlPanel.getSelectedGift() != null) {
                        if (controlPanel.balanceText != null) {
                            controlPanel.balanceText.setText(MyApplication.getCurrentUser().getAmount());
                        }
                    }
                } else if (105 == resultCode) {
                    // The needed amount is the order value minus the current balance. With an
                    // order of 50 and a balance of 20, the recharge panel opens for 30.
                    int interval = data.getIntExtra("order_num", 0);
                    if (interval > 0) {
                        onScreenTapped();
                        showRechargePanel((int) (interval - MyApplication.getCurrentUser().getAmountNum()));
                    }
                }
                break;
            case 2001:
                if (rechargeView != null && data != null) {
                    final int couponId = data.getIntExtra(CouponManager.KEY_COUPON_ID, 0);
                    // Any id of 0 or below, including a missing extra, is passed on as -2.
                    if (couponId > 0) {
                        rechargeView.updateItems(couponId, mNeedDiamondAmount);
                    } else {
                        rechargeView.updateItems(-2, mNeedDiamondAmount);
                    }
                }
                break;
            case 2016:
                if (resultCode == RESULT_OK)
                    Logger.d("LiveShow", "share with system success , data:" + data);
                else if (resultCode == RESULT_CANCELED) {
                    Logger.d("LiveShow", "share with system cancel");
                } else {
                    Logger.d("LiveShow", "share with system error , data:" + data);
                }
                break;
        }
        // Every result not consumed by the recharge flow is also passed to the share dialog
        // handler, whatever the request code.
        ShareDialog2.handleActivityResult(requestCode, resultCode, data);
    }

    private String getShareContent() {
        String shareContent = "";
        // When the viewer is the host of this room, the streaming share text is used. Otherwise
        // the text depends on whether the host is followed.
        if (MyApplication.isLoggedIn() && MyApplication.getLoginInfo(1).equals(String.valueOf(roomManager.getCurrentHost().getUserId()))) {

            shareContent = getString(R.string.start_streaming_share_content);
        } else {
            shareContent = String.format(roomManager.getCurrentHost().isFavorite() ? getString(R.string.share_content_follow) : getString(R.string.share_content_watch), roomManager.getCurrentHost().getNickName());
        }
        return shareContent;
    }
    private UserCardDialog2 dialogHelper;

    boolean hasPopupInput;
    private MessageListAdapter adapter;

    private View contentLayout;



    /**
     * hasPopup means the face panel is showing, so that case switches to the keyboard.
     * facePanelPending stops restoreBottomPanel from rebuilding the bottom bar until
     * hideInputPanel clears it.
     */
    private void toggleChatInput() {
        if (hasPopup) {
            facePanelPending = true;
            hideFacePanel();
            KeyboardUtil.showSoftKeyboard(this, chatInputEdit);
            chatInputEdit.requestFocus();
            if (hasFaceShortcut) {
                expressionDot.setVisibility(View.VISIBLE);
            } else {
                expressionDot.setVisibility(View.GONE);
            }
        } else {
            // isPkRunning asks restoreBottomPanel to open the face panel once the keyboard has
            // gone. showFacePanel clears it again.
            isPkRunning = true;
            if (hasInputOpen) {
                KeyboardUtil.hideSoftKeyboard(this, chatInputEdit);
            } else {
                showFacePanel();
            }
            expressionDot.setVisibility(View.GONE);
        }
    }

    private void showFacePanel() {
        chatInputPanel.setVisibility(View.VISIBLE);
        emojiButton.setImageResource(R.drawable.ic_keyboard);
        hasPopup = true;
        isPkRunning = false;
        if (isGiftShowing) {
            privateChatView.vMaskView.setVisibility(View.VISIBLE);
            privateChatView.emptyPrivateExpression.setVisibility(View.VISIBLE);
            if (privateChatAdapter != null) {
                // The scroll to the last private message is delayed 100 ms so it runs after the
                // panel has been laid out.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        privateChatView.lvPrivateChat.smoothScrollToPosition(privateChatAdapter.getCount() - 1);
                    }
                }, 100);
            }
        } else {
            expressionEmptyView.setVisibility(View.VISIBLE);
        }
        expressionPage.initExpressionView();
    }

    private void hideFacePanel() {
        chatInputPanel.setVisibility(View.GONE);
        emojiButton.setImageResource(R.drawable.ic_chat_face);
        hasPopup = false;

        if (isGiftShowing) {
            privateChatView.vMaskView.setVisibility(View.GONE);
            privateChatView.emptyPrivateExpression.setVisibility(View.GONE);
        } else {
            expressionEmptyView.setVisibility(View.GONE);
        }
    }

    private void restoreBottomPanel() {
        // This runs only after hideInputPanel has set hasInputOpen. Clearing hasInputOpen at the
        // end pairs each restore with one hide.
        if (!hasInputOpen) {
            return;
        }
        if (isPkRunning) {
            showFacePanel();
        }
        if (!facePanelPending) {
            // When the face panel is not showing, the barrage bar is reset and the normal bottom
            // and chat panels return. With the face panel up during private chat, only the bottom
            // panel is shown again.
            if (!chatInputPanel.isShown()) {
                barrageLayout.setVisibility(View.GONE);
                barrageToggleText.setSelected(false);
                barrageToggleText.setTextColor(getResources().getColor(R.color.c4c5c5));
                liveRootView.setVisibility(View.VISIBLE);
                if (!isGiftShowing) {
                    bottomLayout.setVisibility(View.GONE);
                }
                setChatPanelVisible(true);
            } else if (isGiftShowing) {
                liveRootView.setVisibility(View.VISIBLE);
            }
        }
        hasInputOpen = false;
    }

    private void hideInputPanel() {
        // Guarded so repeated calls do nothing until restoreBottomPanel clears hasInputOpen.
        if (!hasInputOpen) {
            hideFacePanel();
            bottomLayout.setVisibility(View.VISIBLE);
            chatBottomBar.setVisibility(View.VISIBLE);
            setChatPanelVisible(false);
            liveRootView.setVisibility(View.VISIBLE);
            hasInputOpen = true;
            facePanelPending = false;
        }
    }

    public void openUserCardById(int uid) {
        openUserCardById(String.valueOf(uid));
    }

    public void openUserCardById(String uid) {
        try {
            if (roomUserManager != null) {
                // The uid is also parsed as an int. A non-numeric uid throws
                // NumberFormatException, which is caught below, so no card opens. onNotFound does
                // nothing either.
                roomUserManager.fetchUser(uid, Integer.parseInt(uid), 0, new RoomUserManager.UserFetchCallback() {
                    @Override
                    public void onFetched(RoomUser roomUser) {
                        showUserCard(null, roomUser, false);
                    }

                    @Override
                    public void onNotFound() {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //用户卡片
    public void showUserCard(MessageBean messageBean, RoomUser roomUser, boolean isClickHead) {
        EventLogger.logClick("live", "userCard");
        isShowingGift = true;

        if (dialogHelper == null) {
            dialogHelper = new UserCardDialog2(LiveShow.this, currentRoomId2);
            dialogHelper.setCanceledOnTouchOutside(true);
        }

        // adminType is static. Once set to "3" it carries over to later cards, to other instances
        // and to isLianMaiRole.
        if (MyApplication.isLoggedIn()
                && roomUserManager.containsOnlineUser(MyApplication.getLoginInfo(1))) {
            adminType = "3";
        }
        String reason = null;
        if (messageBean != null && !TextHelper.isNullOrEmpty(messageBean.getMessage())) {
            reason = messageBean.getMessage();
        }

        // The third argument is true when the card is opened without a chat message, e.g. from
        // openUserCardById.
        dialogHelper.showUserCard(roomUser, roomManager.getCurrentHost(),
                messageBean == null, adminType, this);

        dialogHelper.setOnDismissListener(dialog -> {

            // The keyboard is hidden and isShowingGift cleared 10 ms after dismissal rather than
            // at once.
            uiHandler.postDelayed(() -> {
                KeyboardUtil.hideSoftKeyboard(LiveShow.this, chatInputEdit);
                isShowingGift = false;
            }, 10);
            // After the card closes, the link-mic popup is shown again at the bottom of the
            // content view. PopupWindow instances go through VdsAgent.
            if (linkMicManager != null && linkMicManager.linkView != null) {
                LinkMicPopup popup = linkMicManager.linkView;
                View root = findViewById(android.R.id.content);
                if(popup instanceof PopupWindow){
                    VdsAgent.showAtLocation((PopupWindow)popup,root, Gravity.BOTTOM, 0,
                            0);
                }else{
                    popup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                }

            }
        });

    }


    private void showFirstChargeGuide() {
        if (activityGuideImage == null) {
            return;
        }
        activityGuideImage.setVisibility(View.VISIBLE);
        activityGuideImage.setImageResource(R.drawable.guide_anim);
        flameAnimation = (AnimationDrawable) activityGuideImage.getDrawable();
        flameAnimation.start();
    }

    private AnimationDrawable flameAnimation;

    private void hideLiveGuide() {
        // Returns without action if the guide animation was never started.
        if (activityGuideImage == null || flameAnimation == null) {
            return;
        }
        flameAnimation.stop();
        activityGuideImage.setVisibility(View.GONE);
    }


    /**
     * 是否是连麦的角色
     */
    boolean isLianMaiRole() {
        return "2".equals(adminType);
    }

    void startPrivateChat() {
        if (!MyApplication.isLoggedIn()) {
            IntentLauncher.openLogin(this);
        } else {
            uiHandler.sendEmptyMessage(4003);

            // Private chat is open to quickStart mode, SVIP users and the role with adminType "2".
            // Everyone else gets the buy-VIP dialog.
            if (roomManager.quickStart || MyApplication.getCurrentUser().isSvip() || isLianMaiRole()) {
                contentLayout.setVisibility(View.GONE);
                privateChatView.root.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                chatBottomBar.setVisibility(View.VISIBLE);
                emojiButton.setImageResource(R.drawable.ic_chat_face);
                isGiftShowing = true;
                if (barrageLayout != null) {
                    barrageLayout.setVisibility(View.GONE);
                }
                if (barrageToggleText != null) {
                    barrageToggleText.setVisibility(View.GONE);
                }

                if (chatInputEdit != null) {
                    chatInputEdit.setText("");
                }
                List<RoomUser> users;
                if (roomManager.quickStart) {
                    users = privateChatManager.getConversationUsers();
                    RoomUser placeholderUser = new RoomUser();
                    // With no chat users yet, the placeholder is filled from the current host so
                    // that users.get(0) below has an id.
                    if (users.size() == 0) {
                        placeholderUser.setUid(roomManager.getCurrentHost().getUserId() + "");
                        placeholderUser.setHeadPic(roomManager.getCurrentHost().getHeadPic());
                        placeholderUser.setUserName(roomManager.getCurrentHost().getNickName());
                    }
                    users.add(placeholderUser);
                    privateChatView.vUserUpDown.setVisibility(View.VISIBLE);
                } else {
                    users = new ArrayList<>();
                    RoomUser user = roomUserManager.findUser(roomManager.getCurrentHost().getUserId() + "");
                    if (user == null) {
                        user = new RoomUser();
                        user.setUid(roomManager.getCurrentHost().getUserId() + "");
                        user.setHeadPic(roomManager.getCurrentHost().getHeadPic());
                        user.setUserName(roomManager.getCurrentHost().getNickName());
                        // A host not yet in the room list is created and registered, so later
                        // findUser calls return it.
                        roomUserManager.userJoined(user);
                    }
                    users.add(user);
                    privateChatView.vUserUpDown.setVisibility(View.GONE);
                }

                privateChatManager.applyUnreadCounts(users);
                // The first entry of the list becomes the open conversation.
                onPrivateChatChangeConversation(users.get(0).getUserId());

            } else {
                DialogUtils.showBuyVipDialog(this);
            }
        }
    }

    public void sendFace(FaceModel faceModel) {

        if (faceModel == null) {
            return;
        }
        if (!MyApplication.isLoggedIn()) {
            IntentLauncher.openLogin(this);
        } else {
            // Reported before the permission checks, so it also runs for faces that are then
            // refused.
            CoinReporter.report();
            switch (faceModel.getFaceModelTag().getServerTag()) {
                // Server tag 1 gates by user level: below faceModel.getVal() the level popup is
                // shown and nothing is sent. quickStart skips the check.
                case 1:
                    if (!roomManager.quickStart)
                        if (MyApplication.getCurrentUser().getUserLevel() < faceModel.getVal()) {
                            expressionPage.showPopupWindow(faceModel.getVal());
                            return;
                        }
                    break;
                case 2:
                    if (!roomManager.quickStart)
                        switch (faceModel.getVal()) {
                            // Tag 2 with value 1 needs VIP or SVIP, and value 2 needs SVIP.
                            // Without it, the store's first matching good opens for quick
                            // purchase, or a wait toast appears if there is none. Either way
                            // nothing is sent.
                            case 1:
                                if (!(MyApplication.getCurrentUser().isSvip() || MyApplication.getCurrentUser().isVip())) {
                                    StoreGood good = ShopManager.getInstance().findFirstTypeOneGood();
                                    if (good != null) {
                                        IntentLauncher.openStoreUserBuyFast(this, good.id, good.type, true);
                                    } else {
                                        Toast.makeText(this, getString(R.string.common_waiting_hint), Toast.LENGTH_SHORT).show();
                                    }
                                    return;
                                }
                                break;
                            case 2:
                                if (!MyApplication.getCurrentUser().isSvip()) {
                                    StoreGood good = ShopManager.getInstance().findFirstTypeTwoGood();
                                    if (good != null) {
                                        IntentLauncher.openStoreUserBuyFast(this, good.id, good.type, true);
                                    } else {
                                        Toast.makeText(this, getString(R.string.common_waiting_hint), Toast.LENGTH_SHORT).show();
                                    }
                                    return;
                                }
                                break;
                        }
                    break;
            }

            String message = faceModel.getCode();
            // During private chat the face goes through privateChatManager with type 1. Otherwise
            // it is a public type 2 message to "0", echoed locally through the adapter.
            if (isGiftShowing) {
                privateChatManager.sendMessage(message, currentRoomId, roomManager.getCurrentHost().getRoomId(), 1);
            } else {
                MessageBean messageBean = new MessageBean();
                messageBean.setMessage(message);
                messageBean.setMessageType(2);
                messageBean.setToUserId("0");
                sendMessage(messageBean);
                if (chatAdapter != null) {
                    chatAdapter.addLocalMessage(messageBean);
                }
                bottomLayout.setVisibility(View.GONE);
            }
            hideFacePanel();
            liveRootView.setVisibility(View.VISIBLE);
            setChatPanelVisible(true);
        }
    }

    @Override
    public void engineStart(Object source) {
        Log.e("ffmpeg", "engineStart  ");
        Log.i("FJP", "engineStart");
        if (!roomManager.quickStart) {
            // While connected, the first frame of the pulled stream stops the player instead of
            // showing it.
            if (isConnected) {
                if (DebugLog.enabled)
                    DebugLog.getInstance().log("LiveShow", "IJK_PLAYER", "---engineStart --- is_lian_mai to do playerStopLogic!");
                stopPlayer();

            } else {


                // Time to first frame is measured from PlayerConstant.time_call_player, not from
                // time_play set in playUrl.
                LiveRoomEvents.drawFirstFrame(roomManager.getCurrentHost().getRoomId(), (System.currentTimeMillis() - PlayerConstant.time_call_player));

                refreshSwipeLayout();
                videoContainer.setVisibility(View.VISIBLE);


                if (roomManager.isVoice() && !isConnected) {
                    audienceVoiceBg.setVisibility(View.VISIBLE);
                    audienceVoiceAnim.setVisibility(View.VISIBLE);
                }
                if (videoView != null) {
                    videoView.setBackgroundResource(R.color.black);
                }

                // Undoes the alpha 0 set in applyVideoView, so the video appears only once a frame
                // exists.
                ViewCompat.setAlpha(videoContainer, 1f);
                hostOfflineView.setVisibility(View.GONE);
                createTime = System.currentTimeMillis();
                // The second argument to reportStreamStats is 1 when play starts, 2 at the first
                // frame, 3 on stop and 5 on error.
                reportStreamStats(0, 2, "0", "" + getVideoFps(), "0");
            }
        }
    }

    @Override
    public void engineStop(Object source) {
        Log.e("ffmpeg", "engineStop  ");
        if (roomManager.quickStart) {

            Logger.log("video_start", "开播stop");
        } else {
            // Play time is reported in whole seconds. Integer division truncates, e.g. 125400 ms
            // is sent as "125".
            long playTime = (System.currentTimeMillis() - createTime);
            reportStreamStats(0, 3, "0", "" + getVideoFps(), "" + playTime / 1000);
        }
    }


    @Override
    public void enginePause(Object source) {
    }

    @Override
    public void engineResume(Object source) {
    }


    @Override
    public void engineError(Object source, int code, String message) {

        Log.e("ffmpeg", "engineError  ");
        if (roomManager.quickStart || isConnected) {
            if (DebugLog.enabled)
                DebugLog.getInstance().log("LiveShow", "IJK_PLAYER", "---engineError --- bundleHelper.isHostMode,is_lian_mai" + roomManager.quickStart + "," + isConnected);
        } else {
            // On error the stream is stopped and the current host's address is played again. This
            // is skipped while a host switch is in progress, in quickStart mode, and while
            // connected, because playUrl itself does nothing when isConnected.
            if (!hostChanged) { // 非正在主播切换中

                long playTime = (System.currentTimeMillis() - createTime);
                reportStreamStats(0, 5, "0", "" + getVideoFps(), "" + playTime / 1000);
                Log.e("ffmpeg", "engineError play  ");
                if (DebugLog.enabled) {
                    String logMessage = "---engineError ----videoAddr = " + roomManager.getCurrentHost().videoAddr() + "-----getVideoAddr = " + roomManager.getCurrentHost().getVideoAddr();
                    DebugLog.getInstance().log("LiveShow", "IJK_PLAYER", logMessage);
                }

                if (rtmpPlayer != null) {
                    rtmpPlayer.stop();
                }
                playUrl(roomManager.getCurrentHost().videoAddr());
            }
        }
    }

    private void applyVideoView() {
        // Screen orientation values 1 and 2 both count as landscape. isLandscape is static, so
        // every instance shares it.
        if (roomManager.getCurrentHost().getScreenOrientation() == 1 || roomManager.getCurrentHost().getScreenOrientation() == 2) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        // If no view comes back, nothing is attached and the container keeps its previous
        // children.
        videoView = rtmpPlayer.getVideoView(new Point());
        if (videoView != null) {
            applyVideoLayout(bannerIndex, pendingCount);
            videoContainer.removeAllViews();
            videoContainer.setVisibility(View.VISIBLE);

            if (roomManager.isVoice()) {
                audienceVoiceBg.setVisibility(View.VISIBLE);
                audienceVoiceAnim.setVisibility(View.VISIBLE);
            }
            videoContainer.addView(videoView, 0);
            // On every play after the first, the container is hidden with alpha 0 here, because
            // isNoticeShown is only set after this method returns. engineStart sets alpha back to
            // 1 once the first frame is drawn.
            if (isNoticeShown) {
                if (videoContainer != null) {
                    ViewCompat.setAlpha(videoContainer, 0);
                }
            }
        }
    }

    void playUrl(String url) {
        if (!isConnected) {
            // Clearing hostChanged here lets engineError resume its automatic replay for the new
            // stream.
            hostChanged = false;
            PlayerConstant.time_play = System.currentTimeMillis();
            Log.i("FJP", "play url:" + url + " " + Thread.currentThread().getName());
            if (url.startsWith("http") && !url.contains("flv")) {
                url += ".flv";
            }
            // Playback starts only for a non-empty address while a player exists and is not
            // already running. Otherwise the call does nothing, though hostChanged has already
            // been cleared above.
            if (!TextUtils.isEmpty(url) && rtmpPlayer != null && !rtmpPlayer.isRunning()) {
                Logger.log("ffmpeg", "url:" + url);
                hideEndedOverlay();
                // Route the stream through the configured streamer address when one is set
                if (url.contains("://streamer.example") && !TextUtils.isEmpty(MyApplication.fastestStreamerIp)) {
                    // The host is replaced by the configured streamer address, and the original
                    // host name is passed back as the wsHost query parameter. The query is
                    // appended with "?", so it assumes the address has no query yet.
                    url = url.replace("streamer.example", MyApplication.fastestStreamerIp);
                    url = url + "?wsHost=streamer.example&wsiphost=ipdbm&ikHost=ws&ikOp=1&codecInfo=8192";
                }
                videoView = rtmpPlayer.startWithView(url);
                applyVideoView();
                isNoticeShown = true;
                reportStreamStats(0, 1, "0", "" + getVideoFps(), "0");
            }
        }
    }

    private void showEndLiveStats(EndLiveBean bean, boolean isJiesuan) {
        clearScreenContainer.setVisibility(View.GONE);
        if (roomManager.isVoice()) {
            voiceAnimImage.setVisibility(View.GONE);
        }
        centerView.setVisibility(View.GONE);
        endLiveView.setVisibility(View.VISIBLE);
        // The account banner and hint only change when the process is ready and room type is 1.
        if (MyApplication.isProcessReady && MyApplication.getRoomType(0) == 1) {
            if (isJiesuan) {
                // A zero-cross flag of 1 adds a clickable link to yesterday's account.
                // hasYesterdayAccount records that it was offered.
                if (bean != null && bean.dataInfo.zeroCrossFlag == 1) {
                    yesterdayBalanceText.setVisibility(View.VISIBLE);
                    endTitleText.setText(getString(R.string.end_live_account_this_time));
                    yesterdayBalanceText.setText(getString(R.string.end_live_yesterday_account));
                    hasYesterdayAccount = true;
                    yesterdayBalanceText.setOnClickListener(this);
                } else {
                    endTitleText.setText(getString(R.string.end_live_account_this_time));
                    yesterdayBalanceText.setVisibility(View.GONE);
                }
            } else {

                yesterdayBalanceText.setVisibility(View.VISIBLE);
                endTitleText.setText(getString(R.string.end_live_yesterday_account));
                yesterdayBalanceText.setText(getString(R.string.end_live_today_account));
            }
        }

        if (bean != null) {
            if (roomUserManager != null) {
                // The live count from roomUserManager is preferred over the count in the bean.
                audienceNumView.setText(roomUserManager.getDisplayCount() + "");
            } else {
                audienceNumView.setText(bean.dataInfo.audienceNum + "");
            }
            newFollowerNumView.setText(bean.dataInfo.newFansNum + "");
            int onlineTime = bean.dataInfo.onlineTime;
            // In room type 1 with the process ready, this is overwritten with starNum below.
            starCoinNumView.setText(bean.dataInfo.giftBalance + "");
            freeGiftNumView.setText(bean.dataInfo.diamond + "");
            totalCoinNumView.setText(bean.dataInfo.mGiftBalance + "");
            if (MyApplication.getRoomType(0) == 1) {
                if (MyApplication.isProcessReady) {
                    int starNum = bean.dataInfo.starNum;
                    // Negative star counts are shown as 0.
                    if (starNum <= 0) {
                        starNum = 0;
                    }
                    starCoinNumView.setText(starNum + "");
                    coinNumView.setText(bean.dataInfo.giftBalance + "");
                    int mStarNum = bean.dataInfo.mStarNum;
                    if (mStarNum <= 0) {
                        mStarNum = 0;
                    }
                    totalStarCoinNumView.setText(mStarNum + "");
                }
                // Times are in seconds, e.g. 3725 is shown as 62 minutes and 5 seconds.
                int totalLiveTime = bean.dataInfo.mOnlineTime;
                monthLiveTimeView.setText(String.format(getString(R.string.end_live_this_month_live_time),
                        getMinutes(totalLiveTime), getSeconds(totalLiveTime)));
                liveTimeView.setText(String.format(getString(R.string.cast_time), getMinutes(onlineTime), getSeconds(onlineTime)));
            } else {
                liveTimeView.setText(String.format(getString(R.string.cast_time), getMinutes(onlineTime), getSeconds(onlineTime)));
            }
        } else {
            // With no bean, all times are shown as zero.
            if (MyApplication.getRoomType(0) == 1) {
                liveTimeView.setText(String.format(getString(R.string.end_live_today_live_time), 0, 0));
                monthLiveTimeView.setText(String.format(getString(R.string.end_live_this_month_live_time), 0, 0));
            } else {
                liveTimeView.setText(String.format(getString(R.string.cast_time), 0, 0));
            }
        }
    }

    /**
     * Integer division drops the remainder, which getSeconds supplies.
     */
    private int getMinutes(int totalSecondes) {
        return totalSecondes / 60;
    }

    private int getSeconds(int totalSecondes) {
        return totalSecondes % 60;
    }

    /**
     * The index is clamped into the array, e.g. with 5 backgrounds 7 becomes 4 and -2 becomes 0.
     */
    public void setBgWithAnimation(View view, int bgIndex, boolean isAnimating) {
        if (bgIndex >= BG_RESOURCES.length) {
            bgIndex = BG_RESOURCES.length - 1;
        }

        if (bgIndex < 0) {
            bgIndex = 0;
        }

        if (isAnimating) {
            // Ten scale keyframes over 2000 ms pulse the view and settle at 1.0.
            final ObjectAnimator animX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.8f, 1.2f, 1.2f, 0.8f, 0.8f, 1.2f, 1.2f, 0.8f, 1.2f, 1.0f);
            final ObjectAnimator animY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.8f, 1.2f, 1.2f, 0.8f, 0.8f, 1.2f, 1.2f, 0.8f, 1.2f, 1.0f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(animX, animY);
            animSet.setDuration(2000);
            animSet.start();
            // Captured as final for the listener. The background changes only when the animation
            // ends, which on Android also follows a cancel.
            final int thisIndex = bgIndex;
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setBackgroundResource(BG_RESOURCES[thisIndex]);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        } else {
            view.setBackgroundResource(BG_RESOURCES[bgIndex]);
        }
    }
    /**
     * Static fields such as indexArray, roomIndex, forceShow and displayMode are shared by all
     * LiveShow instances and outlive any one of them.
     */
    public static int[] indexArray;
    public static int roomIndex;
    View normalPanelView;
    View pkStartShadow;
    View pkEndShadow;
    SimpleDraweeView hostImgWithHeader;
    SimpleDraweeView hostImgCloseAnchor;
    boolean isCloseIcon;
    ImageView btnGiftConfigs;
    TextView coinLabel;
    Button btnAudiencePkSettings;
    FastChargeView fastChargeView;
    private ListView chatsView;
    private ChestDialog chestDialog;
    public int uid;
    private int bubbleHeartCont;

    /**
     * Needs privateChatView to be non-null. The guide shows only when the follow button is visible
     * and the private chat is closed. Other guides are dismissed first so only one is on screen,
     * and the saved flag keeps it from showing again.
     */
    private void showFollowGuide()
    {
        if (attentionGuideView != null && UserGuideUtil.needLiveFollow() && attentionGuideView.getVisibility() == View.VISIBLE && !privateChatView.isShowing())
        {
            GuideManager.dismissAll();
            GuideManager.createTrackedGuide(attentionGuideView, new LiveFollowGuide()).show(LiveShow.this);
            UserGuideUtil.saveLiveFollow();
        }
    }

    private void showGiftGuide()
    {
        // Same rules as the follow guide, anchored to the video panel.
        if (giftAnchorView != null && UserGuideUtil.needLiveGift() && !privateChatView.isShowing())
        {
            GuideManager.dismissAll();
            GuideManager.createTrackedGuide(giftAnchorView, new LiveGiftGuide()).show(LiveShow.this);
            UserGuideUtil.saveLiveGift();
        }
    }

    private void showRechargeGuide()
    {
        // Shown after 500 ms with no need check. The flag is saved each time this runs.
        uiHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                GuideManager.createTrackedGuide(findViewById(R.id.fl_recharge_add_icon), new LiveRechargeGuide()).show(LiveShow.this);
                UserGuideUtil.saveLiveRecharge();
            }
        }, 500L);
    }

    void initHostInfoEnd()
    {
        boolean isFollow = roomManager.getCurrentHost().isFavorite();
        // The follow guide is scheduled only for hosts not yet followed. The gift guide is skipped
        // in quickStart.
        if (!isFollow && UserGuideUtil.needLiveFollow())
        {
            uiHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    showFollowGuide();
                }
            }, UserGuideUtil.FOLLOW_DELAY_FOLLOW);
        }

        /** 礼物文案引导 */
        if (!roomManager.quickStart && UserGuideUtil.needLiveGift())
        {
            uiHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    showGiftGuide();
                }
            }, UserGuideUtil.FOLLOW_DELAY_GIFT);
        }

        onPanelVisibilityChanged(isFollow);
        checkAttentionGuide();

        Host host = roomManager.getCurrentHost();
        headgearAvatar.stillLive(host.getHeadPic(), host.headgearId, host.getUserId());
        hostNameText.setText(host.getNickName());
        balanceText.setText("" + TextHelper.formatNumber(roomManager.getCurrentHost().getBalanceNotAccount()));
        affinityText.setText("" + roomManager.getCurrentHost().getTodayAffinityValue());
        onlineCountText.setText(TextHelper.formatNumber(roomManager.getCurrentHost().getOnline()));
        setBgWithAnimation(starIcon, roomManager.getCurrentHost().getShowDayStarNum(), true);
        // Adds a placeholder on every call, so each call adds one more.
        chatAdapter.addRoomPlaceholder();
        ImageLoader.loadUrlWithPlaceholder(backgroundImage, ApiConstants.resolveUrl(roomManager.getCurrentHost().getPic()), R.drawable.icon_def_blur_bg);
    }

    /**
     * 刷新下一个主播信息
     */
    void refreshSwipeLayout()
    {
        // Re-enables the close button and stops the swipe loading state. It then shows the next
        // and previous hosts' pictures as swipe backgrounds.
        if (btnClose != null)
        {
            btnClose.setClickable(true);
        }
        if (scrollLayout != null)
        {
            scrollLayout.stopLoad();
            scrollLayout.setNextAndFrontBg(roomManager.getNextHostPic(), roomManager.getFrontHostPic());
        }
    }

    private void sendBubbleHeartPeriodically()
    {
        if (MyApplication.isLoggedIn())
        {
            if (bubbleHeartCont > 0)
            {
                ApiRequests.sendCommandNum(bubbleHeartCont, roomManager.getCurrentHost().getRoomId()).setTag((Object) "fission_live")
                        .setCallback(new ResponseCallback()
                        {
                            @Override
                            public void onResponse(Response httpResponse)
                            {
                                Logger.info("LiveShow", "sendBubbleHeart code:" + httpResponse.getCode() + " message:" + httpResponse.getBody());
                            }
                        });
                // The counter is reset right after the request is issued, so hearts counted from
                // here on go into the next batch. A zero count sends no request but still
                // schedules the next pass.
                bubbleHeartCont = 0;
            }

            // Re-schedules itself every 3 seconds via the handler
            uiHandler.sendEmptyMessageDelayed(4000, 3000L);
        }
    }

    void showLiveEnded()
    {
        // Set before the player stops, so code that checks hostChanged sees this room as finished.
        hostChanged = true;

        // 更新视频界面
        if (videoContainer != null)
        {
            videoContainer.setVisibility(View.GONE);
        }
        if (audienceVoiceBg != null)
        {
            audienceVoiceBg.setVisibility(View.GONE);
        }
        if (audienceVoiceAnim != null)
        {
            audienceVoiceAnim.setVisibility(View.GONE);
        }
        // The centre overlay is shown only when the end-live view is absent or hidden, so the two
        // never show at once.
        if (hostOfflineView != null && (endLiveView == null || endLiveView.getVisibility() != View.VISIBLE))
        {
            hostOfflineView.setVisibility(View.VISIBLE);
        }
        stopPlayer();

        if (bottomFrame != null)
        {
            bottomFrame.setVisibility(View.GONE);
        }
        if (endedMessageText != null)
        {
            endedMessageText.setText(getString(R.string.live_show_is_end));
        }
        if (endedHintText != null)
        {
            endedHintText.setVisibility(View.VISIBLE);
            // With other hosts available, the hint asks the user to swipe only when canSwipeNext
            // is set and is blank otherwise. With no other host, the text depends on login and
            // follow state.
            if (roomManager.hasOtherHost())
            {
                if (canSwipeNext)
                {
                    endedHintText.setText(getString(R.string.host_offline_can_swipe));
                }
                else
                {
                    endedHintText.setText("");
                }
            }
            else
            {
                if (MyApplication.isLoggedIn() && roomManager.getCurrentHost().isFavorite())
                {
                    endedHintText.setText(getString(R.string.host_offline_has_followed));
                }
                else
                {
                    endedHintText.setText(getString(R.string.host_offline_no_followed));
                }
            }
        }
        if (pkManager != null)
        {
            pkManager.setMicMode(false);
        }
    }

    void hideEndedOverlay()
    {
        if (hostOfflineView != null)
        {
            hostOfflineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClicked(int position)
    {
        // Position -1 is not a row. It is handled as a tap on the screen.
        if (position == -1)
        {
            onScreenTapped();
        }
        else
        {

            MessageBean bean = (MessageBean) chatAdapter.getItem(position);
            // Rows without a user id open no card.
            if (bean != null && !TextUtils.isEmpty(bean.getUserId()))
            {
                RoomUser user = new RoomUser();
                user.setUserId(bean.getUserId());
                user.setUserType(bean.getUserType());
                user.setHeadPic(bean.getHeadPic());
                user.setUserName(bean.getUserName());
                user.setAdminType(bean.getAdminType());
                user.setBadges(bean.getBadges());
                showUserCard(bean, user, false);
            }
        }

    }

    @Override
    public void onUserClicked(int position, String userId)
    {
        RoomUser user = roomUserManager.findUser(userId);
        MessageBean bean = ((MessageBean) chatAdapter.getItem(position)).clone();
        if (bean != null && user != null && !TextUtils.isEmpty(bean.getUserId()))
        {
            RoomUser actualUser = roomUserManager.findUser(userId);
            showUserCard(bean, actualUser, false);
        }
    }

    public void updateFaceRedDot(List<FaceModelTag> faceModelTags)
    {
        boolean hasFlag = false;
        for (FaceModelTag faceModelTag : faceModelTags)
        {
            // One tag with flag 1 or showLevelRedDot 1 is enough. An empty list leaves hasFlag
            // false.
            if (faceModelTag.getFlag() == 1 || faceModelTag.getShowLevelRedDot() == 1)
            {
                hasFlag = true;
                break;
            }
        }

        // While the input is open, the button is left alone. hasFaceShortcut still records the
        // result so it can be applied once the input closes.
        if (!hasInputOpen)
        {
            expressionDot.setVisibility(hasFlag ? View.VISIBLE : View.GONE);
        }
        hasFaceShortcut = hasFlag;
    }

    @Override
    public void onShare()
    {
        shareRoom((String) null);
    }

    private void showPrivateChatMute(int giftId)
    {
        // Shares the room with the content configured for this gift, once
        if (MyApplication.isLoggedIn() && !ActivityUtil.hasShared(this))
        {
            String shareContent = null;
            String title;

            // The title is forced to null for gifts that don't trigger sharing, so the check below
            // fails and nothing is shared.
            if (ActivityUtil.isTriggerShare(this, "" + giftId))
            {
                title = ActivityUtil.getShareTitleByGiftId(this, "" + giftId);
                shareContent = ActivityUtil.getShareContentByGiftId(this, "" + giftId);
            }
            else
            {
                title = null;
            }

            // The room is marked shared only when both title and content are non-empty. This keeps
            // sharing to at most once while hasShared stays true.
            if (!TextHelper.isNullOrEmpty(title) && !TextHelper.isNullOrEmpty(shareContent))
            {
                ActivityUtil.markShared(this);
                shareRoom(shareContent);
            }
        }
    }

    @Override
    public void onPrivateChat()
    {
        startPrivateChat();
    }

    @Override
    public void onStar()
    {
        StarTaskDialog.getInstance(this).showTask(roomManager.getCurrentHost().getRoomId(), roomManager.quickStart);
    }

    @Override
    public void onTextSubmit(String text)
    {
        showFansList(text);
    }

    @Override
    public void onAdmin()
    {
        refreshUserList();
    }

    @Override
    public void onFollowChanged(boolean isFollow)
    {
        // Follow changes do not touch the panel in quickStart.
        if (!roomManager.quickStart)
        {
            onPanelVisibilityChanged(isFollow);
        }
    }

    public void showExitDialog()
    {
        // When the end layout is visible, no confirmation is asked. The duration is reported
        // directly.
        if (endLiveView != null && endLiveView.getVisibility() == View.VISIBLE)
        {
            reportWatchDuration();
        }
        else
        {
            AlertDialog.Builder alertDialogBuilder = DialogUtils.createAlertDialogBuilder(this);
            // In quickStart the dialog uses the end-broadcast wording, otherwise the leave
            // wording. Both positive buttons call endLive. The negative buttons only report the
            // click to the GrowingIO agent, and the dialog closes.
            if (roomManager.quickStart)
            {
                alertDialogBuilder.setMessage(R.string.end_broadcast_dialog_content);
                alertDialogBuilder.setPositiveButton(R.string.end_broadcast_dialog_finish, new DialogInterface.OnClickListener()
                {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int id)
                    {
                        VdsAgent.onClick(this, dialog, id);
                        endLive();
                    }
                });
                alertDialogBuilder.setNegativeButton(R.string.Continue, new DialogInterface.OnClickListener()
                {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int id)
                    {
                        VdsAgent.onClick(this, dialog, id);
                    }
                });
            }
            else
            {
                alertDialogBuilder.setMessage(getString(R.string.leave_confirm_dialog_content));
                alertDialogBuilder.setPositiveButton(R.string.leave_confirm_dialog_finish, new DialogInterface.OnClickListener()
                {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int id)
                    {
                        VdsAgent.onClick(this, dialog, id);
                        endLive();
                    }
                });

                alertDialogBuilder.setNegativeButton(R.string.leave_confirm_dialog_continue, new DialogInterface.OnClickListener()
                {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int id)
                    {
                        VdsAgent.onClick(this, dialog, id);
                    }
                });
            }

            AlertDialog alert = alertDialogBuilder.create();
            DialogUtils.applyDialogScaling(alert);
            alert.show();
        }
    }

    public void endLive()
    {
        if (roomManager.quickStart)
        {
            // If the end-live view is already on screen, the broadcast is over and only the watch
            // duration is reported. Otherwise the self-ended event is logged and liveStreamManager
            // gets a null video message.
            if (endLiveView.isShown())
            {
                reportWatchDuration();
            }
            else
            {
                LiveRoomEvents.endLiveBySelf();

                if (DebugLog.enabled)
                {
                    DebugLog.getInstance().log("LiveShow", "LIVE_HOST", "------------FissionLivePushManager---endLive------showExitLiveRoomDialog---------");
                }

                if (liveStreamManager != null)
                {
                    liveStreamManager.onVideoMessage((MsgVideo) null);
                }
            }
        }
        else
        {
            if (DebugLog.enabled)
            {
                DebugLog.getInstance().log("lianmai", "HOST_AUDIENCE_LINK", "needGoBack() user go back live room end link!");
            }

            // The link-state message goes out before the player stops and the watch duration is
            // reported.
            eventSender.send(new LinkStateMessage(0, 0));
            // Set before stopPlayer, as in showLiveEnded.
            hostChanged = true;
            stopPlayer();
            reportWatchDuration();

        }
    }

    public void setMuteIconVisible(boolean isShow)
    {
        if (isShow)
        {
            signalHintIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            signalHintIcon.setVisibility(View.GONE);
        }
    }

    public void showNetworkPoor()
    {
        String noticeStr = roomManager.quickStart ? getResources().getString(R.string.network_is_poor_host) : getResources().getString(
                R.string.network_is_poor);
        NoNetworkDialog.getInstance(this).showFadingMessage(noticeStr);
        hintShowing = false;
    }

    @Override
    public void onMessageAdded(MessageBean messageBean, boolean isSuccess)
    {
        // The new-message tip appears only when the private chat is hidden and the add succeeded.
        if (!privateChatView.isShowing())
        {
            if (isSuccess)
            {
                newMessageTip.setVisibility(View.VISIBLE);
            }
        }

        if (privateChatView.isShowing())
        {

            if (privateChatAdapter != null)
            {
                privateChatAdapter.notifyDataSetChanged();
                // Scrolls to the last row (count - 1) so the new message is visible.
                privateChatView.lvPrivateChat.smoothScrollToPosition(privateChatAdapter.getCount() - 1);
                if (roomManager.quickStart)
                {
                    // Inside the open conversation, unread is cleared for the message's toUserId.
                    // A message from anyone else lights the red dot unless the logged-in user sent
                    // it.
                    if (currentRoomId.equals(messageBean.getUserId()))
                    {
                        privateChatManager.clearUnread(messageBean.getToUserId());
                    }
                    else
                    {
                        String selfUserId = MyApplication.getLoginInfo(1);
                        if (!selfUserId.equals(messageBean.getUserId()))
                        {
                            privateChatView.redDotTip.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMessageSent(MessageBean messageBean)
    {
        if (currentRoomId.equals(messageBean.getToUserId()))
        {
            privateChatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSendFailed(DanmakuResultParser parseResult)
    {
        switch (parseResult.code)
        {
            // Only code 34 produces a notice, with parseResult.time formatted into it. Every other failure
            // code is ignored.
            case 34:// 被禁言
                showCustomToast(String.format(getString(R.string.live_room_mute2), DateUtils.formatTime(parseResult.time)));
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessageRead(MessageBean messageBean)
    {
        EventLogger.logClick("live", "sendMsg");
        CoinReporter.report();
        if (MyApplication.isLoggedIn())
        {
            String message = messageBean.getMessage();

            int roomId = roomManager.getCurrentHost().getRoomId();

            if (!"".equals(message))
            {
                RoomUser user = roomUserManager.findUser(currentRoomId);
                // Because && binds tighter than ||, the send is refused in two cases: the target
                // is in the room user list and offline, or the logged-in user is the target. An
                // unknown target (null user) that isn't the user is allowed through.
                if (user != null && !user.online || MyApplication.getCurrentUser() != null && MyApplication.getLoginInfo(1).equals(currentRoomId))
                {
                    Toast toast = Toast.makeText(this, getString(R.string.prichat_user_offline), Toast.LENGTH_LONG);
                    if (!(toast instanceof Toast))
                    {
                        toast.show();
                    }
                    else
                    {
                        VdsAgent.showToast(toast);
                    }
                }
                else
                {
                    // For audience members, the target is always reset to the current host's user
                    // id before sending, whatever conversation was selected. Only quickStart keeps
                    // the chosen currentRoomId.
                    if (!roomManager.quickStart)
                    {
                        currentRoomId = "" + roomManager.getCurrentHost().getUserId();
                    }
                    privateChatManager.sendMessageWithId(message, currentRoomId, roomId, 0, messageBean.statuesKey);
                    chatInputEdit.setText("");
                    // The offline-host toast comes after the message has already been handed to
                    // privateChatManager, so the message is still sent.
                    if (!roomManager.quickStart && !roomManager.getCurrentHost().isOnline())
                    {
                        Toast toast = Toast.makeText(this, getString(R.string.pri_chat_host_no_online), Toast.LENGTH_LONG);
                        if (!(toast instanceof Toast))
                        {
                            toast.show();
                        }
                        else
                        {
                            VdsAgent.showToast(toast);
                        }
                    }
                }
            }
        }
        else
        {
            IntentLauncher.openLogin(this);
        }
    }

    /**
     * 更换私聊对象
     */
    @Override
    public void onPrivateChatChangeConversation(String roomId)
    {
        currentRoomId = roomId;
        // The chatting id is set before the list is rebuilt and unread is cleared. The clear
        // therefore applies to the conversation just loaded.
        privateChatManager.setChattingUserId(currentRoomId);

        privateChatView.initChatingList();
        List<MessageBean> list = privateChatManager.getMessages(roomId);

        privateChatAdapter.setMessages(list);
        privateChatManager.clearUnread(roomId);

        RoomUser user = roomUserManager.findUser(roomId);
        if (user != null)
        {
            privateChatView.tvHostName.setText(user.getUserName());
            if (user.isSuperAdmin())
            {
                privateChatView.showSuperAdmin(true);
            }
            else
            {
                privateChatView.showSuperAdmin(false);
            }

            String imgUrl = ApiConstants.resourceBaseUrl + user.getHeadPic();

            if (!user.online)
            {
                com.sysadex.sevennujoom.image.ImageUtils.loadUrlRounded(privateChatView.headPic, imgUrl);
            }
            else
            {
                com.sysadex.sevennujoom.image.ImageUtils.loadDefaultAvatar(privateChatView.headPic, imgUrl);
            }

            // The red dot is hidden only when no unread messages remain in any conversation. This
            // step is skipped when the user isn't in the room list.
            if (privateChatManager.getTotalUnreadCount() < 1)
            {
                privateChatView.redDotTip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void stupidLog(String log)
    {
        Log.i("FJP", log);
    }

    public void showFansList(String queryWord)
    {
        fansListContainer.setVisibility(View.VISIBLE);
        // The container is emptied first, so at most one fans list is attached. isDoubleSided
        // stays true until hideFansList.
        fansListContainer.removeAllViews();
        isDoubleSided = true;
        LiveFansListView liveFansListView = new LiveFansListView(this, queryWord);

        View view = liveFansListView.getView();

        fansListContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    public void hideFansList()
    {
        isDoubleSided = false;
        AnimUtil.slideOut(this, fansListContainer);
    }

    @Override
    public void onGiftPackLoaded(GiftPackBean data)
    {
        // forceShow is static, so setting it suppresses the egg for every LiveShow instance.
        if (!forceShow)
        {
            chestDialog.showEgg(data);
        }
    }

    @Override
    public void onAwardsLoaded(List<AwardBean> rewards, GiftPackBean data)
    {
        chestDialog.onRewardsReceived(rewards, data);
        if (tabStrip != null)
        {
            tabStrip.setHasCustomDot(true);
        }
    }

    @Override
    public void onError()
    {
        chestDialog.onOpenFailed();
    }

    public void postMessage(BaseMessage message)
    {
        if (message != null)
        {
            // Message.obtain takes a pooled Message bound to uiHandler with what = 100. arg1
            // carries the command id, and delivery happens on uiHandler's thread. A null message
            // is dropped without posting.
            Message msg = Message.obtain(uiHandler, 100, message);
            msg.arg1 = message.getCommandId();
            uiHandler.sendMessage(msg);
        }
    }

    public void flushPendingMessages()
    {
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (MyApplication.isLoggedIn() && MessageDispatcher.getInstance().isLoggedIn())
                {
                    // Queued messages are sent only when both the app and MessageDispatcher report
                    // a login. Otherwise they stay in pendingMessages for a later call.
                    // The list is copied and cleared before sending, so a message that
                    // sendMessage queues again stays in pendingMessages for a later call.
                    List<MessageBean> queued = new ArrayList<>(pendingMessages);
                    pendingMessages.clear();
                    for (MessageBean bean : queued)
                    {
                        sendMessage(bean);
                    }

                }
                // The gift list reloads on every call, even when nothing was flushed.
                loadRoomGiftList();
            }
        });
    }

    public void postHostUpdate(final Host host)
    {
        // Runs on uiHandler's thread, so the host list change and the neighbour backgrounds update
        // together, in post order.
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                roomManager.addHost(host);
                scrollLayout.setNextAndFrontBg(roomManager.getNextHostPic(), roomManager.getFrontHostPic());
            }
        });
    }

    public void postFollowerUpdate(final int userId)
    {
        // Same pattern as postHostUpdate. After the removal, the swipe backgrounds are recomputed
        // so they never show a removed host.
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                roomManager.removeHostByUserId(userId);
                scrollLayout.setNextAndFrontBg(roomManager.getNextHostPic(), roomManager.getFrontHostPic());
            }
        });
    }

    public void refreshRoomState()
    {
        refreshRoomStream(0);
    }

    public void refreshRoomStream(int times)
    {
        int roomId = roomManager.getCurrentHost().getRoomId();
        // A room id of 0 is treated as no room, and nothing is entered. refreshRoomState passes 0
        // for times.
        if (roomId != 0 && roomMsgHelper != null)
        {
            roomMsgHelper.enterRoom(roomId, times);
        }
    }

    private void initChestDialog()
    {
        // Created once and reused. Later calls keep the first awardConfigManager.
        if (chestDialog == null)
        {
            chestDialog = new ChestDialog(mActivity, eggFrame, eggCountdownText, awardConfigManager);
        }
    }
    RelativeLayout starGuideLayout;
    int roomMode;
    int actionBarHeight;
    private LinearLayout fansListContainer;
    private LinearLayout roomRankLayout;
    private ImageView backImageView;
    private boolean templateShowing;

    private View linkAnchorView;
    private OrientationManager mediaManager;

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
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) starGuideLayout.getLayoutParams();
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
                layoutParams.topMargin += ScreenUtils.getStatusBarHeightWithContext(getApplicationContext());
                starGuideLayout.setLayoutParams(layoutParams);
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
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) attentionGuideLayout.getLayoutParams();
        // The margin is set, not added, so repeated calls keep the same offset of one status bar
        // height.
        layoutParams.topMargin = statusBarHeight;
        attentionGuideLayout.setLayoutParams(layoutParams);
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
            DebugLog.getInstance().log("LiveShow", "LIFE_CYCLE", "----------------------onCreate------------------------");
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

        entranceBanner = new EntranceBanner(this);
        activityEntranceManager = new LiveActivityController(this, uiHandler, new LiveActivityController.BlastQueueListener() {
            @Override
            public void onBlastStart(MsgBlastTemplateAct msg) {
                handleBlastTemplate(msg);
            }

            @Override
            public void onPercentChanged(float percentage) {
                animateBlastProgress(percentage);
            }
        }, new LiveActivityController.TemplateListener() {
            @Override
            public void onTemplateEnd() {
                templateShowing = false;
                leftPanelView.setVisibility(View.GONE);
            }

            @Override
            public void onContinue() {
                showHostPanel();
            }
        }, new LiveActivityController.BlastListener() {
            @Override
            public void onBlastEnd() {
                rightPanelView.setVisibility(View.GONE);
            }

            @Override
            public void onBlastUpdate(int state, float percent, int num, String img, String mask) {
                showBlastProgress(state, percent, num, img, mask);
            }
        });

        roomUserManager.attach(this);
        pkLayout = (RelativeLayout) findViewById(R.id.fl_live_right_top_pk);

        roomRankLayout = (LinearLayout) findViewById(R.id.frame_room_rank);
        roomRankLayout.setOnClickListener(this);

        initBottomViews();


        liveVideoContainer = (FrameLayout) findViewById(R.id.sv_live);
        bottomLinkContainer = (FrameLayout) findViewById(R.id.rcl_link1);
        bottomFrame = (FrameLayout) findViewById(R.id.fl_live_host_link_container);
        // Without quickStart, the car views and a LiveLinkManager are set up. Its video callbacks
        // are intentionally empty, and it is registered as an event receiver. With quickStart, the
        // end-live view, landscape flag, video layout and lianmai button are set up instead.
        if (!roomManager.quickStart) {
            initCarViews();
            audienceLinkManager = new LiveLinkManager(this, 1, bottomFrame, bottomLinkContainer, new VideoEventListener() {
                @Override
                public void onLiveStarted() {

                }

                @Override
                public void onVideoMessage(MsgVideo msg, int libType) {

                }

                @Override
                public void onVideoEnd(MsgVideo msg) {

                }

                @Override
                public void onPosition(int position, double time, double duration, long latency) {

                }
            });
            addEventListeners(new EventListener[]{audienceLinkManager});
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

        GlobalSocketListener.getInstance().onAddPeasCallBack(roomMsgHelper.socketCallback);

        // 房间管理员列表
        fansListContainer = (LinearLayout) findViewById(R.id.ll_zhubo_fans_list);
        adminListView = findViewById(R.id.view_admin_list);
        // 顶端是否吞噬事件
        adminListView.setOnTouchListener(new View.OnTouchListener() {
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
                AnimUtil.slideOut(LiveShow.this, adminListView);
            }
        });
        userListView = (RecyclerView) findViewById(R.id.rv_top_rank_list);
        userListView.setLayoutManager(new LinearLayoutManager(this));
        adminAdapter = new RoomAdminAdapter(this, roomUserManager.getOnlineUsers());
        userListView.setAdapter(adminAdapter);
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText(getString(R.string.admin_list));
        adminListEmptyView = findViewById(R.id.text_admin_list_empty);

        backImageView = (ImageView) findViewById(R.id.back);
        followHintView = findViewById(R.id.view_guide_livewshow);
        backImageView.setOnClickListener(this);

        adminAdapter.setAdminClickListener(new RoomAdminAdapter.AdminClickListener() {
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

        controlPanel.setStoreGoods(ShopManager.getInstance().goods);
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
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.bottomMargin = ScreenUtils.dpToPx(49.0F);
            view.setLayoutParams(params);
        }

        linkDragView = (LinkDragView) findViewById(R.id.ldv_drag);
        linkFrame = (FrameLayout) findViewById(R.id.fl_link);
        linkBottomContainer = (FrameLayout) findViewById(R.id.fl_live_bottom_lian_mai);
        lianmaiRedDot = findViewById(R.id.v_red_dot_lian_mai);
    }

    private void initLianmaiView() {
        RelativeLayout lianmaiButton = (RelativeLayout) findViewById(R.id.rl_lianmai);
        lianmaiButton.setVisibility(roomManager.liveConnect ? View.VISIBLE : View.GONE);
        lianmaiIcon = (ImageView) findViewById(R.id.iv_lianmai);
        lianmaiIcon.setOnClickListener(new LiveShowClickListener(this));
    }

    /**
     * isConnected is flipped after the icon is chosen, so the icon always shows the new state:
     * connected becomes "off", disconnected becomes "on".
     */
    final void toggleLianmaiChoice(View view) {
        if (isConnected) {
            lianmaiIcon.setImageResource(R.drawable.icon_lanmai_choice_off);
        } else {
            lianmaiIcon.setImageResource(R.drawable.icon_lanmai_choice_on);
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
            // The return skips the roomMsgHelper receiver and registerReceivers, so an activity
            // without a valid host never registers them.
            finish();
            return;
        } else {
            if (DebugLog.enabled) {
                String VideoAddr = "---onCreate---" + "VideoAddr,Prefixion---" + roomManager.getCurrentHost().getVideoAddr() + "," + roomManager.getCurrentHost().getPrefixion();
                DebugLog.getInstance().log("LiveShow", "IJK_PLAYER", VideoAddr);
            }
            if (!roomManager.quickStart) {
                // Without quickStart, the starting link state comes from the host's
                // liveConnectAuth. onResume uses it to decide whether to play the plain stream.
                isConnected = roomManager.getCurrentHost().liveConnectAuth;
                initVideoFrameView();
            }
        }
        addEventListeners(new EventListener[]{roomMsgHelper});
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
                liveStreamManager.onStart();
            }
            if (coverImage != null) {
                // The cover comes from the file path stored under the login info + "Path" key. If
                // that file is gone, the poster URL is used instead, but only when a Poster key
                // exists. With no Path key, the cover is left as it is.
                if (PrefsUtil.contains(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "Path")) {
                    File file = new File((String) PrefsUtil.get(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "Path", ""));
                    if (file.exists())
                        coverImage.setImageURI(Uri.fromFile(file));
                    else if (PrefsUtil.contains(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "Poster"))
                        ImageUtils.loadDefaultAvatar(coverImage, ApiConstants.resourceBaseUrl + MyApplication.getLoginInfo(1) + "Poster");
                }
            }
        } else {
            // Playback restarts only when the host is online, the player exists but is stopped,
            // and link mode is off. When linked, the stream is left to audienceLinkManager.
            if (roomManager.getCurrentHost().isOnline()) {
                if (rtmpPlayer != null && !rtmpPlayer.isRunning()) {
                    Logger.warn("message_client", "auto resume player in onResume");
                    if (DebugLog.enabled) {
                        String message = "---onResume ---" + "videoAddr = " + roomManager.getCurrentHost().videoAddr() + "-----getVideoAddr = " + roomManager.getCurrentHost().getVideoAddr();
                        DebugLog.getInstance().log("LiveShow", "LIFE_CYCLE", message);
                    }
                    if (!isConnected) {
                        playUrl(roomManager.getCurrentHost().videoAddr());
                    }
                }
            }
            inflateLiveLayout();
            if (!forceShow && !OrientationManager.enabled) {
                mediaManager.enable(this);
            }
            // isSendingGift is cleared after one check, so the attention check runs once per
            // return from sending a gift.
            if (isSendingGift) {
                checkAttentionGuide();
                isSendingGift = false;
            }

            if (isConnected) {
                if (audienceLinkManager != null) {
                    audienceLinkManager.resumeAudience();
                }
                // The link state is reported only when the logged-in user is the one shown in
                // linkingView.
                if (linkingView != null && TextUtils.equals(MyApplication.getLoginInfo(1), String.valueOf(linkingView.userId))) {
                    if (audienceLinkManager != null) {
                        audienceLinkManager.reportLinkState(roomManager.getCurrentHost().getRoomId(), 1);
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
    RelativeLayout eggLayout;
    boolean attentionGuideShown;
    int pushChoice;

    @Override
    protected void onStop() {
        super.onStop();
        // While forceShow is set, the orientation manager stays enabled and the orientation is not
        // reset.
        if (!forceShow) {
            mediaManager.disable();
            mediaManager.resetOrientation();
        }
        if (controlPanel != null) {//更新礼物面板
            controlPanel.setPageSizes();
        }
        if (giftAnimView != null) {//停止礼物播放动画
            // bottomGiftAnim is assumed to exist whenever giftAnimView does.
            giftAnimView.onDestory();
            bottomGiftAnim.onDestory();
        }
        if (chatInputEdit != null) {
            KeyboardUtil.hideSoftKeyboard(this, chatInputEdit);
        }
        // roomManager is dereferenced without a check, so it must be set before the activity can
        // reach onStop.
        if (roomManager.quickStart && liveStreamManager != null) {//快速开播重置
            liveStreamManager.onResume();
        }
        if (isConnected) {
            if (audienceLinkManager != null) {
                audienceLinkManager.pauseAudience();
            }
            // The link state is reported as 0 only when the linked user is the logged-in user; the
            // ids are compared as strings.
            if (linkingView != null && TextUtils.equals(MyApplication.getLoginInfo(1), String.valueOf(linkingView.userId)) && audienceLinkManager != null) {
                audienceLinkManager.reportLinkState(roomManager.getCurrentHost().getRoomId(), 0);
            }
        }

        isSendingGift = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放布局列表内容
        if (danmakuFragment != null) {
            danmakuFragment.clearAll();
        }

        if (entranceBanner != null) {
            entranceBanner.stopAutoScroll();
        }

        if (pkManager != null) {
            pkManager.reset();
        }

        if (carAnimView != null) {
            carAnimView.destroy();
            carAnimView = null;
        }
        if (entranceAnimator != null) {
            entranceAnimator.release();
            entranceAnimator = null;
        }
        if (chestDialog != null) {
            chestDialog.stopCountdown();
        }

        if (bubbleAnim != null) {
            bubbleAnim.release();
            bubbleAnim = null;
        }

        if (mediaManager != null) {
            mediaManager.release();
            mediaManager = null;
        }

        if (analyticsTracker != null) {
            analyticsTracker.clearUpdateListener();
            analyticsTracker = null;
        }

        if (rtmpPlayer != null) {
            rtmpPlayer.getVideoView(new Point(1, 1));
            rtmpPlayer.destroyPlayer();
            rtmpPlayer = null;
        }

        if (uiHandler != null) {
            // A null token removes every pending runnable and message, including the fade-out,
            // refresh and onVideoEnd posts, so none runs after destroy.
            uiHandler.removeCallbacksAndMessages(null);
        }

        // Receivers are unregistered only for a valid host; registration must follow the same
        // condition, because Context.unregisterReceiver throws IllegalArgumentException for a
        // receiver that was never registered.
        if (hasValidHost) {
            if (localReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
            }
            if (systemReceiver != null) {
                unregisterReceiver(systemReceiver);
            }
        }

        if (StarTaskDialog.instance != null) {
            // The static instance would otherwise keep this activity alive; clearing it makes
            // getInstance build a new dialog next time.
            StarTaskDialog.instance = null;
        }
        //删除直播当前的网络
        HttpUtils.cancelByTag("fission_live");
        roomMsgHelper.sendKeepAlive(0);
        // Removing the socket callback reads roomMsgHelper.socketCallback, so it has to come before
        // roomMsgHelper is set to null.
        GlobalSocketListener.getInstance().onRemovePeasCallBack(roomMsgHelper.socketCallback);
        if (roomMsgHelper != null) {
            roomMsgHelper.release();
            roomMsgHelper = null;
        }

        if (activityEntranceManager != null) {
            activityEntranceManager.clearBlastQueue();
        }

        if (topCardView != null) {
            topCardView.release();
        }

        Log.i("FJP", "Activity is Destory");

        if (liveStreamManager != null) {
            liveStreamManager.onDestroyView();
        }

        if (audienceLinkManager != null) {
            audienceLinkManager.destroy();
        }

        if (DebugLog.enabled) {
            DebugLog.getInstance().log("LiveShow", "LIFE_CYCLE", "----------------------onDestroy------------------------");
        }
    }

    public GiftBagPanel getLiveInfoPanel() {
        return controlPanel;
    }

    /**
     * 关注主播前询问是否接收开播推送
     */
    private void showPushDialog() {
        AlertDialog.Builder builder = DialogUtils.createDialogBuilder(this);
        builder.setMessage(getString(com.sysadex.haahi.R.string.push_dialog_message));
        builder.setNegativeButton(com.sysadex.haahi.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // pushChoice is the inverse of the flag sent: declining stores 1 and follows
                // without push, accepting stores 0 and follows with push.
                LiveShow.this.pushChoice = 1;
                LiveShow.this.followHost(false);
            }
        }).setPositiveButton(getString(com.sysadex.haahi.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                LiveShow.this.pushChoice = 0;
                LiveShow.this.followHost(true);
            }
        });
        builder.show();
    }

    /** The follow button shows while the viewer does not follow the host. */
    void onPanelVisibilityChanged(boolean isFollow) {
        if (attentionGuideView != null) {
            attentionGuideView.setVisibility(isFollow ? View.GONE : View.VISIBLE);
        }
    }

    void updateFollowView() {
        onPanelVisibilityChanged(roomManager.getCurrentHost().isFavorite());
    }

    private void followHost(boolean pushEnabled) {
        if (attentionGuideView != null) {
            // The button is hidden while the request runs; success and error both show it again,
            // but a reply with isSuccess false leaves it hidden.
            attentionGuideView.setVisibility(View.GONE);
        }
        ApiRequests.favoritePushState("" + roomManager.getCurrentHost().getRoomId(), pushEnabled, true).tag("fission_live")
                .parser(new LogResponseParser()).enqueue(new ModelCallback<LogResponseParser>() {
            @Override
            protected void onSuccess(LogResponseParser result) {
                if (result.isSuccess()) {
                    // The action string must match the filter of any receiver that reacts to a
                    // follow made in the live room.
                    LocalBroadcastManager.getInstance(LiveShow.this)
                            .sendBroadcast(new Intent("action_followed_success_from_live_room"));
                    LiveShow.this.roomManager.getCurrentHost().setFavorite(true);
                    LiveShow.this.attentionGuideView.setVisibility(View.VISIBLE);
                    LiveShow.this.updateFollowView();
                }
            }

            @Override
            protected void onError() {
                Toast toast = Toast.makeText(LiveShow.this,
                        LiveShow.this.getString(com.sysadex.haahi.R.string.niguanzhulshibia), Toast.LENGTH_LONG);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                if (LiveShow.this.attentionGuideView != null) {
                    LiveShow.this.attentionGuideView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onOrientationChanged(int orientation) {
        PopupUtils.dismissAll();
        // Orientation events are ignored until activeFlag is true, but open popups are
        // dismissed on every call.
        if (activeFlag) {
            // bannerIndex keeps the last orientation applied; isPortraitMode reads it, and values
            // outside the switch are still stored here.
            bannerIndex = orientation;
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    applyOrientationLayout(false);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                // 9 and 8 are the reverse portrait and reverse landscape orientation constants;
                // reverse portrait shares the portrait layout and reverse landscape the landscape
                // one.
                case 9:
                    applyOrientationLayout(true);
                    break;
                case 8:
                    applyOrientationLayout(false);
                    break;
                default:
                    break;
            }
            applyVideoLayout(orientation, pendingCount);
        }
    }

    public void setLandscapeMode(boolean isLandscape) {
        if (isLandscape) {
            if (firstRechargeIcon != null) {
                firstRechargeIcon.setVisibility(View.GONE);
            }
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            bannerIndex = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            if (firstRechargeIcon != null) {
                firstRechargeIcon.setVisibility(View.VISIBLE);
            }
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            bannerIndex = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // Calls the handler directly after requesting the orientation, so the layout follows at
        // once; it still does nothing before activeFlag.
        onOrientationChanged(bannerIndex);
    }

    public boolean isPortraitMode() {
        // Reverse portrait (9) counts as portrait.
        return (bannerIndex == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || bannerIndex == 9);
    }

    private void postHideTask() {
        // hideTipRunnable runs 3 s after posting; switching to landscape removes it.
        uiHandler.postDelayed(hideTipRunnable, 3000);
    }

    private void postShowTask() {
        // delayedActionRunnable runs 5 s after posting; switching to portrait removes it.
        uiHandler.postDelayed(delayedActionRunnable, 5000);
    }

    /**
     * 根据横竖屏调整直播间布局
     */
    private void applyOrientationLayout(boolean portrait) {
        // Swiping to the next room and the recharge panel are allowed only in portrait; landscape
        // also turns off scrollLayout scrolling.
        canSwipeNext = portrait;
        // These params are changed in place and only take effect through the setLayoutParams calls
        // after the branch; when roomRankLayout is null they are written back unchanged.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftRoadBelowView.getLayoutParams();
        RelativeLayout.LayoutParams chatListRootLayoutLp = (RelativeLayout.LayoutParams) chatListRootLayout
                .getLayoutParams();
        FrameLayout.LayoutParams carParentLp = (FrameLayout.LayoutParams) carParent.getLayoutParams();
        LinearLayout.LayoutParams chatlistViewLp = (LinearLayout.LayoutParams) chatContainer.getLayoutParams();

        if (chatInputEdit != null) {
            KeyboardUtil.hideSoftKeyboard(LiveShow.this, chatInputEdit);
        }
        if (affinityView != null) {
            affinityView.onBackPressed();
        }

        if (roomRankLayout != null) {
            if (!portrait) {//横屏
                scrollLayout.needScroll = false;

                // Landscape sizes in dp: follow bar 170, chat list and its root 150, car view top
                // margin 120.
                params.height = ScreenUtils.dipToPxWithContext(this, 170);
                chatlistViewLp.height = ScreenUtils.dipToPxWithContext(this, 150);
                chatListRootLayoutLp.height = ScreenUtils.dipToPxWithContext(this, 150);
                carParentLp.topMargin = ScreenUtils.dipToPxWithContext(this, 120);
                carParent.setVisibility(View.GONE);
                leftPanelView.setVisibility(View.GONE);
                rightPanelView.setVisibility(View.GONE);
                landscapeTempView.setVisibility(View.VISIBLE);
                eggRootLayout.setVisibility(View.GONE);
                rocketFrame.setVisibility(View.GONE);
                rechargeFrame.setVisibility(View.GONE);
                aggregateFrame.setVisibility(View.GONE);
                shareFrame.setVisibility(View.VISIBLE);
                fullscreenFrame.setVisibility(View.VISIBLE);
                chatListBottomView.setVisibility(View.GONE);
                clearScreenIcon.setVisibility(View.VISIBLE);
                // Alpha goes back to fully opaque and the pending fade-out is cancelled, so the
                // icon stays visible in landscape.
                clearScreenIcon.setAlpha(1.0f);
                clearScreenIcon.setBackgroundResource(com.sysadex.haahi.R.drawable.icon_clear_screen);
                uiHandler.removeCallbacks(hideTipRunnable);
                if (chatAdapter != null) {
                    chatAdapter.scrollToBottom();
                }
                showControls();
            } else {//竖屏
                // Leaving landscape cancels the pending delayedActionRunnable.
                uiHandler.removeCallbacks(delayedActionRunnable);

                topBar.setVisibility(View.VISIBLE);
                bottomAnchorView.setVisibility(View.VISIBLE);
                scrollLayout.needScroll = true;
                if (hideLeft) {
                    hideLeft = false;
                    clearScreenContainer.setVisibility(View.VISIBLE);
                }
                ScreenUtils.setLowProfile(LiveShow.this, false);
                // The left panel returns only once a host is loaded, the right panel only after a
                // room change.
                if (hostLoaded) {
                    leftPanelView.setVisibility(View.VISIBLE);
                } else {
                    leftPanelView.setVisibility(View.GONE);
                }
                if (hasRoomChanged) {
                    rightPanelView.setVisibility(View.VISIBLE);
                } else {
                    rightPanelView.setVisibility(View.GONE);
                }
                // Portrait sizes in dp: follow bar 308, chat list 210, chat root 200, car view top
                // margin 257.
                params.height = ScreenUtils.dipToPxWithContext(this, 308);
                chatlistViewLp.height = ScreenUtils.dipToPxWithContext(this, 210);
                chatListRootLayoutLp.height = ScreenUtils.dipToPxWithContext(this, 200);
                carParentLp.topMargin = ScreenUtils.dipToPxWithContext(this, 257);
                carParent.setVisibility(View.VISIBLE);

                landscapeTempView.setVisibility(View.GONE);
                eggRootLayout.setVisibility(View.VISIBLE);
                // rocketFrame is shown again only when the top card is visible; otherwise it keeps
                // its landscape GONE state.
                if (topCardView != null && topCardView.isVisible) {
                    rocketFrame.setVisibility(View.VISIBLE);
                }
                rechargeFrame.setVisibility(View.VISIBLE);
                aggregateFrame.setVisibility(View.VISIBLE);
                shareFrame.setVisibility(View.GONE);
                fullscreenFrame.setVisibility(View.GONE);
                chatListBottomView.setVisibility(View.VISIBLE);
                clearScreenIcon.setVisibility(View.GONE);
                onScreenTapped();
            }
        }
        chatListRootLayout.setLayoutParams(chatListRootLayoutLp);
        giftRoadBelowView.setLayoutParams(params);
        carParent.setLayoutParams(carParentLp);
        chatContainer.setLayoutParams(chatlistViewLp);
        // Gift panel dialogs are closed only when entering landscape.
        if (chestDialog != null && !canSwipeNext) {
            chestDialog.dismissDialogs();
        }
        if (bubbleAnim != null) {
            bubbleAnim.setExpanded(portrait);
        }
        if (controlPanel != null) {
            controlPanel.setCompactLayout(portrait);
        }

        StarTaskDialog.getInstance(this).fitWindowToScreen();

        if (hostPop != null && hostPop.isShowing()) {
            hostPop.dismiss();
        }

        if (rechargeView != null) {
            rechargeView.setActiveVisible(canSwipeNext);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The app locale and its layout direction are applied again before super, so a rotation
        // does not bring back the system locale.
        newConfig.setLocale(currentLocale);
        newConfig.setLayoutDirection(currentLocale);
        getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 应用录像分辨率模式进行视频宽高调整显示
     *
     * @param videoMode 分辨率模式
     */
    private void applyVideoLayout(int currentMode, int videoMode) {

        if (videoView != null) {

            int width = ScreenUtils.getScreenWidth();
            int heigth = ScreenUtils.getScreenHeight();
            switch (currentMode) {
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case 9:
                    // While forceShow is set, neither the rotation nor the video size is touched.
                    if (!forceShow) {
                        videoView.setRotation(0);
                    }
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    if (!forceShow) {
                        // With isLandscape set, the view is turned 270 degrees for landscape and
                        // 90 for reverse landscape; otherwise it stays at 0.
                        if (isLandscape) {
                            videoView.setRotation(270);
                        } else {
                            videoView.setRotation(0);
                        }
                    }
                    break;
                case 8:
                    if (!forceShow) {
                        if (isLandscape) {
                            videoView.setRotation(90);
                        } else {
                            videoView.setRotation(0);
                        }
                    }
                    break;
                default:
                    break;
            }
            if (!forceShow) {

                FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(width, heigth);
                int[] bounds = computeVideoBounds(currentMode, videoMode);
                videoContainer.setLayoutParams(frameLayout);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds[0], bounds[1]);
                // setMargins takes left first, so bounds[3] is the left margin and bounds[2] the
                // top margin, the reverse of the array order.
                params.setMargins(bounds[3], bounds[2], 0, 0);
                videoView.setLayoutParams(params);
                // Modes 1 and 2 fill the whole screen in portrait and use aspect ratio 1; every
                // other mode uses the 4:3 box and ratio 0.
                if (videoMode == 1 || videoMode == 2) {
                    videoView.setAspectRatio(1);
                } else {
                    videoView.setAspectRatio(0);
                }
            }
        }
    }

    private int[] computeVideoBounds(int currentMode, int videoMode) {
        // [videoWidth,videoHeight,topMargin,leftMargin]
        int[] bounds = new int[4];
        // 得到屏幕的宽和高
        int width = ScreenUtils.getScreenWidth();
        int heigth = ScreenUtils.getScreenHeight();
        switch (currentMode) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case 8:
                // For landscape (0) and reverse landscape (8) the screen height becomes the video
                // width and the screen width the video height, with no margins; applyVideoLayout
                // pairs this with a 270 or 90 degree rotation when isLandscape is set.
                bounds[0] = heigth;
                bounds[1] = width;
                bounds[2] = 0;
                bounds[3] = 0;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case 9:
                if (videoMode == 1 || videoMode == 2) {
                    bounds[0] = width;
                    bounds[1] = heigth;
                    bounds[2] = 0;
                    bounds[3] = 0;
                } else {
                    // 根据屏幕宽度按 4:3 得到竖屏模式下视频的宽和高
                    bounds[0] = width;
                    // Integer division runs before the multiply, so the height is a 4:3 slice of
                    // the width rounded down to a multiple of 3: width 1080 gives 1080 / 4 * 3 =
                    // 810, and width 1081 gives 810 as well.
                    bounds[1] = bounds[0] / 4 * 3;
                    bounds[2] = ScreenUtils.getStatusBarHeightWithContext(this) + actionBarHeight;
                    bounds[3] = 0;
                }
            default:
                break;
        }
        return bounds;
    }

    /**
     * 当前视频帧率，没有播放器时返回 -1
     */
    private double getVideoFps() {
        return rtmpPlayer != null ? rtmpPlayer.getVideoFps() : -1.0;
    }

    @Override
    public void onLiveStarted() {
        // The car views and start animation are set up once per activity; later start callbacks
        // are ignored.
        if (!isFirstCreate) {
            Logger.info("VIDEO_LINK", "------LiveShow----------开播成功--------");
            initCarViews();
            playStartAnimation();
            isFirstCreate = true;
        }
    }

    @Override
    public void onVideoMessage(MsgVideo body, int resultCode) {
        // A failed start clears the pending switch flag, hides loading and makes the start button
        // clickable again for a retry.
        LivePushManager.pendingSwitch = false;
        if (DebugLog.enabled) {
            DebugLog.getInstance().log("LiveShow", "LIVE_HOST", "----onStartFail-------isStartLive = " + LivePushManager.pendingSwitch);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        enableStartButton();
        // A message body means a ban and shows the ban dialog; without one the generic error shows
        // with type 2 and the result code.
        if (body != null) {
            DialogUtils.showBanDialog(LiveShow.this, body, false);
        } else {
            showLiveError(2, resultCode);
        }
    }

    private void enableStartButton() {
        if (startCastButton != null) {
            startCastButton.setClickable(true);
        }
    }

    //直播结束
    @Override
    public void onVideoEnd(final MsgVideo body) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stats show at once with no data and are replaced when fetchEndLiveInfo finishes.
                showEndLiveStats((EndLiveBean) null, true);
                // The loading dialog is shown only while the activity is not finishing; once a
                // result arrives it is nulled, so a later end event skips it.
                if (loadingDialog != null && isFinishing() == false) {
                    Dialog dialog = loadingDialog;
                    if (!(dialog instanceof Dialog)) {
                        dialog.show();
                    } else {
                        VdsAgent.showDialog(dialog);
                    }
                }
                fetchEndLiveInfo(1);
                if (body != null) {
                    startVideoPlayback(body, false);
                }
            }
        });
    }

    /**
     * 获取结束直播统计信息
     */
    void fetchEndLiveInfo(int dataFlag) {
        ApiRequests.gbjsRecord(dataFlag).parser(new EndLiveParser()).tag("fission_live").enqueue(new ModelCallback<EndLiveParser>() {
            @Override
            protected void onSuccess(EndLiveParser parser) {
                handleEndLiveResult(parser);
            }

            @Override
            protected void onError() {
                handleEndLiveResult((EndLiveParser) null);
            }
        });
    }

    void handleEndLiveResult(EndLiveParser mEndLiveParser) {
        if (giftAnimView != null) {
            giftAnimView.onDestory();
        }
        if (bottomGiftAnim != null) { // 停止礼物动画
            bottomGiftAnim.onDestory();
        }
        if (bubbleAnim != null) {
            bubbleAnim.stop();
        }
        if (carAnimView != null) {
            carAnimView.reset();
            carShown = false;
        }

        if (loadingDialog != null && isFinishing() == false) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Only code 0 stores endLiveBean and shows real stats; a network error, a null body or any
        // other code shows the empty stats screen.
        if (mEndLiveParser != null && mEndLiveParser.endLive != null) {
            if (mEndLiveParser.endLive.code == 0) {
                endLiveBean = mEndLiveParser.endLive;
                showEndLiveStats(mEndLiveParser.endLive, true);
            } else {
                showEndLiveStats((EndLiveBean) null, true);
            }
        } else {
            showEndLiveStats((EndLiveBean) null, true);
        }
    }

    @Override
    public void onPosition(int type, double fps, double bitRate, long currentTime) {
        // fps and bitRate become strings such as "25.0"; currentTime is in ms and cut to whole
        // seconds, so 65999 gives "65".
        reportStreamStats(1, type, "" + fps, "" + bitRate, "" + currentTime / 1000L);
    }

    public void showRechargePanel(int balance) {
        // The payment channel is built once and queries its inventory when first created.
        if (rechargeHelper == null) {
            GooglePayChannel channel = new GooglePayChannel();
            channel.queryInventory();
            rechargeHelper = channel;
        }
        if (rechargeView == null) {
            rechargeView = new FastChargeView(new FastChargeRowBuilder.ChargeItemSelectListener() {
                @Override
                public void onChargeItemSelected(ChargeItem item) {
                    LiveShow.this.startGooglePay(item);
                }
            });
        }
        fansListContainer.setVisibility(View.VISIBLE);
        // The container is cleared and a new panel view is added each call, filling it (-1 is
        // MATCH_PARENT); the FastChargeView object is reused.
        fansListContainer.removeAllViews();
        fansListContainer.addView(rechargeView.createView(this), new LinearLayout.LayoutParams(-1, -1));
        rechargeView.refreshPage(balance);
        // The panel's active state follows canSwipeNext, so it is active only in portrait.
        rechargeView.setActiveVisible(canSwipeNext);
    }
    int bottomAggregateState;
    AnimatorSet appearAnimator;

    private int linkCount;

    @Override
    protected boolean needFullScreen() {
        return true;
    }

    @Override
    protected void addBroadCastAction(IntentFilter filter) {
        super.addBroadCastAction(filter);
        filter.addAction("action_complete_first_recharge_task");
    }

    @Override
    protected void reciveBroadCast(Intent intent) {
        super.reciveBroadCast(intent);
        // Finishing the first recharge task refreshes the entrance and hides the back icon.
        if (intent != null && intent.getAction().equals("action_complete_first_recharge_task")) {
            refreshFirstRechargeEntry();

            if (firstRechargeIcon != null) {
                firstRechargeIcon.setVisibility(View.GONE);
            }
        }
    }

    private void refreshFirstRechargeEntry() {
        // Users who haven't finished the first recharge get the guide. Otherwise the entrance
        // shows the quick gift picture.
        if (MyApplication.getCurrentUser() == null || !MyApplication.getCurrentUser().isFinishFirstRecharge()) {
            User user = MyApplication.getCurrentUser();
            // With forceShow set, the guide is never scheduled.
            if (user == null || TextUtils.isEmpty(user.getUserId()) || forceShow) {
                return;
            }
            boolean showGuide = true;
            // The key carries the user id, so the shown-once flag is kept per account.
            String tag = "show_first_charge_pop" + user.getUserId();
            showGuide = ConfigPrefs.getGuideBooleanDirect(tag, showGuide);

            showFirstChargeGuide(tag, showGuide);
        } else {
            if (rechargeImage != null) {

                User.FirstRechargeInfo firstRechargeInfo = MyApplication.getCurrentUser().firstRechargeInfo;
                if (firstRechargeInfo != null && !TextUtils.isEmpty(firstRechargeInfo.quickGiftId)) {
                    // Uses the local gift's picture when it exists. Otherwise quickGiftId itself
                    // is passed as the image address.
                    GiftV3 giftV3 = new GiftV3().queryByGid(this, firstRechargeInfo.quickGiftId);
                    if (giftV3 != null && !TextUtils.isEmpty(giftV3.getPic())) {
                        ImageUtils.loadUrlWithPlaceholder(rechargeImage, ApiConstants.resolveUrl(giftV3.getPic()),
                                R.drawable.icon_room_tab_fast_default);
                    } else {
                        //direct show entrance top pic
                        ImageUtils.loadUrlWithPlaceholder(rechargeImage, MyApplication.getCurrentUser().firstRechargeInfo.quickGiftId,
                                R.drawable.icon_room_tab_fast_default);
                    }

                } else {
                    //direct show entrance top pic
                    ImageUtils.loadUrlWithPlaceholder(rechargeImage, firstRechargeInfo != null ? firstRechargeInfo.quickGiftId : "",
                            R.drawable.icon_room_tab_fast_default);
                }

            }
        }

    }

    /**
     * 首次充值指引
     */
    private void showFirstChargeGuide(String showKey, boolean showGuide) {
        // The guide waits 10s on a worker thread and is shown only if the page is still open. The
        // flag is then saved false, so each user sees it once.
        if (showGuide) {
            //延迟一段时间显示引导
            new Thread(() -> {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //直播页还没有退出
                if (!isFinishing()) {
                    runOnUiThread(() -> {
                        PopFirstChargeGuide popFirstChargeGuide = new PopFirstChargeGuide(LiveShow.this, rechargeClickFrame);
                        popFirstChargeGuide.show();
                    });
                    // Written from the worker thread, without waiting for the popup to appear.
                    ConfigPrefs.putGuideBooleanDirect(showKey, false);
                }
            }).start();

        }

    }

    @Override
    public void onRechargeStart() {
        runOnUiThread(() -> CustomProgress.getInstance().closeProgress());
    }

    @Override
    public void onCreateFailed(final RechargeOrder order) {
        runOnUiThread(() -> CustomProgress.getInstance().closeProgress());
    }

    @Override
    public void onSuccess(final RechargeOrder order) {
        // Cleared on both success and failure, so a later charge starts from zero.
        mNeedDiamondAmount = 0;
        // 充值成功
        runOnUiThread(() -> {
            if (rechargeView != null) {
                rechargeView.hide();
            }

            if (firstChargePop != null) {
                firstChargePop.dismiss();
            }

            CustomProgress.getInstance().closeProgress();
            // The last argument is 0 for success and 1 for failure.
            DialogUtils.showInputDialog(LiveShow.this, order.tradNo, order.amount, order.money, 0);
        });
    }

    @Override
    public void onPurchaseFailed(final RechargeOrder order) {
        mNeedDiamondAmount = 0;
        // 充值失败
        runOnUiThread(() -> {
            CustomProgress.getInstance().closeProgress();
            DialogUtils.showInputDialog(LiveShow.this, order.tradNo, order.amount, order.money, 1);
        });
    }

    @Override
    public void onChargeRequested(final String balance, final String balanceId) {
        // The Google channel is built once, on the first dialog, and its inventory is queried at
        // that point.
        if (rechargeHelper == null) {
            rechargeHelper = new GooglePayChannel();
            ((GooglePayChannel) rechargeHelper).queryInventory();
        }
        //第一次充值弹窗
        firstChargePop = new PopFirstCharge(LiveShow.this);
        firstChargePop.setOnChannelChooseListener(new PopFirstCharge.OnChannelChooseListener() {
            @Override
            public void chooseOtherChannel() {
                IntentLauncher.openRechargeChannelFrom((Context) LiveShow.this, currentRoomId2, 1);
                RechargeEvents.sendGooglePlay("LiveRoomPage");
            }

            @Override
            public void chooseGoogleChannel() {
                ChargeItem itemInfo = new ChargeItem();
                itemInfo.balanceId = IntParser.parseInt(balanceId);
                itemInfo.balance = IntParser.parseInt(balance);
                startGooglePay(itemInfo);
            }
        });
        firstChargePop.show();

    }

    /**
     * Does nothing until onChargeRequested has created rechargeHelper.
     */
    void startGooglePay(ChargeItem itemInfo) {
        // google play 支付
        if (rechargeHelper != null) {
            //当前房间id
            int roomId = roomManager.getCurrentHost().getRoomId();
            String totalPrice = itemInfo.getShowRmb() + "";
            String balance = itemInfo.balanceId + "";

            String quickPayGuid = "";
            String addFree = "";
            //优惠券Id
            int couponId = 0;
            //选中的优惠券
            Coupon coupon = CouponManager.getInstance().getSelectedCoupon();
            // A selected coupon is attached only when its money equals the item's balance or is 0.
            // Otherwise the order goes with couponId 0.
            if (coupon != null && (coupon.money == itemInfo.balance || coupon.money == 0)) {
                couponId = coupon.ticketId;
            }

            //创建订单的产品信息
            RechargeOrder rechargeOrder = new RechargeOrder(roomId, "google", totalPrice, balance, addFree, quickPayGuid, couponId);
            rechargeOrder.activity = this;
            rechargeOrder.callback = this;
            // The order money is base plus bonus, for example balance 100 and otherBalance 20 give
            // "120".
            rechargeOrder.money = "" + (itemInfo.balance + itemInfo.otherBalance);
            rechargeOrder.countryId = itemInfo.balance;
            rechargeOrder.markPending();
            rechargeHelper.createOrder(rechargeOrder);
            // This progress is closed by onRechargeStart, onCreateFailed, onSuccess or onPurchaseFailed.
            CustomProgress.getInstance().createProgress(this);
        }
    }

    private void refreshAudienceVoiceViews() {
        // quickStart rooms never show the audience voice views.
        if (!roomManager.quickStart) {
            if (roomManager.isVoice()) {
                if (audienceVoiceBg != null && audienceVoiceAnim != null) {
                    audienceVoiceBg.setVisibility(View.VISIBLE);
                    audienceVoiceAnim.setVisibility(View.VISIBLE);
                }
            } else if (audienceVoiceBg != null && audienceVoiceAnim != null) {
                audienceVoiceBg.setVisibility(View.GONE);
                audienceVoiceAnim.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void doLiveShowPerssiomison() {
        super.doLiveShowPerssiomison();
        // Once permission is granted, the link action that waited for it is run.
        if (linkManager != null) {
            linkManager.runPendingAction();
        }
    }

    public void showLinkView(MsgLinkResponse response) {
        if ((linkDragView==null || bottomAnchorView==null) || linkAnchorView==null) {
            return ;
        }
        // INVISIBLE rather than GONE keeps the view in layout, so its width and height are real
        // inside the posted block.
        linkDragView.setVisibility(View.INVISIBLE);
        // The slot is 1 for quickStart, 2 when the current user is the linked user, and 3 for
        // anyone else. Only slot 3 gets a fixed, non-draggable place.
        linkCount = 1;
        if (!roomManager.quickStart) {
            User user = MyApplication.getCurrentUser();
            if (user != null && TextUtils.equals(user.getUserId(), String.valueOf(response.getUserId()))) {
                linkCount = 2;
            } else {
                linkCount = 3;
            }
        }
        linkDragView.post(() -> {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) linkDragView.getLayoutParams();
            // The drag area is the frame minus the bottom bar, so the view can't be dragged over
            // the bar.
            int screenHeight = draggableFrame.getHeight() - bottomAnchorView.getHeight();
            int screenWidth = draggableFrame.getWidth();
            // Start flush with the end edge of the frame.
            layoutParams.setMarginStart(screenWidth - linkDragView.getWidth());

            if (linkCount == 3) {// 第三位连麦者的位置和大小
                linkDragView.setDrag(false);
                // The ratio picks one of the three layouts below. If none matches, the params
                // fetched above are kept.
                float ratio = ScreenUtils.getScreenHeight() * 1f / (ScreenUtils.getScreenWidth() * 1f);
                float margin = ScreenUtils.dpToPxFloat(8);
                // The third slot is laid out on a 360x640 grid at (232,300), one third wide and
                // one quarter high, plus an 8dp margin on each side. On 1080x1920 the start is
                // 1080/360*232-margin = 696-margin and the top is 900-margin. This branch needs an
                // exact float match with 16/9.
                if (ratio == 16f / 9f) {
                    int width = (int) (ScreenUtils.getScreenWidth() * (1f / 3f) + margin * 2);
                    int height = (int) (ScreenUtils.getScreenHeight() / 4f + margin * 2);
                    float marginStart = ScreenUtils.getScreenWidth() / 360f * 232f - margin;
                    float marginTop = ScreenUtils.getScreenHeight() / 640f * 300f - margin;
                    layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.topMargin = (int) marginTop;
                    layoutParams.setMarginStart((int) marginStart);
                } else if (ratio > 16f / 9f) {
                    int width = (int) (ScreenUtils.getScreenHeight() * (1f / 3f) * 9f / 16f + margin * 2);
                    int height = (int) (ScreenUtils.getScreenHeight() / 4f + margin * 2);
                    float marginStart = ScreenUtils.getScreenHeight() * 9f / 16f * 232f / 360f - (ScreenUtils.getScreenHeight() * 9 / 16 - ScreenUtils.getScreenWidth()) / 2 - margin;
                    float marginTop = ScreenUtils.getScreenHeight() / 640f * 300f - margin;
                    layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.topMargin = (int) marginTop;
                    layoutParams.setMarginStart((int) marginStart);
                } else if (ratio < 16f / 9f) {
                    int width = (int) (ScreenUtils.getScreenWidth() * (1f / 3f) + margin * 2);
                    int height = (int) (ScreenUtils.getScreenWidth() * 1f / 4f * 16 / 9f + margin * 2);
                    float marginStart = ScreenUtils.getScreenWidth() / 360f * 232f - margin;
                    float marginTop = ScreenUtils.getScreenWidth() * 16f / 9f / 640f * 300f - (ScreenUtils.getScreenWidth() * 16f / 9f - ScreenUtils.getScreenHeight()) / 2f - margin;
                    layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.topMargin = (int) marginTop;
                    layoutParams.setMarginStart((int) marginStart);
                }
            } else {// 第一、二位连麦者的位置和大小
                linkDragView.setDrag(true);
                linkDragView.setScreenHeight(screenHeight);
                linkDragView.setScreenWidth(screenWidth);
                if (linkAnchorView.getVisibility()==View.VISIBLE) {
                    int[] linkLoc = new int[2];
                    int[] bottomLoc = new int[2];
                    linkAnchorView.getLocationInWindow(linkLoc);
                    bottomAnchorView.getLocationInWindow(bottomLoc);
                    // When the link anchor shows, lift the view by the distance between the anchor
                    // and the bottom bar, so it sits above the anchor.
                    layoutParams.topMargin = screenHeight - (bottomLoc[1] - linkLoc[1]) - linkDragView.getHeight();
                } else {
                    layoutParams.topMargin = screenHeight - linkDragView.getHeight();
                }
            }
            linkDragView.setLayoutParams(layoutParams);
            linkDragView.setVisibility(View.VISIBLE);
        });
        linkingView = new LinkingView(this, response.getLiveConnectionType(), linkCount, response.getUserId(), response.getRoomId(), response.getHeadPic(), response.getNickName());
        linkFrame.addView(linkingView);
        // Posted so the gif starts only after the view has been attached to the frame.
        linkingView.post(linkingView::loadGif);

        linkDragView.setOnDragViewClickListener(() -> {
            // The linked user or a quickStart room toggles the panel. Any other user opens the
            // linked user's card.
            if (roomManager.quickStart || TextUtils.equals(MyApplication.getLoginInfo(1), String.valueOf(response.getUserId()))) {//如果是自己或快速开播
                if (linkingView.isExpanded) {
                    linkingView.collapse();
                } else {
                    linkingView.expand();
                }
            } else {
                openUserCardById(String.valueOf(response.getUserId()));
            }
        });
    }

    public void updateLinkState(int type) {
        if (linkDragView == null || linkingView==null) {
            return;
        }
        linkingView.updateState(type);
        // Type 0 also tears down the link views.
        if (type == 0) {
            closeLinkView();
        }
    }

    public void closeLinkView() {
        // Reset the own apply button and link state before the isFinishing check, so it also
        // happens while the page closes.
        if (linkingView !=null && TextUtils.equals(MyApplication.getLoginInfo(1), String.valueOf(linkingView.userId))) {//关闭自己连麦的房间
            if (linkManager != null && linkManager.linkView != null) {
                linkManager.linkView.showApplyButton(true);
                linkManager.linkView.showLinkingState(false);
                linkManager.linkState = 0;
            }
        }
        // While finishing, the view teardown below is skipped.
        if (isFinishing()) {
            return;
        }
        if (linkFrame != null) {
            linkFrame.removeAllViews();
        }
        if (linkingView != null) {
            linkingView.release();
            linkingView =null;
        }
        if (bottomLinkContainer != null) {
            bottomLinkContainer.removeAllViews();
        }
        if (linkDragView != null) {
            linkDragView.setVisibility(View.GONE);
        }
    }

    /**
     * Link parts are set up only when connected. Passing false leaves existing parts in place.
     */
    public void setHostRoom(boolean isConnected) {
        this.isConnected = isConnected;
        if (this.isConnected) {
            initLinkComponents();
            setupLinkBottomViews();
        }
    }

    private void setupLinkBottomViews() {
        if (roomManager.quickStart) {
            lianmaiRedDot.setVisibility(View.GONE);
            linkBottomContainer.setVisibility(isConnected ? View.VISIBLE : View.GONE);
            findViewById(R.id.fl_live_bottom_lian_mai1).setOnClickListener(this);
        }
        if (!roomManager.quickStart && !TextUtils.equals(MyApplication.getLoginInfo(3), "2")) {
            // The link view changes are posted to the UI thread.
            runOnUiThread(() -> {
                linkManager.linkView.setAudience(true);
                linkManager.linkView.showLinkingState(false);
            });
        }
    }

    private void initLinkComponents() {
        // Each helper is created and registered once, so repeated calls don't register duplicate
        // listeners.
        if (linkManager == null) {
            linkManager = new LinkController(this, eventSender, roomManager.quickStart);
            registerEventListeners(new EventListener[]{linkManager});
            linkManager.setRoomId(currentRoomId2);
        }
        if (linkStateHelper == null) {
            linkStateHelper = new LinkApplyPresenter(eventSender);
            registerEventListeners(new EventListener[]{linkStateHelper});
        }
        // The apply list is loaded only for non-quickStart rooms whose login info 3 is not "2".
        if (!roomManager.quickStart && !TextUtils.equals(MyApplication.getLoginInfo(3), "2")) {
            linkStateHelper.loadApplyList(currentRoomId2);
        }
        if (linkMicManager == null) {
            linkMicManager = new LinkManager(this, uiHandler, eventSender);
            registerEventListeners(new EventListener[]{linkMicManager});
        }
    }

    public void onUserLogout() {
        // In quickStart a null video message ends the push. Otherwise a connected room leaves and
        // destroys the link room, and an unconnected one only stops the player.
        if (roomManager.quickStart) {
            if (DebugLog.enabled) {
                DebugLog.getInstance().log("LiveShow", "LIVE_HOST", "-----------recMsgUserLogout----endLive------recMsgUserLogout---------");
            }
            if (liveStreamManager != null) {
                liveStreamManager.onVideoMessage((MsgVideo) null);
            }
        } else {
            if (DebugLog.enabled) {
                DebugLog.getInstance().log("LiveShow", "LIVE_HOST", "-----------recMsgUserLogout----stop player------recMsgUserLogout---------");
            }
            if (isConnected) {
                if (audienceLinkManager != null) {
                    audienceLinkManager.leaveRoom();
                    audienceLinkManager.destroy();
                }
            } else {
                stopPlayer();
            }
        }
    }


    private class LinkRoomCallback implements LiveLinkManager.LiveCallback {

        @Override
        public void onJoinSuccess() {
            if (roomManager.isVoice()) {
                // Join success posts its view changes through uiHandler. It changes nothing for
                // non-voice rooms.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoContainer.setVisibility(View.VISIBLE);
                        audienceVoiceBg.setVisibility(View.VISIBLE);
                        audienceVoiceAnim.setVisibility(View.VISIBLE);
                        if (videoView != null) {
                            videoView.setBackgroundResource(R.color.black);
                        }
                        ViewCompat.setAlpha(videoContainer, 1.0f);
                        hostOfflineView.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onRemoteVideoReady() {
            // Views are touched directly here, so this callback relies on being called on the UI
            // thread.
            videoContainer.setVisibility(View.VISIBLE);
            if (roomManager.isVoice()) {
                audienceVoiceBg.setVisibility(View.VISIBLE);
                audienceVoiceAnim.setVisibility(View.VISIBLE);
            }
            if (videoView != null) {
                videoView.setBackgroundResource(R.color.black);
            }
            ViewCompat.setAlpha(videoContainer, 1.0f);
            hostOfflineView.setVisibility(View.GONE);
        }

        @Override
        public void onError(int error) {

        }
    }
}
