package com.sysadex.sevennujoom.android.activities;

import android.animation.AnimatorSet;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sysadex.haahi.R;
import com.sysadex.log.DebugLog;
import com.sysadex.sevennujoom.android.activities2.GiftBagPanel;
import com.sysadex.sevennujoom.android.activities2.HostHelper;
import com.sysadex.sevennujoom.android.activities2.LiveRoomMsgHelper;
import com.sysadex.sevennujoom.android.adapter.ChatUserAdapter;
import com.sysadex.sevennujoom.android.adapter.MessageListAdapter;
import com.sysadex.sevennujoom.android.adapter.PrivateChatAdapter;
import com.sysadex.sevennujoom.android.animation.BubbleAnimation;
import com.sysadex.sevennujoom.android.animation.CarAnimationHandler;
import com.sysadex.sevennujoom.android.animation.EntranceAnimator;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.ConfirmCallback;
import com.sysadex.sevennujoom.android.dialog.FirstChargeDialog;
import com.sysadex.sevennujoom.android.dialog.HostCardDialog;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.gift.GiftMessage;
import com.sysadex.sevennujoom.android.gift.GiftQueueItem;
import com.sysadex.sevennujoom.android.jsonbean.MessageBean;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgChatMessage;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgExit;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgKick;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgMute;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgSendGift;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.player.ijk.IjkVideoView;
import com.sysadex.sevennujoom.android.player.ijk.api.FlyRtmpPlayer;
import com.sysadex.sevennujoom.android.player.ijk.api.GPLogEventListenr;
import com.sysadex.sevennujoom.android.player.ijk.api.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder;
import com.sysadex.sevennujoom.android.servicies.GiftPackPresenter;
import com.sysadex.sevennujoom.android.servicies.LivePushManager;
import com.sysadex.sevennujoom.android.servicies.PrivateChatManager;
import com.sysadex.sevennujoom.android.servicies.RoomUserManager;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.OrientationManager;
import com.sysadex.sevennujoom.android.views.GiftAnim;
import com.sysadex.sevennujoom.android.views.PagerSlidingTabStrip;
import com.sysadex.sevennujoom.android.views.PrivateChatView;
import com.sysadex.sevennujoom.android.views.ScrollToNextLayout;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.link.control.LiveLinkManager;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.UserPackageParser;
import com.sysadex.sevennujoom.union.UnionAnimations;
import java.util.List;

public class LiveShow extends BaseEventActivity
        implements MessageListAdapter.ChatActionListener, FirstChargeDialog.ChargeClickListener,
        HostCardDialog.HostCardListener, OrientationManager.OrientationCallback, GPLogEventListenr,
        IFlyMediaCallback, RechargeCallbackHolder.RechargeCallback,
        GiftPackPresenter.GiftPackListener, PrivateChatManager.MessageListener, VideoEventListener,
        GiftAnim.OnDismissListener, PrivateChatView.PrivateChatCallBack,
        ScrollToNextLayout.OnScrollActionListener {

    public static final String HOST_POSITION_KEY = "host_position";

    public static final String HOST_ARRAY_KEY = "host_array";

    public static final String HOST_SID_KEY = "host_sid";

    public static final String SOURCE_TAG_KEY = "source_tag";

    public static final String HOST_ID_KEY = "host_id";

    public static final String HOST_CHAT_KEY = "host_chat";

    public static final String ROOM_ID_KEY = "room_id";

    public static final String TIME_OVER_REFRESH_FLOWER_ACTION = "TIME_OVER_2_REFRESH_FLOWER";

    public static final int MSG_CODE_103 = 103;
    public static final int REQUEST_CODE_LIVE = 5002;

    public static boolean isLandscape;
    public static int globalIndex;
    public static String adminType = "0";

    public int currentScreenDirection;
    public int bannerIndex;

    public HostHelper roomManager;

    private LiveRoomMsgHelper bgmHelper;
    TextView balanceText;
    private TextView onlineCountText;
    private TextView barrageToggleText;
    private LinearLayout barrageLayout;
    private EditText chatInputEdit;
    private View bottomIconsBar;
    private View hotView;
    private View newMessageTip;
    private ViewGroup carParent;
    private CarAnimationHandler carAnimView;
    private BubbleAnimation bubbleAnim;
    private EntranceAnimator cardHelper;
    private IjkVideoView videoView;
    private FlyRtmpPlayer rtmpPlayer;
    private FrameLayout bottomFrame;
    private LiveLinkManager linkManager2;
    LottieAnimationView lottieView;
    AnimatorSet animatorSet;
    int viewState;
    PagerSlidingTabStrip tabStrip;
    View anchorView;
    ChatUserAdapter messageAdapter;
    Handler uiHandler;
    PrivateChatManager privateChatManager;
    PrivateChatView privateChatView;
    LivePushManager liveStreamManager;
    String chattingUserId;

    private GiftBagPanel controlPanel;
    RoomUserManager roomUserManager;
    private MessageListAdapter chatAdapter;
    private String cachedSid;
    private boolean carShown;
    private boolean enterAnimShown;
    private boolean privateChatShowing;

    private GiftAnim giftAnimView;
    private GiftAnim bottomGiftAnim;

    private GiftQueueItem floatMessage;
    private GiftQueueItem overlayMessage;

    private List<GiftQueueItem> floatingMessages;

    private PrivateChatAdapter privateChatAdapter;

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
                            if (!enterAnimShown && cardHelper != null) {
                                cardHelper.enqueue(user);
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
                if (cardHelper != null && user.animation != UnionAnimations.AnimationKinds.AnimationKind.getValue()) {
                    cardHelper.enqueue(user);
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
            bgmHelper.sendHostKeepAlive(roomManager.getCurrentHost().getRoomId() + "");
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
                    || (video.isLink())) {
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
                                        linkManager2.joinRoomAsAudience(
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
        if (privateChatShowing) {
            hotView.setVisibility(View.GONE);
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
        String sfrom = message.getUserId() + "";
        Logger.debug("tag_chat", "----recMsgChat1----uid:" + sfrom);
        // The private chat manager gets the first chance at the message. If it consumes it, the
        // message never reaches the public chat. The unread tip appears only for messages from
        // others, and only while the unread count is above zero.
        if (privateChatManager.handleIncomingMessage(message)) {
            Logger.debug("tag_chat", "----recMsgChat5----");
            if (!sfrom.equals(MyApplication.getLoginInfo(1))) {// 不是自己的消息
                if (privateChatManager != null && privateChatManager.getTotalUnreadCount() > 0) {
                    HostCardDialog.hasNewMessage = true;
                    newMessageTip.setVisibility(View.VISIBLE); // 如果未读过就显示
                }
            }
            Logger.debug("tag_chat", "----recMsgChat7--");
            return;
        }
        boolean isSelf = sfrom.equals(MyApplication.getLoginInfo(1));
        if (isSelf && MyApplication.getCurrentUser() != null) {
            // Our own family info is filled from the first message only while the badge URL is
            // empty. Badges are overwritten on every own message.
            if (MyApplication.getCurrentUser().familyInfo != null) {
                if (TextUtils.isEmpty(MyApplication.getCurrentUser().familyInfo.getBadgeUrl())) {
                    MyApplication.getCurrentUser().familyInfo.setBadgeUrl(message.familyBadge);
                    MyApplication.getCurrentUser().familyInfo.setLevel(message.familyLevel);
                    MyApplication.getCurrentUser().familyInfo.setDuties(message.familyIdentity);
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
                "----recMsgChat2----uid:" + sfrom + ",myuid" + MyApplication.getLoginInfo(1));
        // 不在直播间中的用户，需要加载用户信息列表中拉取信息后再显示新消息
        roomUserManager.fetchUser(sfrom, message.getUserType(), message.getRoomId(),
                new RoomUserManager.FetchCallback() {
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
                roomManager.getCurrentHost().uptaeWhenRecGift(givingCoins);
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
            roomUserManager.fetchUser(msgGift.userId, msgGift.userIdType, msgGift.getRoomId(),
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
            if (bubbleAnim != null && giftV3.getPlayType() != 1) {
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
                enqueueGift(false, floatingMessages, msgGift, currentTime);
            }

        }

    }

    /**
     * 选择礼物直送还是放进等待队列，然后调用 playGiftQueue() 开始播放队列
     */
    private void enqueueGift(boolean showNow, List<GiftQueueItem> list, MsgSendGift msgSendGift,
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
            GiftQueueItem giftQueue = findGiftQueue(uid);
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
    GiftQueueItem nextQueueItem() {
        GiftQueueItem nextItem = null;

        if (floatingMessages.size() >= 1) {
            for (int x = 0; x < floatingMessages.size(); x++) {
                GiftQueueItem item = floatingMessages.get(x);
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
        GiftQueueItem item = new GiftQueueItem();
        item.setUserId(uid);
        item.getMessages().add(message);
        floatingMessages.add(item);
    }

    void showGiftImmediately(String nickName, int giftId, int giftNum, String uid, String gpic,
                             String headPic, int vipLevel, int fansLevel) {
    }

    /**
     * Scans from the end so the newest item for this user wins; null when the user has none.
     */
    GiftQueueItem findGiftQueue(String uid) {
        for (int x = floatingMessages.size() - 1; x >= 0; x--) {
            GiftQueueItem item = floatingMessages.get(x);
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
        hotView.setVisibility(View.GONE);
        bottomIconsBar.setVisibility(View.VISIBLE);
        privateChatShowing = false;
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
        if (cardHelper == null) {
            cardHelper = new EntranceAnimator(this);
        }
        if (bubbleAnim == null) {
            bubbleAnim = new BubbleAnimation(this, uiHandler);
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
    }
}
