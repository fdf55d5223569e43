package com.sysadex.sevennujoom.android.activities;
import android.Manifest;
import android.animation.AnimatorSet;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.image.FrescoUtils;
import com.sysadex.sevennujoom.android.activities2.GiftBagPanel;
import com.sysadex.sevennujoom.android.activities2.HostHelper;
import com.sysadex.sevennujoom.android.activities2.LiveRoomMsgHelper;
import com.sysadex.sevennujoom.android.adapter.ChatUserAdapter;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.FirstChargeDialog;
import com.sysadex.sevennujoom.android.dialog.HostCardDialog;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.events.MiscEvents;
import com.sysadex.sevennujoom.android.player.ijk.IjkVideoView;
import com.sysadex.sevennujoom.android.player.ijk.api.FlyRtmpPlayer;
import com.sysadex.sevennujoom.android.player.ijk.api.GPLogEventListenr;
import com.sysadex.sevennujoom.android.player.ijk.api.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.recharge.RechargeHelper;
import com.sysadex.sevennujoom.android.servicies.GiftPackPresenter;
import com.sysadex.sevennujoom.android.servicies.LiveActivityController;
import com.sysadex.sevennujoom.android.servicies.LivePushManager;
import com.sysadex.sevennujoom.android.servicies.PrivateChatManager;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.android.util.ImageLoader;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.OrientationManager;
import com.sysadex.sevennujoom.android.util.PrefsUtil;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.views.GiftAnim;
import com.sysadex.sevennujoom.android.views.PagerSlidingTabStrip;
import com.sysadex.sevennujoom.android.views.PrivateChatView;
import com.sysadex.sevennujoom.android.views.ScrollToNextLayout;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.logic.LocationReporter;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.MsgVideoParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;

public class LiveShow extends BaseEventActivity implements ChatUserAdapter.ChatActionListener,
        FirstChargeDialog.ChargeClickListener, HostCardDialog.HostCardListener,
        OrientationManager.OrientationCallback, GPLogEventListenr, IFlyMediaCallback,
        RechargeHelper.RechargeCallback, GiftPackPresenter.GiftPackListener, PrivateChatManager.MessageListener,
        VideoEventListener, GiftAnim.OnDismissListener, PrivateChatView.PrivateChatCallBack,
        ScrollToNextLayout.OnScrollActionListener {
    private ScrollToNextLayout scrollLayout;
    private FrameLayout liveVideoContainer;
    private FrameLayout extraFrame;
    private SimpleDraweeView avatarImage;
    private View anchorView;
    private View giftArrowImage;
    public HostHelper roomManager;
    ImageView backImage;
    ImageView coverImage;
    ImageView closeImage;
    SimpleDraweeView coverImage2;
    ProgressBar locationProgress;
    TextView locationText;
    private SimpleDraweeView backgroundImage;
    private FlyRtmpPlayer rtmpPlayer;
    private FrameLayout videoContainer;
    private FrameLayout audienceVoiceBg;
    private SimpleDraweeView audienceVoiceAnim;
    private IjkVideoView videoView;
    private View mGiftCoinIcon;
    private SimpleDraweeView hostBadgeImage;
    private TextView hostBadgeText;
    private GiftBagPanel controlPanel;
    private ImageView crownImage;
    private ImageView mCountdownImageTwo;
    private ImageView levelImage;
    private ProgressBar mLoadingProgress;
    private View centerView;
    private FrameLayout bannerFrame;
    private RelativeLayout loadingView;
    private FrameLayout clearScreenContainer;

    public static final int MSG_CODE_103 = 103;
    public static final int REQUEST_CODE_LIVE = 5002;
    public static final String TIME_OVER_REFRESH_FLOWER_ACTION = "TIME_OVER_2_REFRESH_FLOWER";
    public static final String HOST_POSITION_KEY = "host_position";
    public static final String HOST_ARRAY_KEY = "host_array";
    public static final String HOST_SID_KEY = "host_sid";
    public static final String SOURCE_TAG_KEY = "source_tag";
    public static final String HOST_ID_KEY = "host_id";
    public static final String ROOM_ID_KEY = "room_id";
    public static final String KEY_CANCEL_UID = "cancel_uid";
    public static final String IS_AUDIO_KEY = "is_audio";

    private String mTopic;
    private String currentLocation;
    private boolean hostLoaded;
    private View hideView;
    private TextView anchorText;
    private View loadingView2;
    public static int currentRoomId2;
    private ImageView backButtonIcon;
    public int orientation;
    boolean isPlaying;
    long startTime;
    public static boolean isLandscape;
    public int pendingCount;

    private boolean hasRoomChanged;
    private String ugcTitle;
    Handler uiHandler;
    EditText etInput;
    Button sendButton;
    FrameLayout contentFrame;
    boolean isFullscreen;
    View leftPanelView, rightPanelView;
    SimpleDraweeView avatarView, avatarView2;
    TextView blastCurHostNumText;
    AnimatorSet animatorSet;
    boolean blastViewsInitialized;
    int blastCurHostNum;
    EditText chatEdit;
    PagerSlidingTabStrip tabStrip;
    View headerView;
    FrameLayout chatContainer;
    RadioGroup giftNumRadioGroup;
    View emptyView;
    LivePushManager liveStreamManager;
    GiftPackPresenter giftPackPresenter;
    LiveActivityController liveActivityController;

    private void showHostPanel() {
        registerRankListener();
        hostLoaded = true;
        // The left panel is shown only when orientation is 1, and hidden for any other value.
        if (orientation == 1) {
            leftPanelView.setVisibility(View.VISIBLE);
        } else {
            leftPanelView.setVisibility(View.GONE);
        }
    }

    private void showGiftAnim(int point, float time, int num, String avatar, String avatar2) {
        blastCurHostNum = num;
        if (!blastViewsInitialized) {
            initBlastViews();
        }
        // The second avatar is hidden on every call, so only point 3 shows it.
        avatarView2.setVisibility(View.GONE);
        // This sets the orientation-based default for the panel. Point 0 below always overrides it
        // to hidden, and unknown points keep it without resetting progress.
        if (orientation == 1) {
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
            resetBlastProgress(time);
            ImageUtils.loadUrl(avatarView, ApiConstants.resolveUrl(avatar));
            break;
        case 2:
        case 3:
            resetBlastProgress(time);
            // The count shown is the num passed in, also stored in blastCurHostNum above.
            blastCurHostNumText.setText("X " + num);
            ImageUtils.loadUrl(avatarView, ApiConstants.resolveUrl(avatar));
            if (point == 3) {
                avatarView2.setVisibility(View.VISIBLE);
                ImageUtils.loadUrl(avatarView2, ApiConstants.resolveUrl(avatar2));
            }
            break;
        default:
            break;
        }
    }

    private void initGiftPanel2() {
        anchorView = findViewById(R.id.ll_gift_parent);
        View suspendView = findViewById(R.id.btn_live_show_gift_buy);
        View replaceView = findViewById(R.id.btn_live_show_replace);
        View resetView = findViewById(R.id.ll_live_show_gift_input_num);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_slide_gift);
        headerView = findViewById(R.id.ll_live_gift_parent);
        chatContainer = (FrameLayout) findViewById(R.id.fl_live_gift_parent_root);
        controlPanel = new GiftBagPanel(this, anchorView, suspendView, replaceView, resetView, tabStrip,
                findViewById(R.id.tv_user_diamond));
        suspendView.setOnClickListener(this);
        replaceView.setOnClickListener(this);
        findViewById(R.id.rl_live_show_gift_bottom).setOnClickListener(this);
        findViewById(R.id.ll_live_recharge).setOnClickListener(this);
        backButtonIcon = (ImageView) findViewById(R.id.iv_first_recharge_go);
        // The first-recharge entry shows when there is no user or the user hasn't finished a first
        // recharge. Only in that case does it get a click listener.
        if (MyApplication.getUser() == null || !MyApplication.getUser().isFinishFirstRecharge()) {
            backButtonIcon.setVisibility(View.VISIBLE);
            backButtonIcon.setOnClickListener(this);
        } else {
            backButtonIcon.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_live_gift_send).setOnClickListener(this);
        findViewById(R.id.fl_gift_arrow_parent).setOnClickListener(this);
        findViewById(R.id.ll_resend_gift).setOnClickListener(this);
        chatEdit = (EditText) anchorView.findViewById(R.id.edit_gift_num_input);
        // Focusing the count field clears it, so a typed number replaces the old one instead of
        // being appended.
        chatEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    chatEdit.setText("");
                }
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.pager_live_gift);
        controlPanel.bindPager(pager);
        tabStrip.setViewPager(pager);
        hideView = findViewById(R.id.ll_resend_gift);
        hostBadgeImage = (SimpleDraweeView) findViewById(R.id.iv_gift_resend);
        hostBadgeText = (TextView) findViewById(R.id.text_resend_num);
        anchorText = (TextView) findViewById(R.id.tv_gift_resend_price);
        mGiftCoinIcon = findViewById(R.id.iv_gift_resend_coin);
        giftArrowImage = findViewById(R.id.v_gift_arrow);

        chatEdit.addTextChangedListener(new TextWatcher() {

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
                    chatEdit.setText("");
                }
            }
        });

        emptyView = findViewById(R.id.ll_gift_lvie_num);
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
                        chatEdit.setText("1");
                        break;
                    case R.id.radio_num_7:
                        EventLogger.logClick("live", "chooseNum 10");
                        chatEdit.setText("10");
                        break;
                    case R.id.radio_num_77:
                        EventLogger.logClick("live", "chooseNum 100");
                        chatEdit.setText("100");
                        break;
                    case R.id.radio_num_777:
                        EventLogger.logClick("live", "chooseNum 999");
                        chatEdit.setText("999");
                        break;
                    case R.id.radio_num_177:
                        EventLogger.logClick("live", "chooseNum 777");
                        chatEdit.setText("777");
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
        if (!TextUtils.isEmpty(roomManager.getRoom().getPic())) {
            ImageLoader.loadWithPlaceholder(backgroundImage, ApiConstants.resolveUrl(roomManager.getRoom().getPic()),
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
        rtmpPlayer.setfLyRtmpPlayerRepoert(new FlyRtmpPlayer.FLyRtmpPlayerRepoert() {

            @Override
            public void report(long start) {

            }
        });
        Logger.debug("FJP", "initVideoFrameView: after init player  use[" + (System.currentTimeMillis() - timeUsed) + "]ms");

        timeUsed = System.currentTimeMillis();
        // playerSize holds the width, the height, the container's top margin and the video's left
        // margin, in that order.
        int[] playerSize = computeVideoBounds(orientation, roomManager.getRoom().getScreenOrientation());
        // isLandscape is static, so this value is shared by every instance and survives this
        // activity.
        if (roomManager.getRoom().getScreenOrientation() == 1 || roomManager.getRoom().getScreenOrientation() == 2) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        // pendingCount holds the room's raw screen orientation value, not a count.
        pendingCount = roomManager.getRoom().getScreenOrientation();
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
        loadingView2 = findViewById(R.id.view_host_offline);

        Logger.debug("FJP", "initVideoFrameView: after init other  use[" + (System.currentTimeMillis() - timeUsed) + "]ms");
    }

    void initVideoLayout() {
        initStartLiveUgc();
        initEndcastViews();
        scrollLayout.needScroll = false;
        extraFrame = (FrameLayout) findViewById(R.id.fl_voice_background);
        avatarImage = (SimpleDraweeView) findViewById(R.id.sdv_voice_anim);
        if (roomManager.isVoice()) {
            extraFrame.setBackgroundResource(R.drawable.bg_voice_room_default);
            FrescoUtils.loadResourceAutoPlay(avatarImage, R.drawable.anim_voice, true);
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
                    liveStreamManager.prepare(bgmHelper, LiveShow.this, roomManager.getRoom().getRoomId(), LiveShow.this,
                            roomManager.getRoom().getVideoAddr(), roomManager.getRoom().getPrefixion(), roomManager.isVoice(),
                            liveVideoContainer);
                }
            }
        }, 200);
    }

    private LiveRoomMsgHelper bgmHelper;

    private void initStartLiveUgc() {
        MyApplication.getInstance().addActivity(this);
        centerView = findViewById(R.id.fl_start_live_ugc);
        bannerFrame = (FrameLayout) findViewById(R.id.start_live_shadow_bg);
        clearScreenContainer.setVisibility(View.GONE);
        bannerFrame.setVisibility(View.VISIBLE);
        loadingView = (RelativeLayout) findViewById(R.id.id_start_live_loading);
        mLoadingProgress = (ProgressBar) findViewById(R.id.pb_start_live_loading);
        centerView.setVisibility(View.VISIBLE);
        backImage = (ImageView) findView(R.id.iv_ugc_loc);
        coverImage = (ImageView) findView(R.id.iv_ugc_close);
        coverImage2 = (SimpleDraweeView) findView(R.id.iv_ugc_avatar);
        closeImage = (ImageView) findView(R.id.iv_ugc_share);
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
        sendButton = (Button) findView(R.id.btn_ugc_startcast);
        contentFrame = (FrameLayout) findView(R.id.fl_line);
        contentFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                etInput.setCursorVisible(true);
                KeyboardUtil.showSoftKeyboard(etInput);
            }
        });
        centerView.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        backImage.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        coverImage2.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clicks within 300 ms of the last accepted click are dropped. startTime starts at
                // 0, so the first click always passes.
                if (System.currentTimeMillis() - startTime > 300) {
                    // The button stays unclickable after an accepted click. Nothing here
                    // re-enables it.
                    sendButton.setClickable(false);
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

        levelImage = (ImageView) findViewById(R.id.iv_start_count_down3);
        mCountdownImageTwo = (ImageView) findViewById(R.id.iv_start_count_down2);
        crownImage = (ImageView) findViewById(R.id.iv_start_count_down1);
        requestCoarseLocation();
        // Quick start prefers the locally saved cover file and falls back to the stored poster
        // key. If neither exists, the avatar view is left unchanged.
        if (roomManager.quickStart && PrefsUtil.contains2(MyApplication.getInstance(), MyApplication.getUserInfo(1) + "Path")) {
            File file = new File((String) PrefsUtil.get(MyApplication.getInstance(), MyApplication.getUserInfo(1) + "Path", ""));
            if (file.exists()) {
                coverImage2.setImageURI(Uri.fromFile(file));
            } else if (PrefsUtil.contains2(MyApplication.getInstance(), MyApplication.getUserInfo(1) + "Poster")) {
                ImageUtils.loadDefaultAvatar(coverImage2,
                        ApiConstants.resourceBaseUrl + MyApplication.getUserInfo(1) + "Poster");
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
                ugcTitle = roomManager.getRoom().getTags();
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
            backImage.setImageResource(R.drawable.ic_loc_on);
            isFullscreen = enabled;
        } else {
            locationProgress.setVisibility(View.GONE);
            locationText.setVisibility(View.GONE);
            backImage.setImageResource(R.drawable.ic_loc_off);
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
        ApiRequests.stopLive(MyApplication.getUserInfo(1)).setTag((Object) "fission_live").setParser(new MsgVideoParser())
                .enqueue(new ModelCallback<MsgVideoParser>() {

                    @Override
                    protected void onSuccess(MsgVideoParser parser) {
                        // Only the first video is played. Failures, empty results and errors are
                        // ignored with no feedback.
                        if (parser.isSuccess() && parser.hasData()) {
                            startVideoPlayback(parser.videos.get(0), true);
                        }
                    }

                    @Override
                    protected void onError() {
                    }
                });
    }

}
