package com.sysadex.sevennujoom.android.activities;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.sysadex.debug.DebugLog;
import com.sysadex.sevennujoom.android.activities2.ChestDialog;
import com.sysadex.sevennujoom.android.activities2.EntranceBanner;
import com.sysadex.sevennujoom.android.activities2.GiftBagPanel;
import com.sysadex.sevennujoom.android.activities2.HostHelper;
import com.sysadex.sevennujoom.android.activities2.LiveRoomMsgHelper;
import com.sysadex.sevennujoom.android.adapter.MessageListAdapter;
import com.sysadex.sevennujoom.android.adapter.holder.RoomAdminAdapter;
import com.sysadex.sevennujoom.android.affinity.AffinityView;
import com.sysadex.sevennujoom.android.animation.BubbleAnimator;
import com.sysadex.sevennujoom.android.animation.CarAnimationHandler;
import com.sysadex.sevennujoom.android.animation.EntranceAnimator;
import com.sysadex.sevennujoom.android.biz.AffinityBiz;
import com.sysadex.sevennujoom.android.bean.ChargeItem;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.danmaku.DanmakuFragment;
import com.sysadex.sevennujoom.android.dialog.FirstChargeDialog;
import com.sysadex.sevennujoom.android.dialog.HostCardDialog;
import com.sysadex.sevennujoom.android.dialog.StarTaskDialog;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.pk.newpk.PkMicHelper;
import com.sysadex.sevennujoom.android.player.ijk.IjkVideoView;
import com.sysadex.sevennujoom.android.player.ijk.api.FlyRtmpPlayer;
import com.sysadex.sevennujoom.android.player.ijk.api.GPLogEventListenr;
import com.sysadex.sevennujoom.android.player.ijk.api.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder;
import com.sysadex.sevennujoom.android.recharge.payment.GooglePayChannel;
import com.sysadex.sevennujoom.android.recharge.payment.RechargeProcess;
import com.sysadex.sevennujoom.android.recharge.view.FastChargeRowBuilder;
import com.sysadex.sevennujoom.android.recharge.view.FastChargeView;
import com.sysadex.sevennujoom.android.servicies.GiftPackPresenter;
import com.sysadex.sevennujoom.android.servicies.LiveActivityController;
import com.sysadex.sevennujoom.android.servicies.LivePushManager;
import com.sysadex.sevennujoom.android.servicies.PrivateChatManager;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.android.topcard.VitalityCardController;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.OrientationManager;
import com.sysadex.sevennujoom.android.util.PopupUtils;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.views.GiftAnim;
import com.sysadex.sevennujoom.android.views.LiveShowHostPop;
import com.sysadex.sevennujoom.android.views.PrivateChatView;
import com.sysadex.sevennujoom.android.views.ScrollToNextLayout;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.link.control.LiveLinkManager;
import com.sysadex.sevennujoom.link.view.LinkingView;
import com.sysadex.sevennujoom.optimize.bean.EndLiveBean;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.EndLiveParser;
import com.sysadex.sevennujoom.optimize.response.FollowParser;
import com.sysadex.socket.GlobalSocketListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import java.util.Locale;

/**
 * Live-room screen; isLandscape, currentRoomId2 and forceShow are static and shared by every
 * instance, so their values carry over into the next room.
 */
public class LiveShow extends BaseEventActivity implements MessageListAdapter.ChatActionListener,
        HostCardDialog.HostCardListener, FirstChargeDialog.ChargeClickListener,
        OrientationManager.OrientationCallback, GPLogEventListenr, IFlyMediaCallback,
        RechargeCallbackHolder.RechargeCallback, GiftPackPresenter.GiftPackListener,
        PrivateChatManager.MessageListener, VideoEventListener, GiftAnim.OnDismissListener,
        PrivateChatView.PrivateChatCallBack, ScrollToNextLayout.OnScrollActionListener {

    public static final String TIME_OVER_REFRESH_FLOWER_ACTION = "TIME_OVER_2_REFRESH_FLOWER";

    public static final String HOST_POSITION_KEY = "host_position";

    public static final String HOST_ARRAY_KEY = "host_array";

    public static final String HOST_SID_KEY = "host_sid";

    public static final String SOURCE_TAG_KEY = "source_tag";

    public static final String HOST_ID_KEY = "host_id";

    public static final String HOST_CHAT_KEY = "host_chat";

    public static final String HOST_PORT_KEY = "host_port";
    /**
     * 房间ID的key值
     */
    public static final String ROOM_ID_KEY = "room_id";
    public static final String EXTRA_AGORA_TOKEN_KEY = "extra_agora_token";
    public static final int MSG_CODE_103 = 103;
    public static final int REQUEST_CODE_LIVE = 5002;
    public static boolean isLandscape;
    public static int currentRoomId2;
    public static boolean forceShow = false;
    public int videoMode;
    View leftPanelView;
    View rightPanelView;
    LinearLayout blastTemplateNumLayout;
    TextView titleText;
    AnimatorSet animatorSet;
    LiveActivityController activityEntranceManager;
    Button sendButton;
    FastChargeView rechargeView;
    RechargeProcess rechargeHelper;
    LiveShowHostPop hostPop;
    int actionBarHeight;
    boolean isSendingGift;
    RelativeLayout attentionGuideLayout;
    RelativeLayout eggLayout;
    View headerView;
    FrameLayout chatContainer;
    LivePushManager liveStreamManager;
    RoomAdminAdapter adminAdapter;
    private LiveLinkManager linkManager2;
    private ScrollToNextLayout scrollLayout;
    private View bottomBar2;
    DanmakuFragment danmakuFragment;
    public HostHelper roomManager;
    public boolean isConnected;
    public EntranceBanner hostRankManager;
    public LinkingView linkingView;
    private FlyRtmpPlayer rtmpPlayer;
    private View bottomAnchorView;
    private EditText chatInputEdit;
    private View followButton;
    private ViewGroup carParent;
    private CarAnimationHandler carAnimView;
    private EntranceAnimator cardHelper;
    private BubbleAnimator bubbleAnim;
    private FrameLayout videoContainer;
    private IjkVideoView videoView;
    private GiftBagPanel controlPanel;
    private Locale currentLocale;
    private RelativeLayout loadingView;
    private FrameLayout clearScreenContainer;
    private boolean hostLoaded;
    private ListView chatListView;
    private RelativeLayout chatListRootLayout;
    private View bottomStrip;
    private View landscapeTempView;
    private MessageListAdapter chatAdapter;
    private GiftAnim giftAnimView;
    private GiftAnim bottomGiftAnim;
    private VitalityCardController topCardView;
    private View followBar;
    private ImageView clearScreenIcon;
    private FrameLayout bottomRightPanel;
    private FrameLayout aggregateFrame;
    private ChestDialog giftPanel;
    private boolean hasValidHost;
    private LinearLayout fansListContainer;
    private LinearLayout controlLayout;
    private AffinityView incomeRankPopup;
    private Dialog loadingDialog;
    private EndLiveBean endLiveBean;
    private OrientationManager mediaManager;
    private RelativeLayout eggRootLayout;
    private FrameLayout gridFrame;
    private FrameLayout footerView;
    private FrameLayout landscapeOverlay;
    private PkMicHelper pkManager;
    private ImageView backButtonIcon;
    private AffinityBiz analyticsTracker;
    public int bannerIndex;
    Badge badge;
    int attentionTicks;
    boolean attentionGuideShown;
    int pushChoice;
    private boolean hideLeft;
    private boolean hasRoomChanged;
    Runnable fadeOutRunnable;
    Runnable refreshRunnable;
    private boolean carShown;
    private boolean canSwipeNext;
    private boolean isFirstCreate;
    Handler uiHandler;
    private LiveRoomMsgHelper bgmHelper;
    BroadcastReceiver connectivityReceiver;
    BroadcastReceiver chatReceiver;
    private boolean orientationReady;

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
            if (linkManager2 != null) {
                linkManager2.pauseAudience();
            }
            // The link state is reported as 0 only when the linked user is the logged-in user; the
            // ids are compared as strings.
            if (linkingView != null && TextUtils.equals(MyApplication.getLoginInfo(1), String.valueOf(linkingView.userId)) && linkManager2 != null) {
                linkManager2.reportLinkState(roomManager.getCurrentHost().getRoomId(), 0);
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

        if (hostRankManager != null) {
            hostRankManager.stopAutoScroll();
        }

        if (pkManager != null) {
            pkManager.reset();
        }

        if (carAnimView != null) {
            carAnimView.destroy();
            carAnimView = null;
        }
        if (cardHelper != null) {
            cardHelper.release();
            cardHelper = null;
        }
        if (giftPanel != null) {
            giftPanel.stopCountdown();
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
            if (connectivityReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
            }
            if (chatReceiver != null) {
                unregisterReceiver(chatReceiver);
            }
        }

        if (StarTaskDialog.instance != null) {
            // The static instance would otherwise keep this activity alive; clearing it makes
            // getInstance build a new dialog next time.
            StarTaskDialog.instance = null;
        }
        //删除直播当前的网络
        com.b.a.a.e.a_2.a("fission_live");
        bgmHelper.sendKeepAlive(0);
        // Removing the socket callback reads bgmHelper.socketCallback, so it has to come before
        // bgmHelper is set to null.
        GlobalSocketListener.getInstance().onRemovePeasCallBack(bgmHelper.socketCallback);
        if (bgmHelper != null) {
            bgmHelper.release();
            bgmHelper = null;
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

        if (linkManager2 != null) {
            linkManager2.destroy();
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

    private void followHost(boolean pushEnabled) {
        if (followButton != null) {
            // The button is hidden while the request runs; success and error both show it again,
            // but a reply with isSuccess false leaves it hidden.
            followButton.setVisibility(View.GONE);
        }
        ApiRequests.follow("" + roomManager.getCurrentHost().getRoomId(), pushEnabled, true).tag("fission_live")
                .parser(new FollowParser()).enqueue(new ModelCallback<FollowParser>() {
            @Override
            protected void onSuccess(FollowParser result) {
                if (result.isSuccess()) {
                    // The action string must match the filter of any receiver that reacts to a
                    // follow made in the live room.
                    LocalBroadcastManager.getInstance(LiveShow.this)
                            .sendBroadcast(new Intent("action_followed_success_from_live_room"));
                    LiveShow.this.roomManager.getCurrentHost().setFavorite(true);
                    LiveShow.this.followButton.setVisibility(View.VISIBLE);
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
                    VdsAgent.showToast((Toast) toast);
                }
                if (LiveShow.this.followButton != null) {
                    LiveShow.this.followButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onOrientationChanged2(int orientation) {
        PopupUtils.dismissAll();
        // Orientation events are ignored until orientationReady is true, but open popups are
        // dismissed on every call.
        if (orientationReady) {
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
            applyVideoLayout(orientation, videoMode);
        }
    }

    public void setLandscapeMode(boolean isLandscape) {
        if (isLandscape) {
            if (backButtonIcon != null) {
                backButtonIcon.setVisibility(View.GONE);
            }
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            bannerIndex = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            if (backButtonIcon != null) {
                backButtonIcon.setVisibility(View.VISIBLE);
            }
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            bannerIndex = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // Calls the handler directly after requesting the orientation, so the layout follows at
        // once; it still does nothing before orientationReady.
        onOrientationChanged2(bannerIndex);
    }

    public boolean isPortraitMode() {
        // Reverse portrait (9) counts as portrait.
        return (bannerIndex == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || bannerIndex == 9);
    }

    private void postHideTask() {
        // fadeOutRunnable runs 3 s after posting; switching to landscape removes it.
        uiHandler.postDelayed(fadeOutRunnable, 3000);
    }

    private void postShowTask() {
        // refreshRunnable runs 5 s after posting; switching to portrait removes it.
        uiHandler.postDelayed(refreshRunnable, 5000);
    }

    /**
     * 根据横竖屏调整直播间布局
     */
    private void applyOrientationLayout(boolean portrait) {
        // Swiping to the next room and the recharge panel are allowed only in portrait; landscape
        // also turns off scrollLayout scrolling.
        canSwipeNext = portrait;
        // These params are changed in place and only take effect through the setLayoutParams calls
        // after the branch; when controlLayout is null they are written back unchanged.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) followBar.getLayoutParams();
        RelativeLayout.LayoutParams chatListRootLayoutLp = (RelativeLayout.LayoutParams) chatListRootLayout
                .getLayoutParams();
        FrameLayout.LayoutParams carParentLp = (FrameLayout.LayoutParams) carParent.getLayoutParams();
        LinearLayout.LayoutParams chatlistViewLp = (LinearLayout.LayoutParams) chatContainer.getLayoutParams();

        if (chatInputEdit != null) {
            KeyboardUtil.hideSoftKeyboard(LiveShow.this, chatInputEdit);
        }
        if (incomeRankPopup != null) {
            incomeRankPopup.onBackPressed();
        }

        if (controlLayout != null) {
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
                gridFrame.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                aggregateFrame.setVisibility(View.GONE);
                landscapeOverlay.setVisibility(View.VISIBLE);
                bottomRightPanel.setVisibility(View.VISIBLE);
                bottomStrip.setVisibility(View.GONE);
                clearScreenIcon.setVisibility(View.VISIBLE);
                // Alpha goes back to fully opaque and the pending fade-out is cancelled, so the
                // icon stays visible in landscape.
                clearScreenIcon.setAlpha(1.0f);
                clearScreenIcon.setBackgroundResource(com.sysadex.haahi.R.drawable.icon_clear_screen);
                uiHandler.removeCallbacks(fadeOutRunnable);
                if (chatAdapter != null) {
                    chatAdapter.scrollToBottom();
                }
                showControls();
            } else {//竖屏
                // Leaving landscape cancels the pending refreshRunnable.
                uiHandler.removeCallbacks(refreshRunnable);

                bottomBar2.setVisibility(View.VISIBLE);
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
                // gridFrame is shown again only when the top card is visible; otherwise it keeps
                // its landscape GONE state.
                if (topCardView != null && topCardView.isVisible) {
                    gridFrame.setVisibility(View.VISIBLE);
                }
                footerView.setVisibility(View.VISIBLE);
                aggregateFrame.setVisibility(View.VISIBLE);
                landscapeOverlay.setVisibility(View.GONE);
                bottomRightPanel.setVisibility(View.GONE);
                bottomStrip.setVisibility(View.VISIBLE);
                clearScreenIcon.setVisibility(View.GONE);
                onScreenTapped();
            }
        }
        chatListRootLayout.setLayoutParams(chatListRootLayoutLp);
        followBar.setLayoutParams(params);
        carParent.setLayoutParams(carParentLp);
        chatContainer.setLayoutParams(chatlistViewLp);
        // Gift panel dialogs are closed only when entering landscape.
        if (giftPanel != null && !canSwipeNext) {
            giftPanel.dismissDialogs();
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
        if (sendButton != null) {
            sendButton.setClickable(true);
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
                        VdsAgent.showDialog((Dialog) dialog);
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
    void fetchEndLiveInfo(int i) {
        ApiRequests.gbjsRecord(i).parser(new EndLiveParser()).tag("fission_live").enqueue(new ModelCallback<EndLiveParser>() {
            @Override
            protected void onSuccess(EndLiveParser t) {
                handleEndLiveResult(t);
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
}
