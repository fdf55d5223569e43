package com.sysadex.sevennujoom.android.activities;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.MessageListAdapter;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.FirstChargeDialog;
import com.sysadex.sevennujoom.android.dialog.HostCardDialog;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.activities2.HostHelper;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder;
import com.sysadex.sevennujoom.android.servicies.CheckHotResource;
import com.sysadex.sevennujoom.android.servicies.GiftPackPresenter;
import com.sysadex.sevennujoom.android.servicies.PrivateChatManager;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.OrientationManager;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.SvgaLoader;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.player.ijk.api.GPLogEventListenr;
import com.sysadex.sevennujoom.android.player.ijk.api.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.views.ExpressionPage;
import com.sysadex.sevennujoom.android.views.GiftAnim;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.PeriscopeLayout;
import com.sysadex.sevennujoom.android.views.PrivateChatView;
import com.sysadex.sevennujoom.android.views.ScrollToNextLayout;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.opensource.svgaplayer.SVGAImageView;
import java.util.List;

/**
 * Live room screen. It implements the chat, recharge, gift, private chat, video, orientation and
 * room-scroll callbacks so that all of them report back to this activity. initBottomViews binds
 * the views and in turn calls initBarrageViews, initHostViews and initGiftPanel2.
 */
public class LiveShow extends BaseEventActivity implements MessageListAdapter.ChatActionListener,
        FirstChargeDialog.ChargeClickListener, HostCardDialog.HostCardListener,
        OrientationManager.OrientationCallback,
        GPLogEventListenr,
        IFlyMediaCallback,
        RechargeCallbackHolder.RechargeCallback,
        GiftPackPresenter.GiftPackListener,
        PrivateChatManager.MessageListener,
        VideoEventListener,
        GiftAnim.OnDismissListener, PrivateChatView.PrivateChatCallBack,
ScrollToNextLayout.OnScrollActionListener{

    public HostHelper roomManager;
    /**
     * Static, so its value is shared by every LiveShow instance and outlives a single room.
     */
    public static String adminType = "0";
    private FrameLayout giftFrame;
    private ImageView starIcon;
    TextView balanceText;
    TextView affinityText;// 主播单独的好感度标记
    private HeadgearAvatarView headgearAvatar;
    private TextView hostNameText;
    private TextView onlineCountText;
    private TextView rankText;

    private ImageView coverView;
    private View newMessageTip;// 右上角用户头像上的新消息提示
    private View rightTopAvatarLayout;
    private View attentionGuideView;// 点亮关注文字部分的布局
    private View followHintView;

    private PeriscopeLayout periscopeLayout;
    View leftPanelView;
    View rightPanelView;
    private TextView endedMessageText;
    private TextView endedHintText;
    private FrameLayout giftAnchorView;
    private FrameLayout aggregateFrame;
    private FrameLayout aggregateClickFrame;
    private FrameLayout aggregateHostFrame;
    private FrameLayout aggregateHostClickFrame;
    private FrameLayout footerView;
    private FrameLayout popupAnchorLayout;
    private SimpleDraweeView frameAvatar;

    // 煎蛋
    private RelativeLayout eggRootLayout;
    private FrameLayout effectFrame;
    private TextView eggCountdownText;

    /**
     * scrollLayout is given the next and previous host pictures to show while swiping between
     * rooms.
     */
    private ScrollToNextLayout scrollLayout;// 在中转層中 添加上下view 的layout
    private View expressionEmptyView;

    public static final String TIME_OVER_REFRESH_FLOWER_ACTION = "TIME_OVER_2_REFRESH_FLOWER";

    public static final String HOST_POSITION_KEY = "host_position";
    public static final String HOST_ARRAY_KEY = "host_array";
    public static final String HOST_SID_KEY = "host_sid";
    public static final String SOURCE_TAG_KEY = "source_tag";

    public static final String HOST_PORT_KEY = "host_port";
    public static final String ROOM_ID_KEY = "room_id";

    /**
     * Static, so the last assigned room id remains readable after the activity is gone.
     */
    public static int currentRoomId2;

    public static final String IS_AUDIO_KEY = "is_audio";
    public static final int MSG_CODE_103 = 103;

    private boolean hasPopup;

    /**
     * 聊天列表
     */
    private MessageListAdapter chatAdapter;
    private ListView chatListView;
    private RelativeLayout chatListRootLayout;

    private FrameLayout clearScreenContainer;
    private View clearScreenMaskView;
    private ImageView clearScreenIcon;
    /**
     * 该listview的底部的透明布局 用来表示滑到底部
     */
    private View bottomStrip;

    private View landscapeTempView;
    private View hostModeTempView;
    private View bottomDivider;


    public static final int REQUEST_CODE_LIVE = 5002;

    // 礼物动画
    private GiftAnim giftAnimView;
    private GiftAnim bottomGiftAnim;

    private View followBar;

    private View bottomAnchorView;
    private View anchorView;
    private View centerView;


    private View bottomIconsBar;
    private View bottomPanel;
    private View hotView;
    private FrameLayout bottomRightPanel;
    private FrameLayout gridFrame;
    private FrameLayout landscapeOverlay;
    private FrameLayout fullscreenClickFrame;
    private FrameLayout giftClickFrame;
    private FrameLayout shareClickFrame;

    private View bottomBar2;

    private View clickMaskView;

    /**
     * 输入底部菜单布局
     */
    private View chatBottomBar;

    /**
     * 输入框相关
     */
    View chatInputPanel;
    private ImageView emojiButton;
    private ImageView chatInputHint;
    private EditText chatInputEdit;
    ExpressionPage expressionPage;
    int maxKeyboardHeight;
    int toggleModeHeight;
    private boolean isShowingGift;
    private boolean isGiftShowing;
    private boolean canSwipeNext;

    ProgressBar locationProgress;
    TextView locationText;
    AnimatorSet animatorSet;

    int blastCurHostNum;

    View chatListBottomTipLayout;
    PrivateChatView privateChatView;

    void initHostViews() {

        giftFrame = (FrameLayout) findViewById(R.id.view_host_star);
        starIcon = (ImageView) findViewById(R.id.img_host_star);
        // view_host_star is both the gift frame and a click target handled by this activity's
        // onClick.
        findViewById(R.id.view_host_star).setOnClickListener(this);
        findViewById(R.id.layout_income_coin).setOnClickListener(this);
        balanceText = (TextView) findViewById(R.id.text_host_gold_num);
        affinityText = (TextView) findViewById(R.id.text_host_affinity_num);
        hostNameText = (TextView) findViewById(R.id.tv_live_host_name);
        rightTopAvatarLayout = findViewById(R.id.fl_live_right_top_avatar);
        coverView = (ImageView) findViewById(R.id.iv_signal_hint_icon);
        coverView.setOnClickListener(this);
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

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_chat).setOnClickListener(this);

        gridFrame = (FrameLayout) findViewById(R.id.fl_live_bottom_rocket);
        footerView = (FrameLayout) findViewById(R.id.fl_live_bottom_recharge);
        popupAnchorLayout = (FrameLayout) findViewById(R.id.fl_live_bottom_recharge1);
        frameAvatar = (SimpleDraweeView) findViewById(R.id.sdv_live_bottom_recharge);

        refreshFirstRechargeEntry();

        popupAnchorLayout.setOnClickListener(this);
        landscapeOverlay = (FrameLayout) findViewById(R.id.fl_live_bottom_share);
        shareClickFrame = (FrameLayout) findViewById(R.id.fl_live_bottom_share1);
        shareClickFrame.setOnClickListener(this);
        bottomRightPanel = (FrameLayout) findViewById(R.id.fl_live_bottom_fullscreen);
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
        // gridFrame is only changed in this branch and landscapeOverlay only in the other, so each
        // keeps its layout visibility in the opposite mode.
        if (roomManager.quickStart) {
            gridFrame.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            eggRootLayout.setVisibility(View.GONE);
            giftAnchorView.setVisibility(View.GONE);
            aggregateFrame.setVisibility(View.GONE);
            aggregateHostFrame.setVisibility(View.VISIBLE);
            clearScreenMaskView.setVisibility(View.GONE);
            hostModeTempView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            eggRootLayout.setVisibility(View.VISIBLE);
            giftAnchorView.setVisibility(View.VISIBLE);
            aggregateFrame.setVisibility(View.GONE);
            landscapeOverlay.setVisibility(View.VISIBLE);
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

        bottomPanel = findViewById(R.id.rl_live_root_view);
        bottomBar2 = findViewById(R.id.vw_liveshow_top);

        //顶部toolbar处理
        View titleView = findViewById(R.id.top_title_bg);
        // From KitKat on, the top bar and the title background are pushed down by the status bar
        // height. The casts require bottomBar2 to sit in a RelativeLayout and titleView in a
        // FrameLayout. Any other parent throws ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Android 4.4以上需要增加statusbar的高度
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomBar2.getLayoutParams();
            params.setMargins(0, ScreenUtils.getStatusBarHeightWithContext((Context) this), 0, 0);
            bottomBar2.setLayoutParams(params);

            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            params2.setMargins(0, ScreenUtils.getStatusBarHeightWithContext((Context) this), 0, 0);
            titleView.setLayoutParams(params2);
        }
        //底部toolbar处理
        bottomIconsBar = findViewById(R.id.rl_bottom_icons_bar);
        hotView = findViewById(R.id.ll_bottom);
        clickMaskView = findViewById(R.id.ll_click_mask);
        clickMaskView.setOnClickListener(this);

        // 发送消息
        rankText = (TextView) findViewById(R.id.btn_send_msg);
        rankText.setOnClickListener(this);

        /**
         * 监听键盘事件 键盘收放回导致的高度变化
         */
        hotView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While anchorView or centerView is on screen, keyboard changes leave the layout
                // untouched.
                if (anchorView.isShown() || (centerView != null && centerView.isShown()) || (centerView != null && centerView.isShown())) {
                    // ignore
                } else {
                    Rect r = new Rect();
                    hotView.getWindowVisibleDisplayFrame(r);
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
                            // and masked instead of bottomPanel. bottomPanel stays in place.
                            if (isGiftShowing && privateChatView != null && privateChatView.lvPrivateChat != null ) {
                                privateChatView.vMaskView.setVisibility(View.VISIBLE);
                                privateChatView.lvPrivateChat.scrollTo(0,keyboardH);
                            } else {
                                bottomPanel.scrollTo(0, keyboardH);
                            }
                            bottomStrip.setVisibility(View.VISIBLE);
                            hotView.scrollTo(0, keyboardH);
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
                            bottomStrip.setVisibility(View.VISIBLE);
                        } else {
                            bottomStrip.setVisibility(View.GONE);
                        }
                        if (hasPopup) { // 表情面板显示时, 按表情面板与键盘中较高者上移布局
                            // Lifts by the taller of the remembered keyboard and the expression
                            // panel. For example, a keyboard of 720 and a panel of 800 scrolls
                            // bottomPanel by 800.
                            if (maxKeyboardHeight < expressionPage.expressionViewRoot.getHeight()) {
                                bottomPanel.scrollTo(0, expressionPage.expressionViewRoot.getHeight());
                            } else {
                                bottomPanel.scrollTo(0, maxKeyboardHeight);
                            }
                            hotView.scrollTo(0, 0);
                        } else {
                            bottomPanel.scrollTo(0, 0);
                            hotView.scrollTo(0, 0);
                        }
                    }
                }
            }
        });

        initBarrageViews();

        // 聊天列表
        chatListRootLayout = (RelativeLayout) findViewById(R.id.rl_chat_list_rootview);
        chatListView = (ListView) findViewById(R.id.list_msg);
        bottomStrip = findViewById(R.id.temp_chatlist_bottom_view);


        bottomDivider = findViewById(R.id.ll_live_chat_msg_notify);
        bottomDivider.setOnClickListener(this);
        // The adapter receives bottomDivider, the new-message notice view, along with the list.
        chatAdapter = new MessageListAdapter(this, chatListView, bottomDivider);
        chatListView.setAdapter(chatAdapter);
        // Overscroll effects are turned off for the chat list.
        chatListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        chatAdapter.setActionListener(this);

        followBar = findViewById(R.id.fl_temp_gift_road_below);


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
                    rankText.setEnabled(true);
                } else {
                    rankText.setEnabled(false);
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
        chatInputHint = (ImageView) findViewById(R.id.iv_expression_dot);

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
        initGiftPanel2();

        // 活动入口
        leftPanelView = findViewById(R.id.layout_activity_entrance);
        rightPanelView = findViewById(R.id.blast_layout_activity_entrance);


        // 主播离线提示
        endedMessageText = (TextView) findViewById(R.id.tv_host_offline_title);
        endedHintText = (TextView) findViewById(R.id.tv_host_offline_subject);

        effectFrame = (FrameLayout) findViewById(R.id.fl_egg);
        eggCountdownText = (TextView) findViewById(R.id.tv_egg_countdown);

        SvgaLoader.loadSvga(this,(SVGAImageView)findViewById(R.id.iv_bottom_gift),"anim_live_bottom_gift.svga");

    }
    
   
}
