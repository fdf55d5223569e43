package com.sysadex.sevennujoom.android.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.debug.DebugLog;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.GiftBagPanel;
import com.sysadex.sevennujoom.android.activities2.HostHelper;
import com.sysadex.sevennujoom.android.adapter.MessageListAdapter;
import com.sysadex.sevennujoom.android.adapter.holder.RoomAdminAdapter;
import com.sysadex.sevennujoom.android.animation.BubbleAnim;
import com.sysadex.sevennujoom.android.bean.AwardBean;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.FirstChargeDialog;
import com.sysadex.sevennujoom.android.dialog.HostCardDialog;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.jsonbean.MessageBean;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgActRecGift;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgAdminChange;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgBadgeMarquee;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgBlastTemplateAct;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgBox;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgCardTop;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgChatMessage;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgDiamond;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgExit;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgFace;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgFirstSendGift;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgFollow;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgHostTask;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgKick;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLightHeart;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLightShare;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLink;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLivingPause;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgModifyTopic;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgMute;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgPkChangeConfig;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgReciveExclusiveGift;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomTask;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgSendGift;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgSignalHint;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgTemplateAct;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgUnionNamed;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;
import com.sysadex.sevennujoom.android.jsonbean.message.RoomMessage;
import com.sysadex.sevennujoom.android.pk.newpk.PkMicHelper;
import com.sysadex.sevennujoom.android.player.ijk.api.GPLogEventListenr;
import com.sysadex.sevennujoom.android.player.ijk.api.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder;
import com.sysadex.sevennujoom.android.servicies.GiftPackPresenter;
import com.sysadex.sevennujoom.android.servicies.LivePushManager;
import com.sysadex.sevennujoom.android.servicies.PrivateChatManager;
import com.sysadex.sevennujoom.android.servicies.RoomUserManager;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.android.topcard.VitalityCardController;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.OrientationManager;
import com.sysadex.sevennujoom.android.views.GiftAnim;
import com.sysadex.sevennujoom.android.views.PeriscopeLayout;
import com.sysadex.sevennujoom.android.views.PrivateChatView;
import com.sysadex.sevennujoom.android.views.ScrollToNextLayout;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LiveShow extends BaseEventActivity implements
		MessageListAdapter.ChatActionListener, FirstChargeDialog.ChargeClickListener,
		HostCardDialog.HostCardListener, OrientationManager.OrientationCallback,
		GPLogEventListenr, IFlyMediaCallback, RechargeCallbackHolder.RechargeCallback,
		GiftPackPresenter.GiftPackCallback, PrivateChatManager.MessageListener, VideoEventListener,
		GiftAnim.OnDismissListener,
		PrivateChatView.PrivateChatCallBack, com.sysadex.sevennujoom.android.views.ScrollToNextLayout.OnScrollActionListener {

	public static final String HOST_ID_KEY = "host_id";
	public static final String HOST_ARRAY_KEY = "host_array";
	public static final String HOST_POSITION_KEY = "host_position";
	public static final String SOURCE_TAG_KEY = "source_tag";

	public static final int REQUEST_CODE_LIVE = 5002;
	public static final int MSG_CODE_103 = 103;
	public static final String TIME_OVER_REFRESH_FLOWER_ACTION = "TIME_OVER_2_REFRESH_FLOWER";


	/**
	 * Static field, shared across all LiveShow instances.
	 */
	public static int currentRoomId2;
	public int pendingCount;
	public boolean hintShowing;
	public HostHelper roomManager;
	public boolean isConnected;
	public static boolean forceShow = false;
	TextView affinityText;
	private View loadingView2;
	LivePushManager liveStreamManager;
	GiftPackPresenter awardConfigManager;
	RoomUserManager roomUserManager;
	private MessageListAdapter chatAdapter;
	private GiftBagPanel controlPanel;
	SimpleDraweeView avatarView;
	RecyclerView userListView;
	RoomAdminAdapter adminAdapter;
	View emptyView2;
	private TextView endedMessageText, endedHintText;
	private PeriscopeLayout periscopeLayout;
	private BubbleAnim bubbleAnim;
	private VitalityCardController topCardView;
	private FrameLayout bottomFrame;
	private FrameLayout audienceVoiceBg;
	private SimpleDraweeView audienceVoiceAnim;
	private ImageView starIcon;
	/** pk房间管理器 */
	private PkMicHelper pkManager;
	/** 公会房间 */
	private LiveUnionHelper unionHelper;
	/**
	 * Static field, so its value is shared by every LiveShow instance and outlives each one.
	 */
	public static String adminType = "0";
	private List<String> adminIds;

	/**
	 * With forceShow on, the link URL is applied for every link message, whatever its connect
	 * type.
	 */
	private void onLinkChanged(final MsgLink msg) {
		if (forceShow) {
			if (liveStreamManager != null) {
				liveStreamManager.applyLinkUrl(msg, roomManager.getCurrentHost());
			}
		}
		
		Logger.info("PIiRoomMediaEngine", "-----------------接收连麦状态变更socket----2");
		
		// Only connect type 1 drives the PK helper. Change type 1 brings the opponent online and 0
		// stops PK; other values do nothing.
		if (msg.getConnectType() == 1) {
			Logger.info("PIiRoomMediaEngine", "-----------------接收连麦状态变更socket----3");
			if (msg.getChangeType() == 1) {
				Logger.info("PIiRoomMediaEngine", "-----------------接收连麦状态变更socket----4");
				if (pkManager != null) pkManager.onOpponentOnline(msg);
			} else if (msg.getChangeType() == 0) {
				if (pkManager != null) pkManager.onStop();
			}
		}
	}

	private void handleExclusiveGift(final MsgReciveExclusiveGift msg) {
		// Exclusive gifts are dropped when no PK helper exists.
		if (msg == null || pkManager == null) return;
		pkManager.onExclusiveGift(msg);
	}

	private void handlePkConfig(final MsgPkChangeConfig msg) {
		if (msg == null) return;
		if (pkManager != null) pkManager.onConfigChanged(msg);
		// Config changes with ast above 2 clear the PK gift pictures from the panel.
		if (msg.getAst() > 2) {
			controlPanel.clearPkGiftPics();
		}
	}

	private int flowerRankType;

	public void onUnionNamed(final MsgUnionNamed msg) {
		// Only naming events for the current host are applied. The fid is stored only when the
		// union helper exists.
		if (msg.getHostId() == roomManager.getCurrentHost().getUserId()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (unionHelper != null) {
						unionHelper.onUnionNamed(msg);
						flowerRankType = msg.getFid();
					}
				}
			});
		}
	}

	public void setUnionFid(int fid) {
		flowerRankType = fid;

	}

	public void showBadgeMarquee(final MsgBadgeMarquee msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bubbleAnim != null) {
					bubbleAnim.show(msg);
				}
			}
		});
	}

	public void refreshPosition() {
		// Posted to the UI thread because this may be called from a socket callback thread.
		runOnUiThread(() -> showUnionView(currentRoomId2));
	}

	public void onCardTop(final MsgCardTop msg) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The top card animation and chat line apply only to the current room, but the
				// bubble is shown for every room.
				if (roomManager.getCurrentHost().getRoomId() == msg.getRi()) {
					if (topCardView != null) topCardView.startAnimation(msg.getRp(), msg.getRn());
					if (chatAdapter != null) chatAdapter.addTopCardMessage(msg);
				}
				if (bubbleAnim != null) bubbleAnim.show(msg);
			}
		});
	}
	private void handleAwardBox(MsgBox msg) {
		List<AwardBean> awards2 = new ArrayList<AwardBean>();
		// A lastSelectedId of -1 means no award config is selected, so the list stays empty and
		// the awards keep their own images.
		if (awardConfigManager != null && awardConfigManager.lastSelectedId != -1) {
			awards2 = awardConfigManager.getAwardList(awardConfigManager.lastSelectedId);
		}

		for (AwardBean newAward2 : msg.getAwards()) {
			for (AwardBean configAward2 : awards2) {
				// An award takes its image from the first config entry with the same type and
				// special value. Later matches are skipped.
				if (newAward2.getType() == configAward2.getType() && newAward2.getSpecial() == configAward2.getSpecial()) {
					newAward2.setImage(configAward2.getImage());
					break;
				}
			}
		}
		if (bubbleAnim != null) bubbleAnim.show(msg);
	}
	void handleDiamond(MsgDiamond msg) {
		if (isCurrentRoom(msg.getRoomId())) {
			// Room users are keyed by the user id as a string.
			String userId = "" + msg.getUserId();
			int nums = msg.getNum();
			int currentDiamond = roomManager.getCurrentHost().getDiamondNum();
			// Both the total and monthly diamond counts grow by the gift amount. For example, 100
			// diamonds plus a message with num 5 gives 105, and the month total and the sender's
			// total also grow by 5.
			roomManager.getCurrentHost().setDiamondNum(currentDiamond + nums);
			roomManager.getCurrentHost().setDiamondMonthNum(roomManager.getCurrentHost().getDiamondMonthNum() + nums);
			RoomUser user = roomUserManager.findUser(userId);
			if (user != null) {
				String userName = user.getUserName();
				int vip = user.getVipValue();
				int fansLevel = user.getFansLevel();
				String headPic = user.getHeadPic();
				user.setTotalDiamond(nums + user.getTotalDiamond());
			}

		}
	}
	private void showFansScore(MsgFirstSendGift msg) {
		affinityText.setText(msg.todayFansScore + "");
	}
	private void handleFansLevel(MsgFirstSendGift msg) {
		RoomUser user = roomUserManager.findUser(msg.getUserId() + "");
		if (user != null) {
			if (user.getFansLevel() != msg.getFansLevel()) {
				user.setFansLevel(msg.getFansLevel());
				chatAdapter.updateFansLevel(user);

			}
			// A first gift that makes the user a fan at a level above 0 adds one fan to the host
			// and posts a type 8 chat line.
			if (msg.isIsFirst() && msg.getFansLevel() > 0) {
				// 有效粉丝数+1
				roomManager.getCurrentHost().setFansNum(roomManager.getCurrentHost().getFansNum() + 1);
				// 显示用户成为本房间粉丝
				String msgContent = String.format(getString(R.string.chat_msg_became_host_fans),
						user.getUserName(), roomManager.getCurrentHost().getNickName());
				MessageBean message = new MessageBean();
				message.setMessage(msgContent);
				message.setUserName(user.getUserName());
				message.setUserId(user.getUserId());
				message.setVip(user.getVipValue());
				message.setType(8);
				chatAdapter.recordNewMessage(message);
			}

			// 更新自己的亲密度后显示
			if (MyApplication.getLoginInfo(1).equals(String.valueOf(msg.getUserId())) && msg.getFansLevel() > 0) {
				Toast toast = Toast.makeText(
						LiveShow.this,
						String.format(getString(R.string.chat_msg_user_fans_level_update), msg.getFansLevel(),
								roomManager.getCurrentHost().getNickName()), Toast.LENGTH_SHORT);
				// Toast.makeText returns a Toast, so this instanceof test always holds and the
				// toast is always shown through VdsAgent.showToast; the plain show() branch is
				// never taken.
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast((Toast) toast);
				}
			}

			// 是否满足亲密度满级
			if (msg.levelIsTen()) {
				String content = "";
				if (MyApplication.getLoginInfo(1).equals(String.valueOf(msg.getUserId())) && msg.getFansLevel() > 0) {
					content = String.format(getString(R.string.chat_msg_user_fans_level_update), msg.getFansLevel(),
							roomManager.getCurrentHost().getNickName());
				} else {

					RoomUser userTemp = roomUserManager.findUser(msg.getUserId() + "");
					if (userTemp != null && msg.getFansLevel() > 0) {
						content = String.format(getString(R.string.chat_msg_fans_level_update),
								userTemp.getUserName(), msg.getFansLevel(), roomManager.getCurrentHost().getNickName());
					} else {
						return;
					}

				}

				MessageBean message = new MessageBean();
				message.setMessage(content);
				// The chat line uses the user found at the start of the method, not userTemp.
				message.setUserId(user.getUserId());
				message.setType(9);
				chatAdapter.recordNewMessage(message);
			}

		}
	}

	private void handleRoomTask(MsgRoomTask msg) {
		if (msg.taskIsDone()) {
			// The daily star counter and the monthly star count each go up by one before the star
			// icon is redrawn.
			roomManager.getCurrentHost().starNum++;
			roomManager.getCurrentHost().setMonthStarNum(roomManager.getCurrentHost().getMonthStarNum() + 1);
			setBgWithAnimation(starIcon, roomManager.getCurrentHost().getShowDayStarNum(), true);
		}
	}

	private void handleHostTask(MsgHostTask msg) {
		// Only unfinished host tasks post a progress line, of type 10.
		if (!msg.taskIsDone()) {
			String content = String.format(getString(R.string.chat_msg_host_level_will_update), msg.getSchedule());
			MessageBean message = new MessageBean();
			message.setMessageType(msg.getType());
			message.setType(10);
			message.setMessage(content);
			chatAdapter.recordNewMessage(message);
		}
	}


	public void handleLivingPause(MsgLivingPause msg) {
		// In quick-start mode the pause messages are ignored here, since 300037 ends the live
		// instead.
		if (roomManager.quickStart) return;
		if (msg == null) return;

		if (msg.getState() == 0) {
			showLiveEnded();
			endedHintText.setVisibility(View.GONE);
			endedMessageText.setText(getString(R.string.living_pause));
			if (bottomFrame != null) bottomFrame.setVisibility(View.GONE);
		} else {
            loadingView2.setVisibility(View.GONE);

			if (bottomFrame != null) bottomFrame.setVisibility(View.VISIBLE);
			if (DebugLog.enabled) {
				DebugLog.getInstance().log(
						"LiveShow",
						"LIVE_AUDIENCE",
						"---------recLivingPause ------------videoAddr = " + roomManager.getCurrentHost().videoAddr()
								+ "-----getVideoAddr = " + roomManager.getCurrentHost().getVideoAddr());
			}
			// When already connected, only the voice-room overlay is restored. Otherwise playback
			// is restarted from the current host's video address.
			if (isConnected) {
				if (roomManager.isVoice()) {
					audienceVoiceBg.setVisibility(View.VISIBLE);
					audienceVoiceAnim.setVisibility(View.VISIBLE);
				}
			} else {
				playUrl(roomManager.getCurrentHost().videoAddr());
			}



		}
	}

	void handleAdminChange(MsgAdminChange msg) {
		if (MyApplication.isLoggedIn()) {
			String userId = "" + msg.getToUserId();
			boolean admin = msg.isToRoomAdmin();
			RoomUser user = roomUserManager.findUser(userId);
			if (admin) {
				if (user != null) {
					user.setRoomAdmin(true);
					user.setAdminType("3");
					roomUserManager.addOnlineUser(user);
					adminAdapter.notifyDataSetChanged();
				}
			} else {
				if (user != null) {
					user.setRoomAdmin(false);
					user.setAdminType("0");
					roomUserManager.removeOnlineUser(userId);
				}
				// The admin list is swapped for the empty view once no online users remain after a
				// removal.
				if (roomUserManager.getOnlineUsers().size() < 1) {
					userListView.setVisibility(View.GONE);
					emptyView2.setVisibility(View.VISIBLE);
				} else {
					adminAdapter.notifyDataSetChanged();
					userListView.setVisibility(View.VISIBLE);
					emptyView2.setVisibility(View.GONE);
				}
			}

			// The logged-in user's own admin state is mirrored into the static adminType, using
			// "3" for admin and "0" for none.
			if (MyApplication.getLoginInfo(1).equals(userId)) {
				if (admin) {
					adminType = "3";
					Toast toast = Toast.makeText(this, getString(R.string.admin_set_by_host), Toast.LENGTH_LONG);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast((Toast) toast);
					}
				} else {
					adminType = "0";
					roomUserManager.removeOnlineUser(userId);
					Toast toast = Toast.makeText(this, getString(R.string.admin_unset_by_host), Toast.LENGTH_LONG);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast((Toast) toast);
					}
				}
			}
		}
	}


	/** 消息是否是当前房间 */
	boolean isCurrentRoom(int id) {
		// Defaults to true. Only a room id mismatch returns false, and the mismatch is logged.
		boolean ret = true;
		if (id != roomManager.getCurrentHost().getRoomId()) {
			Logger.info("devlog", " 房间id 不匹配 CUR_ID " + roomManager.getCurrentHost().getRoomId() + " rec_id " + id);
			ret = false;
		}
		return ret;
	}

	/** 用户关注主播 */
	void handleFollow(MsgFollow msg) {
		if (isCurrentRoom(msg.getRoomId())) {
			String userId = "" + msg.getUserId();
			int state = msg.getState();
			// The follow count is replaced with the server's total, not incremented, so repeated
			// or out-of-order messages cannot make it drift.
			roomManager.getCurrentHost().setFavoriteCount(msg.getFollowNum());
			RoomUser user = roomUserManager.findUser(userId);
			if (chatAdapter != null && user != null && state == 0) {

				// 每个用户的关注消息只显示一次
				if (adminIds.contains(userId)) {
					return;
				} else {
					adminIds.add(userId);
				}
				chatAdapter.addSocketMessage(msg, 5, user);
			}
		}
	}

	/** 用户分享房间 */
	void handleLightShare(MsgLightShare msg) {
		Logger.debug("LiveShow", "recMsgShare-----");
		if (isCurrentRoom(msg.getRoomId())) {
			String userId = "" + msg.getUserId();
			int state = msg.getState();
			// The share count goes up for every share message in this room, but a chat line is
			// added only for state 0 and a known user.
			roomManager.getCurrentHost().sharedNum++;
			RoomUser user = roomUserManager.findUser(userId);
			if (chatAdapter != null && user != null && state == 0) {
				chatAdapter.addSocketMessage(msg, 4, user);
			}
		}
	}

	private void handleLightHeart(MsgLightHeart msg) {
		if (!isCurrentRoom(msg.getRoomId())) return;
		int total = msg.getNumber();
		// 跳过自己发出的爱心
		if ((MyApplication.getCurrentUser() == null || !(msg.getUserId() + "").equals(MyApplication.getLoginInfo(1)))
				&& periscopeLayout != null) {
			Random rand = new Random();
			// Picks an image index in the range 0 to TOTAL_IMG_NUM - 1.
			int index = rand.nextInt(PeriscopeLayout.TOTAL_IMG_NUM);
			periscopeLayout.addOtherHeart(index, total);
		}
	}

	/** 回包接收 */
	void dispatchSocketMessage(Object object, int cmdId) {
		Logger.info("devlog", "----recSocketMsg----cmdId:" + cmdId);

		// Several command ids share one handler. Unknown ids fall to the default case and are
		// dropped.
		switch (cmdId) {
			case 300001:
				handleUserJoin((RoomUser) object);
				break;
			case 300002:
				handleUserExit((MsgExit) object);
				break;
			case 300003:
			case 300004:
			case 300005:
				handleVideo((MsgVideo) object);
				break;
			case 300006:
			case 300007:
				handleChatMessage((MsgChatMessage) object);
				break;
			case 300008:
			case 300057:
				handleSendGift((MsgSendGift) object);
				break;
			case 300009:
				handleDiamond((MsgDiamond) object);
				break;
			case 300010:
			case 300012:
				handleMute((MsgMute) object);
				break;
			case 300014:
			case 300015:
				handleKick((MsgKick) object);
				break;
			case 300016:
			case 300017:
				handleAdminChange((MsgAdminChange) object);
				break;
			case 300018:
				handleLightShare((MsgLightShare) object);
				break;
			case 300019:
				String topic = ((MsgModifyTopic) object).getTopic();
				// The topic notice goes to chat before the host's stored topic is updated.
				if (chatAdapter != null) chatAdapter.addTopicModifiedNotice(topic, roomManager.getCurrentHost().getHeadPic());
				roomManager.getCurrentHost().setTopic(topic);
				break;
			case 300022:
			case 300023:
				// While the PK mic is active, pause and resume messages go only to the PK helper,
				// and the normal audience pause screen is not touched.
				if (pkManager != null && pkManager.isMic) pkManager.onLivingPause((MsgLivingPause) object);
				else handleLivingPause((MsgLivingPause) object);
				break;
			case 300024:
			case 300025:
				handleFollow((MsgFollow) object);
				break;
			case 300026:
				MsgSignalHint msg = (MsgSignalHint) object;
				if (msg.getState() == 1) {
					// Signal state 1 shows the poor-network notice while a hint is showing, and
					// otherwise the mute icon. Any other state hides the icon.
					if (hintShowing) showNetworkPoor();
					else setMuteIconVisible(true);
				} else {
					setMuteIconVisible(false);
				}

				break;
			case 300027:
				handleLightHeart((MsgLightHeart) object);
				break;
			case 300037:
				// The keep-live end message is only acted on in quick-start mode; otherwise it is
				// ignored. A null MsgVideo is passed to the push manager as the end signal.
				if (roomManager.quickStart) {
					LiveRoomEvents.endLiveBySocket();
					if (DebugLog.enabled) {
						DebugLog.getInstance().log(
								"LiveShow",
								"LIVE_HOST",
								"------------FissionLivePushManager---endLive------ROOM_KEEP_LIVE---cmd:300037------");
					}
					if (liveStreamManager != null) liveStreamManager.onVideoMessage((MsgVideo) null);

				}
				break;
			case 300038:
				bindSentGiftInfo((MsgFace) object);
				break;
			case 300039:
				applyGiftBalance((MsgFace) object);
				break;
			case 300040:
				showReceivedGift((MsgFace) object);
				break;
			case 300041:
			case 300043:
			case 300044:
			case 600004:
				if (bubbleAnim != null) bubbleAnim.show((RoomMessage) object);
				break;
			case 300042:
				MsgActRecGift act = (MsgActRecGift) object;
				chatAdapter.addActivityMessage(act);
				break;

			case 300045:
				// 所有礼物活动消息的模板消息
				handleTemplateAct((MsgTemplateAct) object);
				break;
			case 300046:
				handleAwardBox((MsgBox) object);
				break;
			case 300056:
				// 领取的房间任务
				handleRoomTask((MsgRoomTask) object);
				break;
			case 300059:
				showFansScore((MsgFirstSendGift) object);
				break;
			case 300062:
				onLinkChanged((MsgLink) object);
				break;
			case 700002:
				handlePkConfig((MsgPkChangeConfig) object);
				break;
			case 700003:
				handleExclusiveGift((MsgReciveExclusiveGift) object);
				break;
			case 700004:
				handleBlastTemplateAct((MsgBlastTemplateAct) object);
				break;
			default:
				// ignore
				break;
		}
	}
}
