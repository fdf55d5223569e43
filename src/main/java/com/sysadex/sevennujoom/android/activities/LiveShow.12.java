package com.sysadex.sevennujoom.android.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.debug.DebugLog;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.HostHelper;
import com.sysadex.sevennujoom.android.activities2.LinkManager;
import com.sysadex.sevennujoom.android.adapter.MessageListAdapter;
import com.sysadex.sevennujoom.android.adapter.PrivateChatAdapter;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.FirstChargeDialog;
import com.sysadex.sevennujoom.android.dialog.HostCardDialog;
import com.sysadex.sevennujoom.android.dialog.UserCardDialog2;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.jsonbean.MessageBean;
import com.sysadex.sevennujoom.android.models.FaceModel;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder;
import com.sysadex.sevennujoom.android.servicies.GiftPackPresenter;
import com.sysadex.sevennujoom.android.servicies.PrivateChatManager;
import com.sysadex.sevennujoom.android.servicies.RoomUserManager;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.android.util.CoinReporter;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.OrientationManager;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.player.ijk.IjkVideoView;
import com.sysadex.sevennujoom.android.player.ijk.api.FlyRtmpPlayer;
import com.sysadex.sevennujoom.android.player.ijk.api.GPLogEventListenr;
import com.sysadex.sevennujoom.android.player.ijk.api.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.player.ijk.api.PlayerConstant;
import com.sysadex.sevennujoom.android.views.ExpressionPage;
import com.sysadex.sevennujoom.android.views.GiftAnim;
import com.sysadex.sevennujoom.android.views.PrivateChatView;
import com.sysadex.sevennujoom.android.views.ScrollToNextLayout;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.link.view.LinkMicPopup;
import com.sysadex.sevennujoom.optimize.bean.EndLiveBean;
import com.sysadex.sevennujoom.optimize.bean.StoreGood;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;
import com.growingio.android.sdk.agent.VdsAgent;
import java.util.ArrayList;
import java.util.List;

public class LiveShow extends BaseEventActivity
        implements MessageListAdapter.ChatActionListener, FirstChargeDialog.ChargeClickListener,
        HostCardDialog.HostCardListener, OrientationManager.OrientationCallback,
        GPLogEventListenr, IFlyMediaCallback, RechargeCallbackHolder.RechargeCallback,
        GiftPackPresenter.GiftPackListener, PrivateChatManager.MessageListener,
        VideoEventListener, GiftAnim.OnDismissListener, PrivateChatView.PrivateChatCallBack, ScrollToNextLayout.OnScrollActionListener {

    public static final String TIME_OVER_REFRESH_FLOWER_ACTION = "TIME_OVER_2_REFRESH_FLOWER";


    public static final String HOST_POSITION_KEY = "host_position";
    public static final String HOST_SID_KEY = "host_sid";
    public static final String SOURCE_TAG_KEY = "source_tag";
    public static final String KEY_CANCEL_UID = "cancel_uid";
    public static final int MSG_CODE_103 = 103;
    private boolean hasFaceShortcut;
    public static boolean isLandscape;
    public static int currentRoomId2;
    public static String adminType = "0";

    private boolean isGiftShowing;
    private UserCardDialog2 dialogHelper;
    public static boolean forceShow = false;
    private boolean isShowingGift;
    View chatInputPanel;
    private View bottomPanel;
    FrameLayout contentFrame;
    public HostHelper roomManager;
    public LinkManager chatHelper;
    public boolean isConnected;
    private boolean hasPopup;
    private boolean hasInputOpen;

    private View hotView;
    private boolean facePanelPending;
    private View chatBottomBar;

    boolean hasPopupInput;
    ExpressionPage expressionPage;
    Button sendButton;
    AnimatorSet animatorSet;
    ImageView coverImage;
    ImageView closeImage;
    ProgressBar locationProgress;
    TextView locationText;
    SimpleDraweeView coverImage2;
    private FrameLayout videoContainer;
    private FlyRtmpPlayer rtmpPlayer;
    private IjkVideoView videoView;

    RoomUserManager roomUserManager;
    Handler uiHandler;

    private View endLiveView;
    private FrameLayout liveRoomLayout;
    private TextView starCoinNumView;
    private TextView freeGiftNumView;
    private TextView goldText;
    private TextView diamondText;
    private TextView monthLiveTimeView;
    private TextView audienceNumView;
    private TextView costText;
    private ImageView emojiButton;
    PrivateChatView privateChatView;
    private PrivateChatAdapter privateChatAdapter;
    private FrameLayout audienceVoiceBg;
    private TextView coinNumView;
    private TextView bonusText;
    public static int[] BG_RESOURCES;
    PrivateChatManager privateChatManager;
    String currentRoomId;
    private TextView bannerText;
    private ImageView chatInputHint;
    private EditText chatInputEdit;
    EditText etInput;
    private TextView barrageToggleText;
    private LinearLayout barrageLayout;
    private boolean hasYesterdayAccount;
    private View loadingView2;
    private ImageView activityGuideImage;
    private ListView chatListView;
    private MessageListAdapter adapter;
    private long createTime;
    public static int displayMode = 0;
    private TextView hintText;
    private View expressionEmptyView;
    private boolean isPkRunning;
    private SimpleDraweeView audienceVoiceAnim;
    private boolean isNoticeShown;
    public int bannerIndex;
    boolean hostChanged;

    private SimpleDraweeView avatarImage;

    private View contentLayout;
    public int pendingCount;
    private View centerView;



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
                chatInputHint.setVisibility(View.VISIBLE);
            } else {
                chatInputHint.setVisibility(View.GONE);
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
            chatInputHint.setVisibility(View.GONE);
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
                bottomPanel.setVisibility(View.VISIBLE);
                if (!isGiftShowing) {
                    hotView.setVisibility(View.GONE);
                }
                setChatPanelVisible(true);
            } else if (isGiftShowing) {
                bottomPanel.setVisibility(View.VISIBLE);
            }
        }
        hasInputOpen = false;
    }

    private void hideInputPanel() {
        // Guarded so repeated calls do nothing until restoreBottomPanel clears hasInputOpen.
        if (!hasInputOpen) {
            hideFacePanel();
            hotView.setVisibility(View.VISIBLE);
            chatBottomBar.setVisibility(View.VISIBLE);
            setChatPanelVisible(false);
            bottomPanel.setVisibility(View.VISIBLE);
            hasInputOpen = true;
            facePanelPending = false;
        }
    }

    public void openUserCardById(String uid) {
        try {
            if (roomUserManager != null) {
                // The uid is also parsed as an int. A non-numeric uid throws
                // NumberFormatException, which is caught below, so no card opens. onNotFound does
                // nothing either.
                roomUserManager.fetchUser(uid, 0, Integer.parseInt(uid), new RoomUserManager.UserFetchCallback() {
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
        dialogHelper.bindUser(roomUser, roomManager.getCurrentHost(),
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
            if (chatHelper != null && chatHelper.linkView != null) {
                LinkMicPopup popup = chatHelper.linkView;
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
                hotView.setVisibility(View.VISIBLE);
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
                    users = privateChatManager.getChatUsers();
                    RoomUser temp = new RoomUser();
                    // With no chat users yet, the placeholder is filled from the current host so
                    // that users.get(0) below has an id.
                    if (users.size() == 0) {
                        temp.setUid(roomManager.getCurrentHost().getUserId() + "");
                        temp.setHeadPic(roomManager.getCurrentHost().getHeadPic());
                        temp.setUserName(roomManager.getCurrentHost().getNickName());
                    }
                    users.add(temp);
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
                if (adapter != null) {
                    adapter.addLocalMessage(messageBean);
                }
                hotView.setVisibility(View.GONE);
            }
            hideFacePanel();
            bottomPanel.setVisibility(View.VISIBLE);
            setChatPanelVisible(true);
        }
    }

    @Override
    public void engineStart(Object o) {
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
                loadingView2.setVisibility(View.GONE);
                createTime = System.currentTimeMillis();
                // The second argument to reportStreamStats is 1 when play starts, 2 at the first
                // frame, 3 on stop and 5 on error.
                reportStreamStats(0, 2, "0", "" + getVideoFps(), "0");
            }
        }
    }

    @Override
    public void engineStop(Object o) {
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
    public void enginePause(Object o) {
    }

    @Override
    public void engineResume(Object o) {
    }


    @Override
    public void engineError(Object o, int i, String s) {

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
                    String roomId = "---engineError ----videoAddr = " + roomManager.getCurrentHost().videoAddr() + "-----getVideoAddr = " + roomManager.getCurrentHost().getVideoAddr();
                    DebugLog.getInstance().log("LiveShow", "IJK_PLAYER", roomId);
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
                if (url.contains("://streamer.example") && !TextUtils.isEmpty(MyApplication.streamerIp)) {
                    // The host is replaced by the configured streamer address, and the original
                    // host name is passed back as the wsHost query parameter. The query is
                    // appended with "?", so it assumes the address has no query yet.
                    url = url.replace("streamer.example", MyApplication.streamerIp);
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
        liveRoomLayout.setVisibility(View.GONE);
        if (roomManager.isVoice()) {
            avatarImage.setVisibility(View.GONE);
        }
        centerView.setVisibility(View.GONE);
        endLiveView.setVisibility(View.VISIBLE);
        // The account banner and hint only change when the process is ready and room type is 1.
        if (MyApplication.isProcessReady && MyApplication.getRoomType(0) == 1) {
            if (isJiesuan) {
                // A zero-cross flag of 1 adds a clickable link to yesterday's account.
                // hasYesterdayAccount records that it was offered.
                if (bean != null && bean.dataInfo.zeroCrossFlag == 1) {
                    hintText.setVisibility(View.VISIBLE);
                    bannerText.setText(getString(R.string.end_live_account_this_time));
                    hintText.setText(getString(R.string.end_live_yesterday_account));
                    hasYesterdayAccount = true;
                    hintText.setOnClickListener(this);
                } else {
                    bannerText.setText(getString(R.string.end_live_account_this_time));
                    hintText.setVisibility(View.GONE);
                }
            } else {

                hintText.setVisibility(View.VISIBLE);
                bannerText.setText(getString(R.string.end_live_yesterday_account));
                hintText.setText(getString(R.string.end_live_today_account));
            }
        }

        if (bean != null) {
            if (roomUserManager != null) {
                // The live count from roomUserManager is preferred over the count in the bean.
                audienceNumView.setText(roomUserManager.getDisplayCount() + "");
            } else {
                audienceNumView.setText(bean.dataInfo.audienceNum + "");
            }
            costText.setText(bean.dataInfo.newFansNum + "");
            int onlineTime = bean.dataInfo.onlineTime;
            // In room type 1 with the process ready, this is overwritten with starNum below.
            starCoinNumView.setText(bean.dataInfo.giftBalance + "");
            freeGiftNumView.setText(bean.dataInfo.diamond + "");
            goldText.setText(bean.dataInfo.mGiftBalance + "");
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
                    bonusText.setText(mStarNum + "");
                }
                // Times are in seconds, e.g. 3725 is shown as 62 minutes and 5 seconds.
                int totalLiveTime = bean.dataInfo.mOnlineTime;
                monthLiveTimeView.setText(String.format(getString(R.string.end_live_this_month_live_time),
                        getMinutes(totalLiveTime), getSeconds(totalLiveTime)));
                diamondText.setText(String.format(getString(R.string.cast_time), getMinutes(onlineTime), getSeconds(onlineTime)));
            } else {
                diamondText.setText(String.format(getString(R.string.cast_time), getMinutes(onlineTime), getSeconds(onlineTime)));
            }
        } else {
            // With no bean, all times are shown as zero.
            if (MyApplication.getRoomType(0) == 1) {
                diamondText.setText(String.format(getString(R.string.end_live_today_live_time), 0, 0));
                monthLiveTimeView.setText(String.format(getString(R.string.end_live_this_month_live_time), 0, 0));
            } else {
                diamondText.setText(String.format(getString(R.string.cast_time), 0, 0));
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

}
