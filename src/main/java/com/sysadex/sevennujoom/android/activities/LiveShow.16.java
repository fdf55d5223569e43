package com.sysadex.sevennujoom.android.activities;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.log.DebugLog;
import com.sysadex.sevennujoom.android.activities2.HostHelper;
import com.sysadex.sevennujoom.android.activities2.LinkManager;
import com.sysadex.sevennujoom.android.adapter.MessageListAdapter;
import com.sysadex.sevennujoom.android.bean.ChargeItem;
import com.sysadex.sevennujoom.android.bean.Coupon;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.RechargeEvents;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.player.ijk.IjkVideoView;
import com.sysadex.sevennujoom.android.player.ijk.api.GPLogEventListenr;
import com.sysadex.sevennujoom.android.player.ijk.api.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.servicies.GiftPackPresenter;
import com.sysadex.sevennujoom.android.presenter.LiveRoomPresenter;
import com.sysadex.sevennujoom.android.recharge.CouponManager;
import com.sysadex.sevennujoom.android.recharge.RechargeFlow;
import com.sysadex.sevennujoom.android.recharge.order.RechargeOrder;
import com.sysadex.sevennujoom.android.recharge.payment.GooglePayChannel;
import com.sysadex.sevennujoom.android.recharge.payment.RechargeProcess;
import com.sysadex.sevennujoom.android.recharge.view.FastChargeView;
import com.sysadex.sevennujoom.android.servicies.LivePushManager;
import com.sysadex.sevennujoom.android.servicies.PrivateChatManager;
import com.sysadex.sevennujoom.android.servicies.RoomService;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.OrientationManager;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.android.views.GiftAnim;
import com.sysadex.sevennujoom.android.views.PopFirstCharge;
import com.sysadex.sevennujoom.android.views.PopFirstChargeGuide;
import com.sysadex.sevennujoom.android.views.PrivateChatView;
import com.sysadex.sevennujoom.android.views.ScrollToNextLayout;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.link.control.LinkApplyPresenter;
import com.sysadex.sevennujoom.link.control.LiveLinkManager;
import com.sysadex.sevennujoom.link.controller.LinkController;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkResponse;
import com.sysadex.sevennujoom.link.view.LinkDragView;
import com.sysadex.sevennujoom.link.view.LinkingView;

/**
 * 直播间Activity
 */
public class LiveShow extends BaseEventActivity implements MessageListAdapter.ItemCallback,
        GiftPackPresenter.GiftPackListener, LiveRoomPresenter.Callback, OrientationManager.Listener,
        GPLogEventListenr, IFlyMediaCallback, RechargeFlow.RechargeCallback, RoomService.Listener,
        PrivateChatManager.MessageListener, VideoEventListener, GiftAnim.OnDismissListener,
        PrivateChatView.PrivateChatCallBack, ScrollToNextLayout.OnScrollActionListener {

    /* 跳转参数相关 */
    public static final String ROOM_ID_KEY = "room_id";
    public static final String HOST_ID_KEY = "host_id";
    public static final String HOST_SID_KEY = "host_sid";
    public static final String HOST_PORT_KEY = "host_port";
    public static final String HOST_POSITION_KEY = "host_position";
    public static final String HOST_ARRAY_KEY = "host_array";
    public static final String SOURCE_TAG_KEY = "source_tag"; // 来源参数

    public static final String TIME_OVER_REFRESH_FLOWER_ACTION = "TIME_OVER_2_REFRESH_FLOWER";
    public static final int MSG_CODE_103 = 103;
    public static final int REQUEST_CODE_LIVE = 5002;

    // 当前房间号
    public static int currentRoomId2;
    public static boolean forceShow = false;

    public boolean isConnected;
    public EventSender chatClient;
    public LinkManager chatHelper;
    FastChargeView rechargeView;
    RechargeProcess rechargeHelper;

    public HostHelper roomManager;
    int liveCoverState;
    int bottomAggregateState;
    LivePushManager liveStreamManager;
    AnimatorSet animatorSet;
    AnimatorListenerAdapter animatorListener;
    Handler uiHandler;
    AnimatorSet blastDisappearAnimator;
    AnimatorSet appearAnimator;
    public View danmakuView;
    // 直播多人连麦
    private LiveLinkManager linkManager2;
    private LinkController linkManager;

    private FrameLayout giftPanelFrame;
    private FrameLayout draggableFrame;
    private View bottomAnchorView;
    private View linkAnchorView;
    private LinkDragView linkDragView;

    private int linkCount;
    private LinkApplyPresenter linkStateHelper;
    public LinkingView linkingView;
    private FrameLayout bottomLinkContainer;
    private FrameLayout linkBottomContainer;
    private FrameLayout videoContainer;
    private FrameLayout audienceVoiceBg;
    private SimpleDraweeView audienceVoiceAnim;
    private View loadingView2;
    private IjkVideoView videoView;
    private FrameLayout popupAnchorLayout;
    private SimpleDraweeView frameAvatar;
    private ImageView backButtonIcon;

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

            if (backButtonIcon != null) {
                backButtonIcon.setVisibility(View.GONE);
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
            if (frameAvatar != null) {

                User.FirstRechargeInfo firstRechargeInfo = MyApplication.getCurrentUser().firstRechargeInfo;
                if (firstRechargeInfo != null && !TextUtils.isEmpty(firstRechargeInfo.quickGiftId)) {
                    // Uses the local gift's picture when it exists. Otherwise quickGiftId itself
                    // is passed as the image address.
                    GiftV3 giftV3 = new GiftV3().queryByGid(this, firstRechargeInfo.quickGiftId);
                    if (giftV3 != null && !TextUtils.isEmpty(giftV3.getPic())) {
                        ImageUtils.loadUrlWithPlaceholder(frameAvatar, ApiConstants.resolveUrl(giftV3.getPic()),
                                R.drawable.icon_room_tab_fast_default);
                    } else {
                        //direct show entrance top pic
                        ImageUtils.loadUrlWithPlaceholder(frameAvatar, MyApplication.getCurrentUser().firstRechargeInfo.quickGiftId,
                                R.drawable.icon_room_tab_fast_default);
                    }

                } else {
                    //direct show entrance top pic
                    ImageUtils.loadUrlWithPlaceholder(frameAvatar, MyApplication.getCurrentUser().firstRechargeInfo.quickGiftId,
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
                        PopFirstChargeGuide popFirstChargeGuide = new PopFirstChargeGuide(LiveShow.this, popupAnchorLayout);
                        popFirstChargeGuide.show();
                    });
                    // Written from the worker thread, without waiting for the popup to appear.
                    ConfigPrefs.putGuideBooleanDirect(showKey, false);
                }
            }).start();

        }

    }

    private PopFirstCharge firstChargePop;
    private int mNeedDiamondAmount;

    @Override
    public void onStart2() {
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
    public void showFirstChargeDialog(final String balance, final String balanceId) {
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
     * Does nothing until showFirstChargeDialog has created rechargeHelper.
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
            // This progress is closed by onStart2, onCreateFailed, onSuccess or onPurchaseFailed.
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
        giftPanelFrame.addView(linkingView);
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
        if (giftPanelFrame != null) {
            giftPanelFrame.removeAllViews();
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
            danmakuView.setVisibility(View.GONE);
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
            linkManager = new LinkController(this, chatClient, roomManager.quickStart);
            registerEventListeners(new EventListener[]{linkManager});
            linkManager.setRoomId(currentRoomId2);
        }
        if (linkStateHelper == null) {
            linkStateHelper = new LinkApplyPresenter(chatClient);
            registerEventListeners(new EventListener[]{linkStateHelper});
        }
        // The apply list is loaded only for non-quickStart rooms whose login info 3 is not "2".
        if (!roomManager.quickStart && !TextUtils.equals(MyApplication.getLoginInfo(3), "2")) {
            linkStateHelper.loadApplyList(currentRoomId2);
        }
        if (chatHelper == null) {
            chatHelper = new LinkManager(this, uiHandler, chatClient);
            registerEventListeners(new EventListener[]{chatHelper});
        }
    }

    public void onUserLogout() {
        // In quickStart a null video message ends the push. Otherwise a connected room leaves and
        // destroys the link room, and an unconnected one only stops the player.
        if (roomManager.quickStart) {
            if (DebugLog.enabled) {
                DebugLog.getLogger().log("LiveShow", "LIVE_HOST", "-----------recMsgUserLogout----endLive------recMsgUserLogout---------");
            }
            if (liveStreamManager != null) {
                liveStreamManager.onVideoMessage((MsgVideo) null);
            }
        } else {
            if (DebugLog.enabled) {
                DebugLog.getLogger().log("LiveShow", "LIVE_HOST", "-----------recMsgUserLogout----stop player------recMsgUserLogout---------");
            }
            if (isConnected) {
                if (linkManager2 != null) {
                    linkManager2.leaveRoom();
                    linkManager2.destroy();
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
                        loadingView2.setVisibility(View.GONE);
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
            loadingView2.setVisibility(View.GONE);
        }

        @Override
        public void onError(int error) {

        }
    }


}
