package com.sysadex.sevennujoom.android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.debug.DebugLog;
import com.sysadex.haahi.R;
import com.sysadex.image.FrescoUtils;
import com.sysadex.sevennujoom.android.activities2.GiftBagPanel;
import com.sysadex.sevennujoom.android.activities2.HostHelper;
import com.sysadex.sevennujoom.android.activities2.MessageDispatcher;
import com.sysadex.sevennujoom.android.adapter.MessageListAdapter;
import com.sysadex.sevennujoom.android.adapter.holder.RoomAdminAdapter;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.FirstChargeDialog;
import com.sysadex.sevennujoom.android.dialog.HostCardDialog;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.player.ijk.api.GPLogEventListenr;
import com.sysadex.sevennujoom.android.player.ijk.api.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder;
import com.sysadex.sevennujoom.android.servicies.GiftPackPresenter;
import com.sysadex.sevennujoom.android.servicies.LivePushManager;
import com.sysadex.sevennujoom.android.servicies.PrivateChatManager;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.util.CoinReporter;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.util.OrientationManager;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.views.GiftAnim;
import com.sysadex.sevennujoom.android.views.PopLianMaiGuide;
import com.sysadex.sevennujoom.android.views.PrivateChatView;
import com.sysadex.sevennujoom.android.views.ScrollToNextLayout;
import com.sysadex.sevennujoom.android.views.guideview.UserGuideUtil;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.link.control.LiveLinkManager;
import com.sysadex.sevennujoom.optimize.bean.StoreGood;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.sysadex.sevennujoom.optimize.response.PlainResponseParser;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;
import com.growingio.android.sdk.agent.VdsAgent;

public class LiveShow extends BaseEventActivity implements MessageListAdapter.ChatActionListener,
        FirstChargeDialog.ChargeClickListener, HostCardDialog.HostCardListener,
        OrientationManager.OrientationCallback, GPLogEventListenr, IFlyMediaCallback,
        RechargeCallbackHolder.RechargeCallback,
        GiftPackPresenter.GiftPackListener, PrivateChatManager.MessageListener, VideoEventListener,
        GiftAnim.OnDismissListener, PrivateChatView.PrivateChatCallBack, ScrollToNextLayout.OnScrollActionListener {





    public static final String TIME_OVER_REFRESH_FLOWER_ACTION = "TIME_OVER_2_REFRESH_FLOWER";
    public static final String HOST_POSITION_KEY = "host_position";
    public static final String HOST_ARRAY_KEY = "host_array";
    public static final String HOST_SID_KEY = "host_sid";
    public static final String SOURCE_TAG_KEY = "source_tag";
    public static final String HOST_ID_KEY = "host_id";
    public static final String HOST_PORT_KEY = "host_port";
    public static final String ROOM_ID_KEY = "room_id";

    public static final String KEY_CANCEL_UID = "cancel_uid";

    public static final int MSG_CODE_103 = 103;
    public static final int MSG_CODE_5001 = 5001;
    public static final int REQUEST_CODE_LIVE = 5002;


    /**
     * Static, so the value is shared by every LiveShow instance for the life of the process.
     */
    public static int currentRoomId2 = 0;

    // Stream Manager
    LivePushManager liveStreamManager;
    RoomAdminAdapter adminAdapter;
    GiftPackPresenter giftPackPresenter;


    private TextView anchorText;

    EditText chatEdit;
    EditText etInput;
    RadioGroup giftNumRadioGroup;
    TextView affinityText;


    Handler uiHandler;

    int lastIndex;
    View emptyView;
    AnimatorSet animatorSet;

    private LiveLinkManager linkManager2;

    private FrameLayout liveVideoContainer;
    private FrameLayout bottomLinkContainer;

    private FrameLayout extraFrame;
    private SimpleDraweeView avatarImage;
    private View mGiftCoinIcon;
    private GiftBagPanel controlPanel;

    private SimpleDraweeView hostBadgeImage;
    private TextView hostBadgeText;
    private View hideView;
    private View centerView;
    private RelativeLayout loadingView;

    private View endLiveView;
    private FrameLayout clearScreenContainer;

    private FrameLayout bannerFrame;

    private ImageView levelImage;
    private ImageView mCountdownImageTwo;
    private ImageView crownImage;
    private int mNeedDiamondAmount;
    private String mLastGiftUrl;

    public boolean isConnected;
    private FrameLayout linkBottomContainer;
    private View giftArrowImage;
    RelativeLayout attentionGuideLayout;
    private String lastLocation;

    public HostHelper roomManager;
    private String mTopic;
    private ProgressBar mLoadingProgress;

    /**
     * The topic is read before the network check, so it is captured even when starting fails.
     */
    private void startLiveStreaming2() {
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
                    linkManager2 = liveStreamManager.startAudienceLink(this,
                            roomManager.getCurrentHost().getRoomId(), roomManager.getAgoraToken(), this, liveVideoContainer, bottomLinkContainer);
                    registerEventListeners(new EventListener[]{linkManager2});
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
        if (crownImage == null || mCountdownImageTwo == null || levelImage == null) {
            return;
        }

        PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.0f);
        PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.0f);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);

        ObjectAnimator objectAnimator5 =
                ObjectAnimator.ofPropertyValuesHolder(crownImage, pvhSX, pvhSY, pvhAlpha);
        objectAnimator5.setDuration(1000);

        objectAnimator5.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                crownImage.setVisibility(View.GONE);
                bannerFrame.setVisibility(View.GONE);
                // The live UI is revealed only if the end-of-live view is not on screen when the
                // crown finishes.
                if (!endLiveView.isShown()) {
                    clearScreenContainer.setVisibility(View.VISIBLE);
                    if (roomManager.isVoice()) {
                        extraFrame.setBackgroundResource(R.drawable.bg_voice_room_default);
                        avatarImage.setVisibility(View.VISIBLE);
                        FrescoUtils.loadResourceAutoPlay(avatarImage, R.drawable.anim_voice, true);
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
                crownImage.setVisibility(View.VISIBLE);
                mCountdownImageTwo.setVisibility(View.GONE);
                levelImage.setVisibility(View.GONE);
            }
        });

        ObjectAnimator objectAnimator6 =
                ObjectAnimator.ofPropertyValuesHolder(mCountdownImageTwo, pvhSX, pvhSY, pvhAlpha);
        objectAnimator6.setDuration(1000);

        objectAnimator6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                levelImage.setVisibility(View.GONE);
                mCountdownImageTwo.setVisibility(View.GONE);
                crownImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mCountdownImageTwo.setVisibility(View.VISIBLE);
                levelImage.setVisibility(View.GONE);
                crownImage.setVisibility(View.GONE);
            }
        });

        ObjectAnimator objectAnimator7 =
                ObjectAnimator.ofPropertyValuesHolder(levelImage, pvhSX, pvhSY, pvhAlpha);
        objectAnimator7.setDuration(1000);

        objectAnimator7.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                levelImage.setVisibility(View.GONE);
                mCountdownImageTwo.setVisibility(View.GONE);
                crownImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                levelImage.setVisibility(View.VISIBLE);
                mCountdownImageTwo.setVisibility(View.GONE);
                crownImage.setVisibility(View.GONE);

            }
        });
        AnimatorSet animSet = new AnimatorSet();
        animSet.playSequentially(objectAnimator7, objectAnimator6, objectAnimator5);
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
                Toast toast2 = Toast.makeText(this, String.format(getString(R.string.stream_failed_to_live), errorCode),
                        Toast.LENGTH_SHORT);
                if(!(toast2 instanceof Toast)) {
                    toast2.show();
                }else {
                    VdsAgent.showToast(toast2);
                }
                break;
            default:
                Toast toast3 = Toast.makeText(this, getString(R.string.failed_to_open_streaming), Toast.LENGTH_SHORT);
                if(!(toast3 instanceof Toast)) {
                    toast3.show();
                }else {
                    VdsAgent.showToast(toast3);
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
        Animation animBack2 = AnimationUtils.loadAnimation(this, R.anim.anim_switch_camera_back);
        animBack2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation animFront2 = AnimationUtils.loadAnimation(LiveShow.this, R.anim.anim_switch_camera_front);
                view.startAnimation(animFront2);
            }
        });
        view.startAnimation(animBack2);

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
        ObjectAnimator animator = ObjectAnimator.ofFloat(emptyView, View.TRANSLATION_Y, emptyView.getBottom(),
                emptyView.getBottom() - emptyView.getHeight());
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The chosen count is copied into chatEdit only when the slide-in ends. An id not
                // listed leaves the text unchanged.
                switch (giftNumRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.radio_num_1:
                        chatEdit.setText("1");
                        break;
                    case R.id.radio_num_7:
                        chatEdit.setText("10");
                        break;
                    case R.id.radio_num_77:
                        chatEdit.setText("100");
                        break;
                    case R.id.radio_num_777:
                        chatEdit.setText("999");
                        break;
                    case R.id.radio_num_177:
                        chatEdit.setText("777");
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
        ObjectAnimator animator = ObjectAnimator.ofFloat(emptyView, View.TRANSLATION_Y, emptyView.getBottom()
                - emptyView.getHeight(), emptyView.getBottom());
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                emptyView.setVisibility(View.GONE);
            }

        });
        animator.start();
    }


    // send package gift
    private void sendPackageGift(final GiftV3 gift) {
        // The stock check compares against controlPanel.useNum as it stands before this call,
        // because the count in chatEdit is only re-read and stored a few lines below.
        if (gift.packageNum < controlPanel.useNum) {
            loadAvatar(getString(R.string.bag_num_not_enough));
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
            num = Integer.parseInt(VdsAgent.trackEditTextSilent(chatEdit).toString());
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
            loadAvatar(MyApplication.getErrorMessage(response.code + ""));
        }
    }

    /**
     * 展示已经标示好的待送礼物
     */
    void showGiftPanel(GiftV3 pendingGift) {
        controlPanel.pendingGift = pendingGift;
        controlPanel.showPanel(false);
        setChatPanelVisible(true);
        String url = ApiConstants.resourceBaseUrl + pendingGift.getPic();
        hostBadgeText.setText("x " + controlPanel.useNum);
        // The image is fetched again only when the gift URL changes, so repeating the same gift
        // does not reload it.
        if (!mLastGiftUrl.equals(url)) {
            ImageUtils.loadUrl(hostBadgeImage, url);
            mLastGiftUrl = url;
        }

        hideView.setVisibility(View.VISIBLE);

        if (pendingGift.getPayType() == 1) {
            mGiftCoinIcon.setBackgroundResource(R.drawable.icon_diamond);
        } else {
            mGiftCoinIcon.setBackgroundResource(R.drawable.icon_coin);
        }
        if (pendingGift.isPackageGift) {
            mGiftCoinIcon.setVisibility(View.GONE);
            anchorText.setVisibility(View.GONE);
        } else {
            mGiftCoinIcon.setVisibility(View.VISIBLE);
            anchorText.setText((pendingGift.getPrice() * controlPanel.useNum) + "");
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
            controlPanel.showPanel(false);
            return;
        }

        // Restarts the same 3-second message 102 timer as showGiftPanel, even when nothing ends up
        // being sent.
        uiHandler.removeMessages(102);
        uiHandler.sendEmptyMessageDelayed(102, 3000l);

        final GiftV3 gift = controlPanel.pendingGift;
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
            controlPanel.showPanel(false);
            return;
        }

        // Sending is dropped silently while the message connection reports it is not logged in.
        if (!MessageDispatcher.getInstance().isLoggedIn()) {
            return;
        }
        EventLogger.logClick("live", "sendGift");
        controlPanel.showPanel(false);
        KeyboardUtil.hideSoftKeyboard(this, chatEdit);
        setChatPanelVisible(true);
        int count;
        try {
            count = Integer.parseInt(VdsAgent.trackEditTextSilent(chatEdit).toString());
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
        controlPanel.pendingGift = gift;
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
}
