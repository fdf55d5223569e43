package com.sysadex.sevennujoom.android.activities;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.debug.DebugLog;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.FileUtils;
import com.sysadex.sevennujoom.android.activities2.GiftBagPanel;
import com.sysadex.sevennujoom.android.activities2.HostHelper;
import com.sysadex.sevennujoom.android.activities2.MessageDispatcher;
import com.sysadex.sevennujoom.android.adapter.MessageListAdapter;
import com.sysadex.sevennujoom.android.animation.BubbleAnimator;
import com.sysadex.sevennujoom.android.animation.CarAnimationHandler;
import com.sysadex.sevennujoom.android.animation.EntranceAnimator;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.danmaku.DanmakuFragment;
import com.sysadex.sevennujoom.android.danmaku.DanmakuItem;
import com.sysadex.sevennujoom.android.dialog.FirstChargeDialog;
import com.sysadex.sevennujoom.android.dialog.HostCardDialog;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.jsonbean.MessageBean;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.models.Barrage;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.player.ijk.api.FlyRtmpPlayer;
import com.sysadex.sevennujoom.android.player.ijk.api.GPLogEventListenr;
import com.sysadex.sevennujoom.android.player.ijk.api.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.player.ijk.api.PlayerConstant;
import com.sysadex.sevennujoom.android.queue.GiftQueue;
import com.sysadex.sevennujoom.android.recharge.CouponManager;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder;
import com.sysadex.sevennujoom.android.recharge.payment.RechargeProcess;
import com.sysadex.sevennujoom.android.recharge.view.FastChargeView;
import com.sysadex.sevennujoom.android.servicies.GiftPackPresenter;
import com.sysadex.sevennujoom.android.servicies.LiveActivityController;
import com.sysadex.sevennujoom.android.servicies.LivePushManager;
import com.sysadex.sevennujoom.android.servicies.PrivateChatManager;
import com.sysadex.sevennujoom.android.servicies.RoomUserManager;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.android.util.CoinReporter;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.util.ImageLoader;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.OrientationManager;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.views.GiftAnim;
import com.sysadex.sevennujoom.android.views.PeriscopeLayout;
import com.sysadex.sevennujoom.android.views.PrivateChatView;
import com.sysadex.sevennujoom.android.views.ScrollToNextLayout;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.sysadex.sevennujoom.link.control.LiveLinkManager;
import com.sysadex.sevennujoom.link.controller.LinkController;
import com.sysadex.sevennujoom.link.view.LinkDragView;
import com.sysadex.sevennujoom.link.view.LinkingView;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.vip.BarrageLoader;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.DanmakuResultParser;
import com.sysadex.sevennujoom.optimize.response.PlainResponseParser;
import com.sysadex.sevennujoom.share.ShareDialog2;
import com.sysadex.sevennujoom.union.views.OnlineWaitListPanel;
import com.growingio.android.sdk.agent.VdsAgent;
import java.util.List;
import java.util.Random;

/**
 * Audience screen of a live room. It plays the host's stream and handles chat, paid barrages,
 * gifts and private chat. Swipes move to the previous or next host.
 */
public class LiveShow extends BaseEventActivity implements MessageListAdapter.ChatActionListener,
        FirstChargeDialog.ChargeClickListener, HostCardDialog.HostCardListener,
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
    public static final String HOST_PORT_KEY = "host_port";
    public static final String ROOM_ID_KEY = "room_id";
    public static final String IS_AUDIO_KEY = "is_audio";

    public static final int MSG_CODE_103 = 103;
    public static final int REQUEST_CODE_LIVE = 5002;
    /**
     * Static, so it outlives this activity and is shared by every LiveShow instance. It starts at
     * 0, which means the first host always counts as a new room in changeHost.
     */
    public static int currentRoomId2;
    View leftPanelView;
    View rightPanelView;
    SimpleDraweeView avatarView;
    LottieAnimationView lottieView;
    TextView titleText;
    AnimatorSet showAnimatorSet;
    AnimatorSet hideAnimatorSet;
    LiveActivityController activityEntranceManager;
    SimpleDraweeView coverImage;
    Button sendButton;
    FastChargeView rechargeView;
    RechargeProcess rechargeHelper;
    EditText inputEdit;
    View inputPanel;
    LivePushManager liveStreamManager;
    GiftPackPresenter awardConfigManager;
    RoomUserManager roomUserManager;
    View overlayView;
    PrivateChatManager privateChatManager;
    PrivateChatView privateChatView;
    String currentRoomId;
    ImageView backImage;
    private LinkController linkManager;
    private LiveLinkManager linkManager2;
    private View anchorView;
    private View bottomPanel;
    DanmakuFragment danmakuFragment;
    public HostHelper roomManager;
    public LinkingView linkingView;
    Barrage barrage;
    private SimpleDraweeView backgroundImage;
    private FlyRtmpPlayer rtmpPlayer;
    private TextView barrageToggleText;
    private long enterTimeMillis;
    private View chatBottomBar;
    private EditText chatInputEdit;
    private View hotView;
    private FrameLayout activityContainer;
    private View loadingView;
    private PeriscopeLayout periscopeLayout;
    private EntranceAnimator entranceAnimator;
    private CarAnimationHandler carAnimHandler;
    private BubbleAnimator bubbleAnimator;
    private FrameLayout videoContainer;
    private FrameLayout audioContainer;
    private SimpleDraweeView audioCoverImage;
    private GiftBagPanel controlPanel;
    private boolean enterAnimShown;
    private MessageListAdapter chatAdapter;
    private GiftAnim giftAnimView;
    private GiftAnim bottomGiftAnim;
    private GiftQueue floatMessage;
    private GiftQueue overlayMessage;
    private View roomTipView;
    private View clickMaskView;
    private OnlineWaitListPanel unionView;
    private int mNeedDiamondAmount;
    private LinkDragView linkDragView;
    public int bannerIndex;
    public int pageIndex;
    boolean isPlaying;
    Badge badge;
    boolean hostLoaded;
    boolean pendingReload;
    private int bubbleHeartCount2;
    private long createTime;
    private boolean hasPopup;
    private boolean hasInputOpen;
    private boolean welcomeShown;
    private int backPressState;
    Runnable hideControlsRunnable;
    private List<GiftQueue> floatingMessages;
    private boolean entranceAnimPlaying;
    private boolean carAnimPlaying;
    private boolean restoreInputPanel;
    private List<MessageBean> chatHistory;
    private boolean isDoubleSided;
    private boolean isGiftShowing;
    private List<MessageBean> chatHistory2;
    private int flowerRankType;
    Handler handler;
    private FileUtils bgmHelper;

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
                                .a((Object) "fission_live")
                                .a(new PlainResponseParser())
                                .a(new ModelCallback<PlainResponseParser>() {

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
            showGiftPanel(controlPanel.pendingGift);
            if (controlPanel.pendingGift != null) {
                showPrivateChatMute(controlPanel.pendingGift.getGid());
                CoinReporter.onGiftSent(MyApplication.getLoginInfo(1), "" + controlPanel.pendingGift.getGid());
            }
        } else {
            loadAvatar(MyApplication.getErrorMessage("" + response.code));
        }

    }

    /**
     * Quick gifts are only reported on success. On failure the server code is mapped to a message
     * and shown through loadAvatar.
     */
    void handleQuickGiftResult(PlainResponseParser response, int giftId) {
        if (response.isSuccess()) {

            CoinReporter.onGiftSent(MyApplication.getLoginInfo(1), "" + giftId);

        } else {
            loadAvatar(MyApplication.getErrorMessage("" + response.code));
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
                        handler.removeCallbacks(hideControlsRunnable);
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
            if (anchorView.isShown()) {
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
                } else if (hotView.isShown()) {
                    hotView.setVisibility(View.GONE);
                    setChatPanelVisible(true);
                    bottomPanel.setVisibility(View.VISIBLE);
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
                        VdsAgent.showToast((Toast) toast);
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
                            VdsAgent.showToast((Toast) toast);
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
        com.b.a.a.f.b_2 request = ApiRequests.sendTextMessage(bean.getMessage(), roomManager.getCurrentHost().getRoomId(), bean.getMessageType(), bean.getToUserId());
        // A request goes out only when the dispatcher reports a login and bgmHelper's ready flag
        // is set. Without the flag, the message is kept locally rather than posted.
        if (MessageDispatcher.getInstance().isLoggedIn() && bgmHelper.readyFlag().get()) {
            request.a((Object) "fission_live")
                    .a(new DanmakuResultParser())
                    .a(new ModelCallback<DanmakuResultParser>() {

                        @Override
                        protected void onSuccess(DanmakuResultParser response) {
                            if (!response.isSuccess()) {
                                switch (response.errorCode) {
                                    case 34:
                                        //禁言
                                        String muteTime = DateUtils.formatDuration(response.time);
                                        String msg = String.format(getString(R.string.live_room_mute2), muteTime);
                                        loadAvatar(msg);
                                        break;
                                    default:
                                        loadAvatar(MyApplication.getErrorMessage(response.errorCode + ""));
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
            if (MessageDispatcher.getInstance().isLoggedIn() && !bgmHelper.readyFlag().get()) {
                refreshRoomState();
            }
            // The queue keeps growing while it holds 10 or fewer entries, so it can reach 11. With
            // 10 queued, the next message is kept; once 11 are queued, further ones are dropped.
            // changeHost clears it.
            if (chatHistory2.size() <= 10) {
                chatHistory2.add(bean);
            }
        }
    }

    public void sendPaidMessage(final MessageBean bean) {
        com.b.a.a.f.b_2 request = ApiRequests.sendBarrage(bean.getMessage(), roomManager.getCurrentHost().getRoomId(), bean.getMessageType(), 1, barrage);
        if (MessageDispatcher.getInstance().isLoggedIn() && bgmHelper.readyFlag().get()) {
            request.a((Object) "fission_live")
                    .a(new DanmakuResultParser(true))
                    .a(new ModelCallback<DanmakuResultParser>() {

                        @Override
                        protected void onSuccess(DanmakuResultParser response) {
                            if (!response.isSuccess()) {
                                switch (response.errorCode) {
                                    case 34:
                                        //禁言
                                        String muteTime = DateUtils.formatDuration(response.time);
                                        String msg = String.format(getString(R.string.live_room_mute2), muteTime);
                                        loadAvatar(msg);
                                        break;
                                    // Even on this error code the barrage is dispatched to the
                                    // local danmaku view with the text returned by the server.
                                    case 7002:
                                        if (danmakuFragment != null) {
                                            danmakuFragment.dispatch(DanmakuItem.fromLocalUser(barrage, response.result.msg));
                                        }
                                        break;
                                    default:
                                        loadAvatar(MyApplication.getErrorMessage(response.errorCode + ""));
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
            if (MessageDispatcher.getInstance().isLoggedIn() && !bgmHelper.readyFlag().get()) {
                refreshRoomState();
            }
            if (chatHistory2.size() > 10) {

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
        if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {

            AnimUtil.slideOut(LiveShow.this, overlayView);
            return;
        }
        if (anchorView.isShown()) {
            controlPanel.showBalance(false);
            setChatPanelVisible(true);
        } else {
            if (hasPopup) {
                hideFacePanel();
            }
            if (hasInputOpen) {
                KeyboardUtil.hideSoftKeyboard(LiveShow.this, chatInputEdit);
            }
            if (!isGiftShowing && hotView.isShown()) {
                hotView.setVisibility(View.GONE);
                setChatPanelVisible(true);
                bottomPanel.setVisibility(View.VISIBLE);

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
        if (roomManager.moveToPrevious()) {
            controlPanel.resetExclusiveGifts();
            changeHost(false);
        }
    }

    @Override
    public void toNext() {
        Log.i("LiveFlow", "【toNext】 start ");
        if (roomManager.moveToNext()) {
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
        if (roomTipView != null) {
            roomTipView.setVisibility(View.GONE);
            handler.removeMessages(102);
        }
        // The video is dimmed while the new host loads.
        ViewCompat.setAlpha(videoContainer, 0.7F);
        roomManager.updateMode(roomManager.getCurrentHost().isVoice);
        if (roomManager.isAudioRoom()) {
            if (audioContainer != null) {
                audioContainer.setVisibility(View.VISIBLE);
                audioCoverImage.setVisibility(View.VISIBLE);
            }
        } else if (audioContainer != null) {
            audioContainer.setVisibility(View.GONE);
        }
        // Marked before the player stops, so code reading hostLoaded sees the switch as already
        // started.
        hostLoaded = true;
        // The old stream is stopped before the new address is played, so the two never play at the
        // same time.
        stopPlayer();
        if (DebugLog.ENABLED) {
            String log = "--changeHost ------------videoAddr = " + roomManager.getCurrentHost().videoAddr() + "-----getVideoAddr = "
                    + roomManager.getCurrentHost().getVideoAddr();
            DebugLog.getInstance().log("LiveShow", "LIVE_AUDIENCE", log);
        }
        playUrl(roomManager.getCurrentHost().videoAddr());
        if (chatAdapter != null) {
            chatAdapter.clear();
        }
        backgroundImage.setVisibility(View.VISIBLE);
        if (giftAnimView != null) {
            giftAnimView.onDestory();
        }
        if (bottomGiftAnim != null) {
            bottomGiftAnim.onDestory();
        }
        if (bubbleAnimator != null) {
            bubbleAnimator.clear();
        }
        if (entranceAnimator != null) {
            entranceAnimator.stop();
            entranceAnimPlaying = false;
        }
        if (carAnimHandler != null) {
            carAnimHandler.stop();
            carAnimPlaying = false;
        }
        if (chatAdapter != null) {
            chatAdapter.autoScrollPaused = false;
        }
        // Messages held for the previous host are dropped, not sent to the new one.
        if (chatHistory2 != null) {
            chatHistory2.clear();
        }
        // a different room: reset everything bound to the previous one
        if (roomManager.getCurrentHost().getRoomId() != currentRoomId2) {
            activityContainer.setVisibility(View.GONE);
            // While this flag is false, sendMessage and sendPaidMessage post nothing. They call
            // refreshRoomState instead, and text messages are held in chatHistory2.
            bgmHelper.readyFlag().set(false);
            if (roomUserManager != null) {
                roomUserManager.clear();
            }
            refreshRoomStream(currentRoomId2);
            currentRoomId2 = roomManager.getCurrentHost().getRoomId();
            enterAnimShown = false;
            welcomeShown = false;
            leftPanelView.setVisibility(View.GONE);
            rightPanelView.setVisibility(View.GONE);
            activityEntranceManager.reset();
            if (unionView != null) {
                unionView.setRoomId(currentRoomId2);
            }
            if (linkManager != null) {
                linkManager.bindRoom(currentRoomId2);
            }
            if (linkManager2 != null) {
                linkManager2.reset();
            }
            updateLinkState(2);
            closeLinkView();
        }
        ImageLoader.load(backgroundImage, ApiConstants.getImageUrl(roomManager.getCurrentHost().getPic()),
                R.drawable.icon_def_blur_bg);
        periscopeLayout.stopBubbleAnimation();
        chatHistory.clear();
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
        // Queued items marked repeat stay in floatingMessages; the others are removed once their
        // animation is dismissed. After that, the next queued item is played.
        if (floatMessage != null && !floatMessage.isRepeat()) {
            floatingMessages.remove(floatMessage);
        }
        if (overlayMessage != null && !overlayMessage.isRepeat()) {
            floatingMessages.remove(overlayMessage);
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
}
