package com.sysadex.sevennujoom.android.activities;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.sevennujoom.android.activities2.GiftBagPanel;
import com.sysadex.sevennujoom.android.activities2.HostHelper;
import com.sysadex.sevennujoom.android.activities2.LinkManager;
import com.sysadex.sevennujoom.android.adapter.ChatUserAdapter;
import com.sysadex.sevennujoom.android.adapter.MessageListAdapter;
import com.sysadex.sevennujoom.android.adapter.holder.RoomAdminAdapter;
import com.sysadex.sevennujoom.android.affinity.AffinityView;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.FirstChargeDialog;
import com.sysadex.sevennujoom.android.dialog.HostCardDialog;
import com.sysadex.sevennujoom.android.dialog.StarTaskDialog;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.events.HostLiveRoomPageEvents;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.events.MiscEvents;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.player.ijk.api.GPLogEventListenr;
import com.sysadex.sevennujoom.android.player.ijk.api.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.recharge.RechargeHelper;
import com.sysadex.sevennujoom.android.servicies.GiftPackPresenter;
import com.sysadex.sevennujoom.android.servicies.LiveActivityController;
import com.sysadex.sevennujoom.android.servicies.PrivateChatManager;
import com.sysadex.sevennujoom.android.servicies.RoomUserManager;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.android.ugc.PhotoDirsActivity;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.OrientationManager;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.views.GiftAnim;
import com.sysadex.sevennujoom.android.views.LiveShowAudiencePop;
import com.sysadex.sevennujoom.android.views.LiveShowHostPop;
import com.sysadex.sevennujoom.android.views.PrivateChatView;
import com.sysadex.sevennujoom.android.views.ScrollToNextLayout;
import com.sysadex.sevennujoom.android.views.guideview.UserGuideUtil;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.link.view.LinkingView;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.bean.EndLiveBean;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.share.ShareCallback;
import com.sysadex.sevennujoom.share.ShareDialog2;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LiveShow extends BaseEventActivity implements MessageListAdapter.ChatActionListener,
		FirstChargeDialog.ChargeClickListener, HostCardDialog.HostCardListener,
		OrientationManager.OrientationCallback, GPLogEventListenr, IFlyMediaCallback,
		RechargeHelper.RechargeCallback, GiftPackPresenter.GiftPackListener,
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

	public static final String ROOM_ID_KEY = "room_id";
	public static final String IS_AUDIO_KEY = "is_audio";
	public static final String EXTRA_AGORA_TOKEN_KEY = "extra_agora_token";
	public static final int MSG_CODE_103 = 103;
	public static final int MSG_CODE_5001 = 5001;
	public static final int REQUEST_CODE_LIVE = 5002;
	public static int currentRoomId2;
	public static boolean forceShow = false;

	String currentRoomId;
	String hostName;
	String hostNickname;
	boolean hostChanged;

	ImageView backImage;
	TextView followText;
	boolean isFullscreen;
	TextView locationText;
	ProgressBar locationProgress;
	public boolean isConnected;

	SimpleDraweeView coverImage2;
	ImageView coverImage;
	AnimatorSet animatorSet;

	Handler uiHandler;
	public HostHelper roomManager;
	public LinkManager chatHelper;
	public LinkingView linkingView;

	LiveShowHostPop hostPop;
	LiveShowAudiencePop audiencePop;

	View liveContainer;
	Badge hostBadge;
	private View firstRechargeView;
	private View promptView;
	View giftNumPanel;
	int liveStatus;

	private FrameLayout clearScreenContainer;
	RelativeLayout bottomBar;
	private View bottomBar2;
	private boolean hideLeft;
	/** 清屏按钮 */
	private ImageView clearScreenIcon;
	View overlayView;
	private MessageListAdapter chatAdapter;
	RoomUserManager roomUserManager;
	RoomAdminAdapter adminAdapter;
	LiveActivityController activityEntranceManager;
	RecyclerView userListView;
	View emptyView2;
	View headerView;
	private View followBar;
	PrivateChatManager privateChatManager;
	PrivateChatView privateChatView;
	TextView titleText;
	private View clickMaskView;
	private View attentionGuideView;// 直播头部关注引导
	SimpleDraweeView avatarView;
	private View bottomAnchorView;
	private ImageView chatInputHint;
	private View giftArrowImage;
	private AffinityView incomeRankPopup;
	private boolean canSwipeNext;
	private GiftBagPanel controlPanel;
	private View followHintView;

	private int flowerRankType;

	private EndLiveBean endLiveBean, pendingEndData;
	private boolean hasYesterdayAccount;
	private boolean isDanmakuOn;
	private int mNeedDiamondAmount;

	/** 0 visible; 1 hiden */
	private int backPressState;
	boolean pickingPhoto;

	long startTime;
	private EditText chatInputEdit;// 聊天输入框

	private boolean hasFaceShortcut;
	private boolean hasInputOpen;

	Runnable fadeOutRunnable;
	Runnable refreshRunnable;

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// ignore clicks that come within 300 ms of the previous one
		if (System.currentTimeMillis() - startTime >= 300L) {
			// Only accepted taps move the window forward. Taps repeated every 200 ms are accepted
			// at 0, 400, 800 ms and so on.
			startTime = System.currentTimeMillis();
		} else {
			return;
		}
		switch (v.getId()) {
		// 点击空白区域
			case com.sysadex.haahi.R.id.v_private_mask:
			case com.sysadex.haahi.R.id.ll_click_mask:
				onScreenTapped();
				break;
			case com.sysadex.haahi.R.id.ll_start_live:
			case com.sysadex.haahi.R.id.ll_start_live_share:
				shareRoom(null);
				break;
			case com.sysadex.haahi.R.id.tv_view_guide_liveshow_attention:
				if (null != attentionGuideView) {
					attentionGuideView.performClick();
				}
				break;
			case com.sysadex.haahi.R.id.tv_yesterday_balance:
				// A pending previous-day summary takes priority. Once it has been shown, the flag
				// is cleared, so the next tap falls through to the current summary. When no data
				// is cached, the matching fetch is issued instead (2 for the pending summary, 1
				// for the current one).
				if (hasYesterdayAccount) {
					if (pendingEndData != null && pendingEndData.dataInfo != null) {
						showEndLiveStats(pendingEndData, false);
						// This is cleared only after the summary is shown. If the data is still
						// missing, the flag stays set and the next tap fetches again.
						hasYesterdayAccount = false;
					} else {
						fetchEndLiveInfo(2);
					}
				} else if (endLiveBean != null && endLiveBean.dataInfo != null) {
					showEndLiveStats(endLiveBean, true);
				} else {
					fetchEndLiveInfo(1);
				}
				break;

			case com.sysadex.haahi.R.id.iv_close:
				LiveRoomEvents.clickReturn();
				// In quick-start mode, closing goes through the linking view when one exists, or
				// otherwise through the exit dialog. In any other mode the room is left at once:
				// the host is marked changed, playback stops, the link state is updated and the
				// watch time is reported, in that order.
				if (roomManager.quickStart) {
					if (linkingView != null) {
						linkingView.closeLinking(1);
					} else {
						showExitDialog();
					}
				} else {
					hostChanged = true;
					stopPlayer();
					updateLinkState(2);
					reportWatchDuration();
				}
				break;
			case com.sysadex.haahi.R.id.iv_ugc_share:
				MiscEvents.clickUgcShare();
				shareRoom(null);
				break;
			case com.sysadex.haahi.R.id.iv_ugc_avatar:
				pickingPhoto = true;
				startActivity(new Intent(this, PhotoDirsActivity.class));
				break;

			case com.sysadex.haahi.R.id.iv_common_avatar:
				EventLogger.logClick("live", "hostCard");
				LiveRoomEvents.clickHostCard();
				showUserCard(null, roomUserManager.findUser("" + roomManager.getCurrentHost().getUserId()), false);
				break;

			case com.sysadex.haahi.R.id.img_host_star:
			case com.sysadex.haahi.R.id.view_host_star:
				if (null != followHintView && followHintView.getVisibility() == View.VISIBLE) {
					followHintView.setVisibility(View.GONE);
				}
				EventLogger.logClick("live", "starTask");
				StarTaskDialog.getInstance(this).showTask(roomManager.getCurrentHost().getRoomId(), roomManager.quickStart);
				break;


			case com.sysadex.haahi.R.id.iv_ugc_close:
				MiscEvents.clickUgcClose();
				reportWatchDuration();
				break;
			case com.sysadex.haahi.R.id.btn_pgc_endcast:
			case com.sysadex.haahi.R.id.iv_end_live_to_home_btn:
			case com.sysadex.haahi.R.id.btn_ugc_endcast:
			case com.sysadex.haahi.R.id.iv_start_live_close:
				reportWatchDuration();
				break;
			case com.sysadex.haahi.R.id.btn_send_msg:
				sendChatMessage();
				break;
			case com.sysadex.haahi.R.id.ll_live_recharge:
				LiveRoomEvents.clickRecharge();
				EventLogger.logClick("live", "balance");
			if (!MyApplication.isLoggedIn()) {
				IntentLauncher.openLogin(this);
				} else {
					showRechargePanel(0);

					mNeedDiamondAmount = 0;

					String markKey;
					// The red-dot flag is stored per logged-in user by appending the login id to
					// the key. It falls back to the plain key when there is no current user
					// object.
					if (MyApplication.getCurrentUser() != null) {
						markKey = "key_recharge_red_dot" + MyApplication.getLoginInfo(1);
					} else {
						markKey = "key_recharge_red_dot";
					}
					ConfigPrefs.putGuideBooleanAlt(this, markKey, false);
					controlPanel.refreshRechargeDot();

				}
				break;

			case com.sysadex.haahi.R.id.fl_live_bottom_share1:
			case com.sysadex.haahi.R.id.ll_host_cart_share:
				LiveRoomEvents.clickShare();
				shareRoom(null);
				break;
			case com.sysadex.haahi.R.id.iv_pgc_endcast_share:
			case com.sysadex.haahi.R.id.iv_ugc_endcast_share:
				shareEndcast();
				break;

			case com.sysadex.haahi.R.id.fl_live_bottom_recharge1: {
				// Only a user whose first recharge is complete goes straight to gifting. A null
				// user gets the first-charge dialog.
				if (MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().isFinishFirstRecharge()) {
					sendGift();
				} else {
					LiveRoomEvents.clickFirstTopUp();
					FirstChargeDialog chargeDialog = new FirstChargeDialog(this);
					chargeDialog.setChargeListener(this);
					chargeDialog.show();
				}
				break;
			}

			case com.sysadex.haahi.R.id.iv_first_recharge_go: {
				LiveRoomEvents.clickFirstRechargeGo();
				FirstChargeDialog chargeDialog = new FirstChargeDialog(this);
				chargeDialog.setChargeListener(this);
				chargeDialog.show();
				// The dialog opens whether or not the banner is visible. The balance and banner
				// state change only while the banner is on screen.
				if (firstRechargeView != null && firstRechargeView.isShown()) {
					controlPanel.showBalance(false);
					updateFirstRechargeView(true);
				}
				break;
			}


			case com.sysadex.haahi.R.id.iv_chat:
				LiveRoomEvents.clickMessage();
				// 请求输入焦点
				chatInputEdit.requestFocus();
				// 打开系统键盘
				KeyboardUtil.showSoftKeyboard(this, chatInputEdit);

				if (hasFaceShortcut) {
					chatInputHint.setVisibility(View.VISIBLE);
				} else {
					chatInputHint.setVisibility(View.GONE);
				}
				clickMaskView.setVisibility(View.VISIBLE);
				break;

			case com.sysadex.haahi.R.id.btn_live_gift_send:
				sendGiftFromInput();
				break;

			case com.sysadex.haahi.R.id.btn_live_show_gift_buy:
				LiveRoomEvents.clickGiftBuy();
				controlPanel.buyGift();
				break;

			case com.sysadex.haahi.R.id.btn_live_show_replace:
				controlPanel.replaceGift();
				break;

			case com.sysadex.haahi.R.id.fl_gift_arrow_parent:
				if (giftNumPanel.getVisibility() != View.VISIBLE) {
					showGiftNumPanel();
				} else {
					hideGiftNumPanel();
				}
				break;

			case com.sysadex.haahi.R.id.fl_live_bottom_aggregate1:
				showAudiencePopup(v);
				break;

			case com.sysadex.haahi.R.id.fl_live_bottom_aggregate_host1:
				showHostPopup(v);
				break;

			case com.sysadex.haahi.R.id.fl_live_bottom_fullscreen1:
				LiveRoomEvents.clickScreenRotation();
				if (isPortraitMode()) {
					setLandscapeMode(true);
				} else {
					setLandscapeMode(false);
				}
				break;

			case com.sysadex.haahi.R.id.fl_live_bottom_gift1:
				LiveRoomEvents.clickGift();
				if (MyApplication.getCurrentUser() != null) {
					ConfigPrefs.putGuideBooleanAlt(this, "key_gift_red_dot", false);
					controlPanel.refreshGiftDot();
				}
				openGiftBox();
				break;

			case com.sysadex.haahi.R.id.fl_live_bottom_lian_mai1:
				HostLiveRoomPageEvents.clickInviteList();
				if (chatHelper != null) {
					chatHelper.showLinkView();
				}
				break;

			case com.sysadex.haahi.R.id.fl_live_bottom_switch_camera1:
				animateSwitchCamera(v);
				break;

			case com.sysadex.haahi.R.id.fl_face_icon:
				toggleChatInput();
				break;

			case com.sysadex.haahi.R.id.iv_private_chat_close:// 关闭聊天sb界面
				chatInputEdit.setText("");
				if (hasInputOpen) {
					KeyboardUtil.hideSoftKeyboard(this, chatInputEdit);
				}
				hideFacePanel();
				resetPrivateChat();
				break;

			case com.sysadex.haahi.R.id.btn_expression:

				toggleChatInput();
				break;

			case com.sysadex.haahi.R.id.fl_live_chat_parent:
				onScreenTapped();
				break;

			case com.sysadex.haahi.R.id.back:
				overlayView.setVisibility(View.GONE);
				break;
			case com.sysadex.haahi.R.id.ll_to_chat_sb:
				ChatUserAdapter adapter = new ChatUserAdapter(this, privateChatManager.getConversationUsers());
				privateChatView.lvPrivateChatUsers.setAdapter(adapter);
				privateChatView.showOrHideChatingList();
				break;

			case com.sysadex.haahi.R.id.fl_start_live_pgc:
				if (hasInputOpen) {
					KeyboardUtil.hideSoftKeyboard(this, chatInputEdit);
				}
				break;
			case com.sysadex.haahi.R.id.ll_live_chat_msg_notify:
				chatAdapter.scrollToBottom();
				break;
		case com.sysadex.haahi.R.id.edit_gift_num_input:
				headerView.setVisibility(View.GONE);
			clickMaskView.setVisibility(View.VISIBLE);

			isDanmakuOn = true;
				break;
			case com.sysadex.haahi.R.id.iv_signal_hint_icon:
				showNetworkPoor();
				setMuteIconVisible(false);
				break;
			case com.sysadex.haahi.R.id.ll_resend_gift:
				AnimUtil.bounce(findViewById(com.sysadex.haahi.R.id.tv_gift_sender));

				sendSelectedGift();
				break;
			case com.sysadex.haahi.R.id.clear_screen_mask:
				showClearScreenIcon();
				Logger.debug("", "clear_screen_mask");
				break;
			case com.sysadex.haahi.R.id.layout_activity_entrance:
				activityEntranceManager.openCommonTemplate(currentRoomId2, roomManager.getCurrentHost());
				break;
			case com.sysadex.haahi.R.id.blast_layout_activity_entrance:
				activityEntranceManager.openBlastTemplate(currentRoomId2, roomManager.getCurrentHost());
				break;

			case com.sysadex.haahi.R.id.layout_income_coin:
				EventLogger.logClick("live", "topRank");
				LiveRoomEvents.clickTopRank();
				showIncomeRank();
				break;
			case com.sysadex.haahi.R.id.iv_clear_screen_view:
				toggleClearScreen();
				break;
			case com.sysadex.haahi.R.id.iv_ugc_loc:
				// The location toggle is the inverse of isFullscreen.
				setLocationEnabled(isFullscreen ? false : true);
				resolveUgcTitle();
				// When a session id is present, it replaces the location text and hides the
				// progress spinner. When it is empty, both are left as they were.
				if (!TextUtils.isEmpty(MyApplication.sessionId)) {
					locationProgress.setVisibility(View.GONE);
					locationText.setText(MyApplication.sessionId);
				}
				break;


			default:
				break;
		}
	}

	private void toggleClearScreen() {
		// 横屏才有这功能
		if (!isPortraitMode()) {

		clearScreenIcon.setVisibility(View.VISIBLE);
		clearScreenIcon.setAlpha(1f);
			// The pending fade is cancelled so the icon stays fully opaque after this tap. Only
			// the clearing branch schedules a new hide.
			uiHandler.removeCallbacks(fadeOutRunnable);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) followBar.getLayoutParams();
			// hideLeft is true while the screen is cleared. It is flipped only after the branch
			// below, because the branch reads the old value.
			if (hideLeft) {
				// //////// Open screen ////////
				showControls(); // display controls
				clearScreenIcon.setBackgroundResource(com.sysadex.haahi.R.drawable.icon_clear_screen);
				clearScreenContainer.setVisibility(View.VISIBLE);
				// The follow bar is 170 dp tall with the screen open and 16 dp when cleared. The
				// new height takes effect only through the setLayoutParams call after the branch.
				lp.height = ScreenUtils.dipToPxWithContext(this, 170.0F);
			} else {
				// //////// Clear screen ////////
				uiHandler.removeCallbacks(refreshRunnable);
				// Orientation tracking is turned off while the screen is cleared.
				OrientationManager.getInstance().disable();
				clearScreenIcon.setBackgroundResource(com.sysadex.haahi.R.drawable.icon_open_screen);
				clearScreenContainer.setVisibility(View.GONE);
				lp.height = ScreenUtils.dipToPxWithContext(this, 16.0F);
				ScreenUtils.setLowProfile(this, true);
				postHideTask();
				EventLogger.logClick("liveshow", "clearScreen");
			}

			followBar.setLayoutParams(lp);
			hideLeft = !hideLeft;
		}
	}

	private void showClearScreenIcon() {
		// The old fade is cancelled before a new one is posted, so only one is pending and the
		// icon gets the full delay counted from this tap.
		uiHandler.removeCallbacks(fadeOutRunnable);
		clearScreenIcon.setVisibility(View.VISIBLE);
		clearScreenIcon.setAlpha(1f);

		postHideTask();
	}

	private void showControls() {
		// The pending refresh is cancelled before postShowTask, so only one is queued.
		uiHandler.removeCallbacks(refreshRunnable);

		ScreenUtils.setLowProfile(this, false);
		bottomBar2.setVisibility(View.VISIBLE);
		bottomAnchorView.setVisibility(View.VISIBLE);
		clearScreenIcon.setVisibility(View.VISIBLE);
		// Matches the field's encoding: 0 means controls are visible, and hideControls sets 1.
		backPressState = 0;

		postShowTask();
	}

	private void hideControls() {
		ScreenUtils.setLowProfile(this, true);
		bottomBar2.setVisibility(View.GONE);
		bottomAnchorView.setVisibility(View.GONE);
		if (audiencePop != null && audiencePop.isShowing()) {
			audiencePop.dismiss();
		}
		clearScreenIcon.setVisibility(View.GONE);
		backPressState = 1;
	}

	private void openGiftBox() {
		UserGuideUtil.saveLiveGift();
		EventLogger.logClick("live", "giftBox");
		controlPanel.showBalance(true);
		// This resets the gift-count arrow to point up.
		ViewCompat.setRotation(giftArrowImage, 0.0F);
		clickMaskView.setVisibility(View.VISIBLE);

		if (UserGuideUtil.needLiveRecharge()) {
			showRechargeGuide();
		}
	}

	private void showHostPopup(View view) {
		LiveRoomEvents.clickGroup();

		boolean hasDot = controlPanel.hasCustomStoreDot();

		// A new popup is built on every tap, so state from the previous popup, including its click
		// listener, is not carried over.
		hostPop = new LiveShowHostPop(this);
		hostPop.setDotVisable(hasDot);

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		LiveShowHostPop pop = hostPop;
		// The popup sits 4.5 dp left of the anchor and its bottom edge is 8 dp above the anchor's
		// top. For example, at 2 px per dp with the anchor at (300, 1800) and a 200 px popup: x =
		// 300 − 9 = 291 and y = 1800 − 200 − 16 = 1584.
		int x = location[0] - ScreenUtils.dpToPx(4.5f);
		int y = location[1] - hostPop.getHeight() - ScreenUtils.dpToPx(8.0f);
		// Both branches use the same placement. A PopupWindow is shown through VdsAgent so the
		// analytics agent records it.
		if (!(pop instanceof PopupWindow)) {
			pop.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
		} else {
			VdsAgent.showAtLocation((PopupWindow) pop, view, Gravity.NO_GRAVITY, x, y);
		}
		hostPop.setPopWichClick(new LiveShowHostPop.PopWhichClick() {
			@Override
			public void whichClic(View view) {
				switch (view.getId()) {
				case com.sysadex.haahi.R.id.iv_toolbox_share_icon:
					shareRoom(null);
					break;

				case com.sysadex.haahi.R.id.rl_toolbox_gift_box:
					openGiftBox();
					break;

				default:
					break;
				}
			}
		});
	}

	private void showAudiencePopup(View view) {
		LiveRoomEvents.clickGroup();

		// As with the host popup, this one is rebuilt on every tap. The placement math is the
		// same: 4.5 dp left of the anchor and 8 dp above it.
		audiencePop = new LiveShowAudiencePop(this);

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		LiveShowAudiencePop pop = audiencePop;
		int x = location[0] - ScreenUtils.dpToPx(4.5f);
		int y = location[1] - audiencePop.getHeight() - ScreenUtils.dpToPx(8.0f);
		if (!(pop instanceof PopupWindow)) {
			pop.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
		} else {
			VdsAgent.showAtLocation((PopupWindow) pop, view, Gravity.NO_GRAVITY, x, y);
		}

		// The rotate icon follows canSwipeNext, not the current orientation.
		if (canSwipeNext) {
			audiencePop.setLandscapeIcon(com.sysadex.haahi.R.drawable.icon_to_landscape);
		} else {
			audiencePop.setLandscapeIcon(com.sysadex.haahi.R.drawable.icon_to_portrait);
		}

		// 添加点击事件
		audiencePop.setPopWichClick(new LiveShowAudiencePop.PopWhichClick() {
			@Override
			public void whichClic(View view) {
				switch (view.getId()) {
				case com.sysadex.haahi.R.id.iv_toolbox_landscape_icon:
					LiveRoomEvents.clickScreenRotation();
					// Rotation from this menu is ignored while isConnected is true. The bottom-bar
					// rotate button does not have this check.
					if (!isConnected) {
						if (isPortraitMode()) {
							setLandscapeMode(true);
						} else {
							setLandscapeMode(false);
						}

					}
					break;

				case com.sysadex.haahi.R.id.iv_toolbox_share_icon:
					LiveRoomEvents.clickShare();
					shareRoom(null);
					break;

				default:
					break;
				}
			}
		});
	}

	void showIncomeRank() {
		// The popup is created once and reused. Its constructor room id comes from the host at
		// first creation, while the room and the self-live flag are set again on every call.
		if (incomeRankPopup == null) {
			incomeRankPopup = new AffinityView(this, roomManager.getCurrentHost().getRoomId());
		}

		incomeRankPopup.setFamilyId(flowerRankType);
		// The viewer counts as the host when the login id string equals the host user id.
		// forceShow grants the same view to anyone.
		boolean isSelfLive = MyApplication.getLoginInfo(1).equals("" + roomManager.getCurrentHost().getUserId());
		incomeRankPopup.setUserIdAndLive(roomManager.getCurrentHost().getRoomId(), (forceShow || isSelfLive) ? true : false);

		ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		incomeRankPopup.attachTo(vg, layoutParams);
		incomeRankPopup.onShow();
	}

	private void refreshUserList() {
		// With no online users, only the empty view is shown and the adapter is not notified.
		if (roomUserManager.getOnlineUsers().size() < 1) {
			userListView.setVisibility(View.GONE);
			emptyView2.setVisibility(View.VISIBLE);
		} else {
			adminAdapter.notifyDataSetChanged();

			userListView.setVisibility(View.VISIBLE);
			emptyView2.setVisibility(View.GONE);
		}

		AnimUtil.slideIn(this, overlayView);
	}

	public void shareRoom(String otherUrl) {
		String roomId = "" + roomManager.getCurrentHost().getRoomId();
		MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode);

		// hostName and hostNickname are reused here to hold the share link and the share text.
		hostName = UrlBuilder.getShareUrl(roomId);
		hostNickname = getShareContent();
		// otherUrl, when not null, replaces the share text. The link stays the room's share URL.
		if (otherUrl != null) {
			hostNickname = otherUrl;
		}
		String url = ApiConstants.resourceBaseUrl
				+ roomManager.getCurrentHost().getPic();
		// The cover download is asynchronous. The share dialog below opens right away with the
		// text and the link, and the image is attached later only if a bitmap arrives.
		ImageUtils.fetchBitmap(url, new ImageUtils.BitmapCallback() {

			@Override
			public void onBitmap(Bitmap bitmap) {
				if (bitmap != null) {
					// The bitmap is written to the shared image store. A null path means the
					// insert failed, and then no image is attached.
					String path = MediaStore.Images.Media.insertImage(BaseActivity.mActivity.getContentResolver(), bitmap,
							null, null);
					if (path != null) {
						Uri uri = Uri.parse(path);

						ShareDialog2.from(LiveShow.this).withImage3(uri);
					}
				}

			}
		});
		ShareDialog2.from(this).withText3(hostNickname)
				.withLink3(hostName).withCallback3(new ShareCallback() {

					@Override
					public void onShared() {
						// hostName is read when the share completes, not when the dialog opens, so
						// a later shareRoom call changes the link that gets reported.
						ApiRequests.reportShare(roomManager.getCurrentHost().getRoomId(), hostName, "1").enqueue(
								new BaseCallback());

					}
				})
				.share();
	}
}
