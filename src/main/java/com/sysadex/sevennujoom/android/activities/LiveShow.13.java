package com.sysadex.sevennujoom.android.activities;
import android.animation.AnimatorSet;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.debug.DebugLog;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.MessageListAdapter;
import com.sysadex.sevennujoom.android.adapter.PrivateChatAdapter;
import com.sysadex.sevennujoom.android.bean.AwardBean;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.HostCardDialog;
import com.sysadex.sevennujoom.android.dialog.NoNetworkDialog;
import com.sysadex.sevennujoom.android.dialog.StarTaskDialog;
import com.sysadex.sevennujoom.android.dialog.UserCardDialog;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.activities2.ChestDialog;
import com.sysadex.sevennujoom.android.activities2.HostHelper;
import com.sysadex.sevennujoom.android.activities2.LiveRoomMsgHelper;
import com.sysadex.sevennujoom.android.activities2.MessageDispatcher;
import com.sysadex.sevennujoom.android.jsonbean.MessageBean;
import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;
import com.sysadex.sevennujoom.android.models.FaceModelTag;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.util.ActivityUtil;
import com.sysadex.sevennujoom.android.util.CoinReporter;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ImageLoader;
import com.sysadex.sevennujoom.android.util.OrientationManager;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.GuideManager;
import com.sysadex.sevennujoom.android.pk.newpk.PkMicHelper;
import com.sysadex.sevennujoom.android.player.ijk.api.GPLogEventListenr;
import com.sysadex.sevennujoom.android.player.ijk.api.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.recharge.RechargeManager;
import com.sysadex.sevennujoom.android.recharge.view.FastChargeView;
import com.sysadex.sevennujoom.android.servicies.GiftPackPresenter;
import com.sysadex.sevennujoom.android.servicies.LivePushManager;
import com.sysadex.sevennujoom.android.servicies.PrivateChatManager;
import com.sysadex.sevennujoom.android.servicies.RoomUserManager;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.android.views.BlastCircleProgress;
import com.sysadex.sevennujoom.android.views.ExpressionPage;
import com.sysadex.sevennujoom.android.views.GiftAnim;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.LiveFansListView;
import com.sysadex.sevennujoom.android.views.PagerSlidingTabStrip;
import com.sysadex.sevennujoom.android.views.PrivateChatView;
import com.sysadex.sevennujoom.android.views.ScrollToNextLayout;
import com.sysadex.sevennujoom.android.views.guideview.UserGuideUtil;
import com.sysadex.sevennujoom.android.views.guideview.component.LiveFollowGuide;
import com.sysadex.sevennujoom.android.views.guideview.component.LiveGiftGuide;
import com.sysadex.sevennujoom.android.views.guideview.component.LiveRechargeGuide;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.link.event.LinkStateMessage;
import com.sysadex.sevennujoom.optimize.api.RequestApi;
import com.sysadex.sevennujoom.optimize.bean.GiftPackBean;
import com.sysadex.sevennujoom.optimize.response.DanmakuResultParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.b.app.http.callback.ResponseCallback;
import com.netlib.http.core.response.HttpResponse;

import java.io.File;
import java.util.List;

/**
 * Class Note: 直播间
 *
 */
public class LiveShow extends BaseEventActivity implements MessageListAdapter.OnItemClickListener, HostCardDialog.HostCardListener,
        UserCardDialog.UserCardListener, OrientationManager.OrientationCallback, GPLogEventListenr, IFlyMediaCallback,
        RechargeManager.RechargeCallback, GiftPackPresenter.GiftPackListener, PrivateChatManager.MessageListener,
        VideoEventListener, GiftAnim.OnDismissListener, PrivateChatView.PrivateChatCallBack,
        ScrollToNextLayout.OnScrollActionListener
{
    /**
     * Static fields such as indexArray, roomIndex, forceShow and displayMode are shared by all
     * LiveShow instances and outlive any one of them.
     */
    public static int[] indexArray;
    public static final String TIME_OVER_REFRESH_FLOWER_ACTION = "TIME_OVER_2_REFRESH_FLOWER";
    public static final String HOST_POSITION_KEY = "host_position";
    public static final String HOST_ARRAY_KEY = "host_array";
    public static final String HOST_SID_KEY = "host_sid";
    public static final String SOURCE_TAG_KEY = "source_tag";
    public static final String HOST_ID_KEY = "host_id";
    public static final String HOST_CHAT_KEY = "host_chat";
    public static final String IS_AUDIO_KEY = "is_audio";
    public static final int MSG_CODE_103 = 103;
    public static final int REQUEST_CODE_LIVE = 5002;
    public static int roomIndex;
    public static boolean forceShow = false;
    public static int displayMode = 0;
    public int pageIndex;
    View normalPanelView;
    ExpressionPage expressionPage;
    View pkStartShadow;
    View pkEndShadow;
    SimpleDraweeView hostImgWithHeader;
    SimpleDraweeView hostImgCloseAnchor;
    TextView blastCurHostNumText;
    BlastCircleProgress blastProgress;
    LottieAnimationView lottieView;
    AnimatorSet animatorSet;
    boolean isCloseIcon;
    ImageView btnGiftConfigs;
    TextView coinLabel;
    Button btnAudiencePkSettings;
    FastChargeView fastChargeView;
    PagerSlidingTabStrip tabStrip;
    LivePushManager liveStreamManager;
    GiftPackPresenter awardConfigManager;
    RoomUserManager roomUserManager;
    PrivateChatManager privateChatManager;
    PrivateChatView privateChatView;
    TextView mAudienceCoinCount;
    TextView mAudienceYourCoin;
    /**
     * Field Note: 聊天对方ID
     **/
    String currentRoomId;
    private ScrollToNextLayout svgFrame;
    private FrameLayout vBottomLine;
    public HostHelper roomManager;
    private SimpleDraweeView bgImg;
    private boolean hasFaceShortcut;
    private EditText editText;
    private ImageView btnShowInput;
    private TextView mHostName;
    private ImageView ivUserCardLvIcon;
    private TextView tvFlowerNumber;
    private HeadgearAvatarView wearHeaderView;
    private View newMessageTip;
    private View btnFollow;
    private FrameLayout videoPanel;
    private FrameLayout audienceVoiceBg;
    private SimpleDraweeView audienceVoiceAnim;
    private View svEndLiveView;
    private View liveEndLayout;
    private ListView chatsView;
    private MessageListAdapter chatAdapter;
    private FrameLayout llVideoPanel;
    private TextView eggCoin;
    private ChestDialog giftDialog;
    private LinearLayout llFansListContainer;
    private PrivateChatAdapter privateChatAdapter;
    private ImageView coverView;
    private View llCenterView;
    private TextView endLiveMsg;
    private TextView endLiveHint;
    private FrameLayout shineContainer;
    private PkMicHelper pkManager;
    private ImageView btnClose;
    public int uid;
    public boolean hintShowing;
    public int bannerIndex;
    boolean hostChanged;
    File cacheFile;
    private int bubbleHeartCont;
    private boolean hasInputOpen;
    private boolean isDoubleSided;
    private boolean canSwipeNext;
    private List<MessageBean> chatHistory;
    Handler uiHandler;
    public EventSender chatClient;
    private LiveRoomMsgHelper roomBgmController;

    /**
     * Needs privateChatView to be non-null. The guide shows only when the follow button is visible
     * and the private chat is closed. Other guides are dismissed first so only one is on screen,
     * and the saved flag keeps it from showing again.
     */
    private void showFollowGuide()
    {
        if (btnFollow != null && UserGuideUtil.needLiveFollow() && btnFollow.getVisibility() == View.VISIBLE && !privateChatView.isShowing())
        {
            GuideManager.dismissAll();
            GuideManager.createTrackedGuide(btnFollow, new LiveFollowGuide()).show(LiveShow.this);
            UserGuideUtil.saveLiveFollow();
        }
    }

    private void showGiftGuide()
    {
        // Same rules as the follow guide, anchored to the video panel.
        if (llVideoPanel != null && UserGuideUtil.needLiveGift() && !privateChatView.isShowing())
        {
            GuideManager.dismissAll();
            GuideManager.createTrackedGuide(llVideoPanel, new LiveGiftGuide()).show(LiveShow.this);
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
        wearHeaderView.stillLive(host.getHeadPic(), host.headgearId, host.getUserId());
        mHostName.setText(host.getNickName());
        mAudienceCoinCount.setText("" + TextHelper.formatNumber(roomManager.getCurrentHost().getBalanceNotAccount()));
        mAudienceYourCoin.setText("" + roomManager.getCurrentHost().getTodayAffinityValue());
        tvFlowerNumber.setText(TextHelper.formatNumber(roomManager.getCurrentHost().getOnline()));
        setBgWithAnimation(ivUserCardLvIcon, roomManager.getCurrentHost().getShowDayStarNum(), true);
        // Adds a placeholder on every call, so each call adds one more.
        chatAdapter.addRoomPlaceholder();
        ImageLoader.loadUrlWithPlaceholder(bgImg, ApiConstants.resolveUrl(roomManager.getCurrentHost().getPic()), R.drawable.icon_def_blur_bg);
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
        if (svgFrame != null)
        {
            svgFrame.stopLoad();
            svgFrame.setNextAndFrontBg(roomManager.getNextHostPic(), roomManager.getFrontHostPic());
        }
    }

    private void sendBubbleHeartPeriodically()
    {
        if (MyApplication.isLoggedIn())
        {
            if (bubbleHeartCont > 0)
            {
                RequestApi.sendCommandNum(bubbleHeartCont, roomManager.getCurrentHost().getRoomId()).setTag((Object) "fission_live")
                        .setCallback(new ResponseCallback()
                        {
                            @Override
                            public void onResponse(HttpResponse httpResponse)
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
        if (videoPanel != null)
        {
            videoPanel.setVisibility(View.GONE);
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
        if (llCenterView != null && (svEndLiveView == null || svEndLiveView.getVisibility() != View.VISIBLE))
        {
            llCenterView.setVisibility(View.VISIBLE);
        }
        stopPlayer();

        if (vBottomLine != null)
        {
            vBottomLine.setVisibility(View.GONE);
        }
        if (endLiveMsg != null)
        {
            endLiveMsg.setText(getString(R.string.live_show_is_end));
        }
        if (endLiveHint != null)
        {
            endLiveHint.setVisibility(View.VISIBLE);
            // With other hosts available, the hint asks the user to swipe only when canSwipeNext
            // is set and is blank otherwise. With no other host, the text depends on login and
            // follow state.
            if (roomManager.hasOtherHost())
            {
                if (canSwipeNext)
                {
                    endLiveHint.setText(getString(R.string.host_offline_can_swipe));
                }
                else
                {
                    endLiveHint.setText("");
                }
            }
            else
            {
                if (MyApplication.isLoggedIn() && roomManager.getCurrentHost().isFavorite())
                {
                    endLiveHint.setText(getString(R.string.host_offline_has_followed));
                }
                else
                {
                    endLiveHint.setText(getString(R.string.host_offline_no_followed));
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
        if (llCenterView != null)
        {
            llCenterView.setVisibility(View.GONE);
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
            btnShowInput.setVisibility(hasFlag ? View.VISIBLE : View.GONE);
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
        if (liveEndLayout != null && liveEndLayout.getVisibility() == View.VISIBLE)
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
            if (svEndLiveView.isShown())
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
            chatClient.send(new LinkStateMessage(0, 0));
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
            coverView.setVisibility(View.VISIBLE);
        }
        else
        {
            coverView.setVisibility(View.GONE);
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
    public void onSendFailed(DanmakuResultParser pr)
    {
        switch (pr.code)
        {
            // Only code 34 produces a notice, with pr.time formatted into it. Every other failure
            // code is ignored.
            case 34:// 被禁言
                loadAvatar(String.format(getString(R.string.live_room_mute2), DateUtils.formatTime(pr.time)));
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
                        VdsAgent.showToast((Toast) toast);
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
                    editText.setText("");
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
                            VdsAgent.showToast((Toast) toast);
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
    public void stupidLog(String strout)
    {
        Log.i("FJP", strout);
    }

    public void showFansList(String queryWord)
    {
        llFansListContainer.setVisibility(View.VISIBLE);
        // The container is emptied first, so at most one fans list is attached. isDoubleSided
        // stays true until hideFansList.
        llFansListContainer.removeAllViews();
        isDoubleSided = true;
        LiveFansListView liveFansListView = new LiveFansListView(this, queryWord);

        View view = liveFansListView.getView();

        llFansListContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    public void hideFansList()
    {
        isDoubleSided = false;
        AnimUtil.hide(this, llFansListContainer);
    }

    @Override
    public void onGiftPackLoaded(GiftPackBean data)
    {
        // forceShow is static, so setting it suppresses the egg for every LiveShow instance.
        if (!forceShow)
        {
            giftDialog.showEgg(data);
        }
    }

    @Override
    public void onAwardsLoaded(List<AwardBean> rewards, GiftPackBean data)
    {
        giftDialog.onRewardsReceived(rewards, data);
        if (tabStrip != null)
        {
            tabStrip.setHasCustomDot(true);
        }
    }

    @Override
    public void onError()
    {
        giftDialog.onOpenFailed();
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
                    // a login. Otherwise they stay in chatHistory for a later call.
                    for (MessageBean bean : chatHistory)
                    {
                        sendMessage(bean);
                    }

                    // The list is cleared after the loop rather than during it. Removing inside
                    // the for-each would throw ConcurrentModificationException.
                    chatHistory.clear();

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
                svgFrame.setNextAndFrontBg(roomManager.getNextHostPic(), roomManager.getFrontHostPic());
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
                svgFrame.setNextAndFrontBg(roomManager.getNextHostPic(), roomManager.getFrontHostPic());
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
        if (roomId != 0 && roomBgmController != null)
        {
            roomBgmController.enterRoom(roomId, times);
        }
    }

    private void initGiftPanel()
    {
        // Created once and reused. Later calls keep the first awardConfigManager.
        if (giftDialog == null)
        {
            giftDialog = new ChestDialog(mActivity, shineContainer, eggCoin, awardConfigManager);
        }
    }
}
