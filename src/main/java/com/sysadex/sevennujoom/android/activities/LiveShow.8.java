package com.sysadex.sevennujoom.android.activities;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.debug.DebugLog;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.GiftBagPanel;
import com.sysadex.sevennujoom.android.activities2.HostHelper;
import com.sysadex.sevennujoom.android.adapter.MessageListAdapter;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.bean.PkDataRankBean;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.FirstChargeDialog;
import com.sysadex.sevennujoom.android.dialog.HostCardDialog;
import com.sysadex.sevennujoom.android.pk.ValueCallback2;
import com.sysadex.sevennujoom.android.pk.newpk.PkMicHelper;
import com.sysadex.sevennujoom.android.player.ijk.api.GPLogEventListenr;
import com.sysadex.sevennujoom.android.player.ijk.api.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder;
import com.sysadex.sevennujoom.android.servicies.GiftPackPresenter;
import com.sysadex.sevennujoom.android.servicies.LiveActivityController;
import com.sysadex.sevennujoom.android.servicies.LivePushManager;
import com.sysadex.sevennujoom.android.servicies.PrivateChatManager;
import com.sysadex.sevennujoom.android.servicies.RoomUserManager;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.android.topcard.VitalityCardController;
import com.sysadex.sevennujoom.android.util.CoinReporter;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.ImageUtils;
import com.sysadex.sevennujoom.android.util.OrientationManager;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.ScreenshotUtils;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.views.GiftAnim;
import com.sysadex.sevennujoom.android.views.PrivateChatView;
import com.sysadex.sevennujoom.android.views.ScrollToNextLayout;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.image.AvatarLoader;
import com.sysadex.sevennujoom.link.control.LiveLinkManager;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkResponse;
import com.sysadex.sevennujoom.optimize.bean.RoomInfo;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.RoomInfoParser;
import com.sysadex.sevennujoom.optimize.response.RoomUserListParser;
import com.sysadex.sevennujoom.optimize.logic.BinaryUploader;
import com.sysadex.sevennujoom.share.ShareDialog2;
import com.sysadex.sevennujoom.union.LiveUnionHelper;
import com.sysadex.sevennujoom.union.views.OnlineWaitListPanel;
import com.growingio.android.sdk.agent.VdsAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class LiveShow extends BaseEventActivity implements MessageListAdapter.ChatActionListener,
        FirstChargeDialog.ChargeClickListener, HostCardDialog.HostCardListener, OrientationManager.OrientationCallback,
        GPLogEventListenr, IFlyMediaCallback, RechargeCallbackHolder.RechargeCallback, GiftPackPresenter.GiftPackListener,
        PrivateChatManager.MessageListener, VideoEventListener, GiftAnim.OnDismissListener, PrivateChatView.PrivateChatCallBack,
        ScrollToNextLayout.OnScrollActionListener {
    public static final String TIME_OVER_REFRESH_FLOWER_ACTION = "TIME_OVER_2_REFRESH_FLOWER";
    public static final String HOST_POSITION_KEY = "host_position";
    public static final String HOST_ARRAY_KEY = "host_array";
    public static final String HOST_SID_KEY = "host_sid";
    public static final String SOURCE_TAG_KEY = "source_tag";
    public static final String HOST_ID_KEY = "host_id";
    public static final String HOST_PORT_KEY = "host_port";
    public static final String IS_AUDIO_KEY = "is_audio";
    public static final String EXTRA_AGORA_TOKEN_KEY = "extra_agora_token";
    /**
     * 0x67 is 103 in decimal, matching the name.
     */
    public static final int MSG_CODE_103 = 0x67;
    public static final int REQUEST_CODE_LIVE = 5002;
    public static int displayMode = 0;
    /**
     * Static, so the orientation is shared by every LiveShow instance. It is set from the room's
     * screen mode.
     */
    public static boolean isLandscape;
    public static int[] BG_RESOURCES;
    public static int currentRoomId2;
    SimpleDraweeView avatarView;
    LottieAnimationView lottieView;
    LiveActivityController activityEntranceManager;
    ImageView favoriteIcon;
    TextView followText;
    Button actionButton;
    RadioGroup giftNumRadioGroup;
    LivePushManager liveStreamManager;
    GiftPackPresenter awardConfigManager;
    RoomUserManager roomUserManager;
    View overlayView;
    File cacheFile;
    int liveCoverState;
    int lastIndex;
    Handler uiHandler;
    public HostHelper roomManager;
    public boolean isConnected;
    public int pendingCount;
    public boolean hintShowing;
    private LiveLinkManager linkManager2;
    private FrameLayout bottomFrame;
    private View bottomIconsBar;
    private FrameLayout giftFrame;
    private View attentionGuideView;
    private GiftBagPanel controlPanel;
    private View endLiveView;
    private ImageView actionIcon;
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
                bannerLayout = findViewById(R.id.rl_title_root);
                // The title gets a top margin of the status-bar height so it sits below the status
                // bar. This is applied only on KitKat and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
                    lps.setMargins(0, ScreenUtils.getStatusBarHeightWithContext(this), 0, 0);
                    bannerLayout.setLayoutParams(lps);
                }
                bannerText = findViewById(R.id.tv_end_live_title);
                hintText = findViewById(R.id.tv_yesterday_balance);
                audienceNumView = findViewById(R.id.tv_audience_num);
                costText = findViewById(R.id.tv_new_follower_num);
                diamondText = findViewById(R.id.tv_live_time_total);
                starCoinNumView = findViewById(R.id.tv_get_star_coin_num);
                freeGiftNumView = findViewById(R.id.tv_get_free_gift_num);
                coinNumView = findViewById(R.id.tv_get_coin_num);
                bonusText = findViewById(R.id.tv_total_star_coin_num);
                goldText = findViewById(R.id.tv_total_coin_num);
                monthLiveTimeView = findViewById(R.id.tv_total_live_time_month);
            } else {
                findViewById(R.id.iv_pgc_endcast_share).setOnClickListener(this);
                findViewById(R.id.btn_pgc_endcast).setOnClickListener(this);
                audienceNumView = findViewById(R.id.tv_pgc_audience_num);
                costText = findViewById(R.id.tv_pgc_new_follower_num);
                diamondText = findViewById(R.id.tv_pgc_live_time_total);
                starCoinNumView = findViewById(R.id.tv_pgc_get_star_coin_num);
                freeGiftNumView = findViewById(R.id.tv_pgc_get_free_gift_num);
                goldText = findViewById(R.id.tv_pgc_total_coin_num);
                monthLiveTimeView = findViewById(R.id.tv_pgc_grade);
            }
        } else {
            favoriteIcon = (ImageView) findView(R.id.iv_ugc_endcast_share);
            favoriteIcon.setOnClickListener(this);
            followText = (TextView) findView(R.id.tv_ugc_grade);
            actionButton = (Button) findView(R.id.btn_ugc_endcast);
            actionButton.setOnClickListener(this);
            audienceNumView = findViewById(R.id.tv_ugc_audience_num);
            costText = findViewById(R.id.tv_ugc_new_follower_num);
            diamondText = findViewById(R.id.tv_ugc_live_time_total);
            starCoinNumView = findViewById(R.id.tv_ugc_get_star_coin_num);
            freeGiftNumView = findViewById(R.id.tv_ugc_get_free_gift_num);
            goldText = findViewById(R.id.tv_ugc_total_coin_num);
        }
        endLiveView.setVisibility(View.GONE);
    }

    public void setChatPanelVisible(boolean pb) {
        // INVISIBLE hides the bar but keeps its layout space, so the views around it do not shift.
        if (pb) {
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
        if (actionIcon != null) {
            actionIcon.setClickable(false);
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

    private PkMicHelper pkManager;
    private LiveUnionHelper unionHelper;

    /**
     * One PkMicHelper is kept for the activity and re-initialised with every room info.
     */
    private void startPkManager(RoomInfoParser resultModel) {
        if (pkManager == null) {
            pkManager = new PkMicHelper();
        }
        pkManager.init(resultModel.roomInfo, controlPanel, uiHandler, this, liveStreamManager, pkRankCallback);
    }

    private OnlineWaitListPanel unionView;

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
            if (unionView == null) {
                unionView = new OnlineWaitListPanel(this, rid);
            } else {
                unionView.loadOnlineList();
            }
        }
    }

    /**
     * Handles a room-info reply. A null reply or missing room info only re-enables the start
     * button. Code 0 sets up the room, code 52 shows the remaining kick time and closes the
     * screen, and any other code re-enables the start button.
     */
    void onRoomInfoLoaded(RoomInfoParser parser) {
        if (parser == null || parser.roomInfo == null) {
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
            refreshLiveCover();
            initUnionManager(parser.roomInfo);
            showUnionView(parser.roomInfo.rid);
            uiHandler.sendEmptyMessage(5004);
            if (MyApplication.isProcessReady && roomManager.getCurrentHost().isCastType == 1) {
                giftFrame.setVisibility(View.VISIBLE);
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
            initGiftPanel();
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
                                linkManager2.joinRoomAsAudience(roomManager.getCurrentHost().getUserId(), parser.roomInfo.token, new LinkRoomCallback());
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
            updateHostInfo();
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
                startLiveStreaming2();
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

    void loadAvatar(String url) {
        // An empty url shows nothing. Otherwise a custom toast is shown with a size of 48 dp
        // converted to pixels.
        if (!TextUtils.isEmpty(url)) {
            ToastHelper.showCustomToast(url, ScreenUtils.dpToPxWithContext(this, 48.0F));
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

    private TextView audienceNumView, diamondText, monthLiveTimeView, starCoinNumView, goldText, coinNumView, freeGiftNumView,
            bonusText, costText;
    private TextView hintText;
    private RelativeLayout bannerLayout;
    private TextView bannerText;
    private VitalityCardController topCardView;

    void disableEndcastButton() {
        // attentionGuideView serves as the end-cast button here. It is disabled before the
        // animation, so it takes no clicks while animating.
        View endcast = attentionGuideView;
        endcast.setEnabled(false);
        AnimUtil.animate(endcast);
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
        AvatarLoader.loadDefaultAvatar(avatar, MyApplication.getLoginInfo(5));
        // The card is captured at 241 dp converted to pixels and saved as endcast.png in the app
        // directory. It is removed from the content view right after saving.
        Bitmap bitmap = ScreenshotUtils.capture(shareView, ScreenUtils.dipToPxWithContext(this, 241.0F));
        String path = ImageUtils.saveBitmapToAppDir(bitmap, "endcast.png");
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

    private TextView endedMessageText, endedHintText;
    private ValueCallback2<PkDataRankBean> pkRankCallback;
    public int bannerIndex;

}
