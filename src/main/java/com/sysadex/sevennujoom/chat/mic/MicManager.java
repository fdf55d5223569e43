/*
 * Manages the voice-mic side of a live room: chat events arriving in onEvent become server
 * requests made through ChatRequests, and their replies go back out as result events through the
 * EventSender. A single RtcWorkerThread carries the voice channel. It is created and awaited in
 * the constructor, joined once room user info arrives, and stopped in release. The RTC callbacks
 * are posted to the sender's handler before they change the joined state or report speaker
 * volumes. Mic state is shared with the rest of the app through RoomStore's selfStartMic and
 * localAudioOn flags, which startMic, stopMic and leaveChannel update together.
 */
package com.sysadex.sevennujoom.chat.mic;

import android.content.Context;
import android.text.TextUtils;

import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.ChatRequests;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.roomlist.ApplyUserList;
import com.sysadex.sevennujoom.chat.chat.roomlist.SpeakUserList;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionRoomUserMessage;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.uibean.MickerState;
import com.sysadex.sevennujoom.chat.message.MicApplyRelease;
import com.sysadex.sevennujoom.chat.message.MicApplyReply;
import com.sysadex.sevennujoom.chat.message.MicCountMessage;
import com.sysadex.sevennujoom.chat.message.MicEndMessage;
import com.sysadex.sevennujoom.chat.message.MicInvite;
import com.sysadex.sevennujoom.chat.message.MicNoticeMessage;
import com.sysadex.sevennujoom.chat.message.MicOrderMessage;
import com.sysadex.sevennujoom.chat.message.MicSeatMessage;
import com.sysadex.sevennujoom.chat.message.MicSettings;
import com.sysadex.sevennujoom.chat.message.MicSpeakApply;
import com.sysadex.sevennujoom.chat.message.MicStateList;
import com.sysadex.sevennujoom.chat.message.MicStatusQuery;
import com.sysadex.sevennujoom.chat.message.MicUserInfo;
import com.sysadex.sevennujoom.chat.message.MicUserName;
import com.sysadex.sevennujoom.chat.message.MicUserPair;
import com.sysadex.sevennujoom.chat.response.MicOnlineUserResponse;
import com.sysadex.sevennujoom.chat.response.MicStateResponse;
import com.sysadex.sevennujoom.chat.response.MicTokenResponse;
import com.sysadex.sevennujoom.chat.response.MicUserListResponse;
import com.sysadex.sevennujoom.chat.b.a.RtcEventListener;
import com.sysadex.sevennujoom.chat.b.a.RtcWorkerThread;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

/** 直播中的麦序 管理类 */
public class MicManager implements RtcEventListener, EventListener {

	private final static String TAG = MicManager.class.getSimpleName();

	private Context context;
	/**
	 * Receives every result event, and supplies the handler and the user level used by the
	 * requests.
	 */
	private EventSender eventPoster;
	/**
	 * Set from each 2506 event; sendMessage does nothing until it is set.
	 */
	private RoomUser roomUser;

	/**
	 * Set true only inside the posted onJoinChannel callback, and cleared by every leave; while it
	 * is true, sendMessage does not join again.
	 */
	private boolean joined = false;
	/**
	 * Uid string reported by the last successful join; case 2506 compares it with the new room
	 * user's id to decide whether to leave and rejoin.
	 */
	private String joinedUid = "";
	/**
	 * Passed to muteRemoteAudio once the channel is joined.
	 */
	private boolean publishing = false;
	/**
	 * Volume reports at or below this value are dropped, so at 0 only positive volumes are
	 * forwarded.
	 */
	private int volumeThreshold = 0;
	/**
	 * Room id read from RoomStore at construction; used for joining, leaving and the down-mic
	 * request.
	 */
	private String channelName;
	/**
	 * Room type 4 makes sendMessage join a channel named with a "g" prefix; any other value joins
	 * the plain room id.
	 */
	private int roomType = 2;

	/** 开启语音传输链接线程 */
	private RtcWorkerThread chatConnection;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文对象
	 * @param eventPoster
	 *            需要传递的回调对象
	 * @param publishing
	 *            是否音频静音
	 * @param roomType
	 *            房间类型
	 */
	public MicManager(Context context, EventSender eventPoster, boolean publishing, int roomType) {
		// The worker thread is started and awaited before the listener is registered, because
		// registration goes through getConnection().getDispatcher() and needs a live connection.
		this.context = context;
		this.eventPoster = eventPoster;
		// 链接线程
		ensureConnection();
		// 房间名称
		this.channelName = RoomStore.getRoomId();
		this.publishing = publishing;
		this.roomType = roomType;
		// 注册回到绑定
		this.getConnection().getDispatcher().addListener(this);
	}

	/**
	 * 在链接对象为空的情况下创建一个新的线程对象
	 */
	public synchronized void ensureConnection() {
		// Because of awaitReady, callers get a thread that is ready for joinChannel and dispatcher
		// calls; a second call while a connection exists does nothing.
		if (this.chatConnection == null) {
			this.chatConnection = new RtcWorkerThread(context);
			this.chatConnection.start();
			this.chatConnection.awaitReady();
		}
	}

	/**
	 * 获取线程对象
	 */
	public synchronized RtcWorkerThread getConnection() {
		return chatConnection;
	}

	/**
	 * 统一处理事件毁掉方法
	 */
	@Override
	public void onEvent(ChatEvents.Event ev) {
		// Event codes are matched as raw numbers and unlisted codes are ignored; several cases
		// cast the event to a specific message class, so a code sent with a different class throws
		// ClassCastException.
		switch (ev.getCode()) {
		case 2802:
			// The mic is opened with the notice as its token only when local audio is not already
			// on, so a repeated 2802 does nothing.
			if (!RoomStore.isLocalAudioOn()) {
				MicNoticeMessage micNoticeMessage = (MicNoticeMessage) ev;
				// 开启麦克风
				startMic(micNoticeMessage.notice);
			}
			break;
		case 1028:
			MicEndMessage micEndMessage = (MicEndMessage) ev;
			onRoleChanged(micEndMessage);
			break;
		case 3002:
			// 关闭麦克风
			leaveChannel();
			break;
		case 3003:
			eventPoster.sendEvent(ChatEvents.create(2607));
			break;
		case 2506:
			// 房间信息
			UnionRoomUserMessage roomUserMessage = (UnionRoomUserMessage) ev;
			// After 2606 is sent, a user switch is detected: if a join already happened under a
			// uid other than the new user's id, the old channel is left and joined is cleared, so
			// the sendMessage call below joins again with the new user's token.
			eventPoster.sendEvent(ChatEvents.create(2606));
			this.roomUser = roomUserMessage.user;
			if(this.joined && this.roomUser!= null && !TextUtils.isEmpty(this.joinedUid) && !this.roomUser.getUserId().equals(this.joinedUid)) {
				this.getConnection().leaveChannel(this.channelName);
				this.joined = false;
			}
			// If the manager is still joined under the same uid, sendMessage skips the join.
			this.sendMessage(this.roomUser.getAgoraToken());
			break;
		case 1029:
			onMicApply((MicInvite) ev);
			break;
		case 1035:
			onMicEnd((MicApplyRelease) ev);
			break;
		case 2803:
			onMicPermission((MicSpeakApply) ev);
			break;
		case 1033:
			onMicKick((MicUserInfo) ev);
			break;
		case 1032:
			onMicInvite((MicUserPair) ev);
			break;
		case 1034:
			onApplyResponse((MicApplyReply) ev);
			break;
		case 1040:
			onMicListRequest((MicUserName) ev);
			break;
		// 2611 asks for the mic sequence of the current channel name instead of a name carried by
		// the event.
		case 2611:
			onMicListRequest(new MicUserName(this.channelName));
			break;
		case 2502:
			onMicStateRequest((MicOrderMessage) ev);
			break;
		case 2504:
			onMicApplyListRequest((MicCountMessage) ev);
			break;
		// 5213 turns off the local mic without leaving the channel.
		case 5213:
			this.stopMic();
			break;
		default:
			break;
		}
	}

	/**
	 * 角色变化，并做相应的处理
	 */
	private void onRoleChanged(MicEndMessage micEndMessage) {
		// Types 1 and 2 stop the mic only when the ended user is the logged-in user (login info
		// 1); type 3 and any other type are ignored.
		switch (micEndMessage.endInfo.type) {
		case 1:
		case 2:
			if (micEndMessage.endInfo.userId != null && micEndMessage.endInfo.userId.equals(MyApplication.getLoginInfo(1))) {
				this.stopMic();
			}
			break;
		case 3:
		default:
			break;
		}
	}

	/**
	 * 用户上麦 统一处理方法
	 */
	private void onMicApply(MicInvite micInviteed) {
		final long startTime = System.currentTimeMillis();

		// The result is reported as a MicSettings event either way, with -1 codes and zero time on
		// failure; only a successful response opens the mic, using the Agora token the server
		// returned.
		ChatRequests.upMicro(micInviteed.userId, micInviteed.seatIndex, micInviteed.needConfirm, eventPoster.getLevel())
				.withParser(new MicTokenResponse(eventPoster)).withCallback(new ModelCallback<MicTokenResponse>() {
					@Override
					protected void onSuccess(MicTokenResponse response) {
						Logger.info(TAG, "ApplyStartMic code:" + response.code);
						eventPoster.sendEvent(new MicSettings(true, response.code, response.number, response.time));
						if (response.isSuccess()) {
							startMic(response.agoraToken);
							long currentTime = System.currentTimeMillis();
						}
					}

					@Override
					protected void onError() {
						Logger.info(TAG, "ApplyStartMic failed");
						eventPoster.sendEvent(new MicSettings(false, -1, -1, 0));
					}
				});
	}

	/**
	 * 用户下麦 统一处理方法
	 */
	private void onMicEnd(MicApplyRelease micApplyRelease) {
		// The down-mic request runs asynchronously, while the local mic is closed at once,
		// whatever the request's outcome.
		this.endMic(micApplyRelease.content);
		this.stopMic();
	}

	/**
	 * 用户下麦接口回调处理
	 * 
	 * @param channel
	 *            房间名称（id）
	 */
	private void endMic(String channel) {
		// The response body is not parsed; only the result code or the failure is logged, and no
		// event is sent.
		ChatRequests.downMicro(channel, eventPoster.getLevel()).withParser(new BaseParser() {
			@Override
			protected void parseData(String data) {

			}
		}).withCallback(new ModelCallback<BaseParser>() {
			@Override
			protected void onSuccess(BaseParser parser) {
				Logger.info(TAG, "ApplyEndMic code:" + parser.code);
			}

			@Override
			protected void onError() {
				Logger.info(TAG, "ApplyEndMic failed");
			}
		});
	}

	/**
	 * 开启麦克风上线 统一处理方法
	 */
	private void onMicPermission(MicSpeakApply micSpeakApply) {
		// The outcome goes out as a MicStatusQuery carrying the server code, or marked failed when
		// the request errors.
		ChatRequests.applyMicro(micSpeakApply.content).withParser(new BaseParser() {
			@Override
			protected void parseData(String data) {

			}
		}).withCallback(new ModelCallback<BaseParser>() {
			@Override
			protected void onSuccess(BaseParser parser) {
				Logger.info(TAG, "MicApplyPermission code:" + parser.code);
				MicStatusQuery query = new MicStatusQuery();
				query.setResultCode(parser.code);
				eventPoster.sendEvent(query);
			}

			@Override
			protected void onError() {
				Logger.info(TAG, "MicApplyPermission failed");
				MicStatusQuery query = new MicStatusQuery();
				query.setFailed();
				eventPoster.sendEvent(query);
			}
		});
	}

	/**
	 * 邀请到麦 统一处理方法
	 */
	private void onMicInvite(MicUserPair micUserPair) {
		// Passes the user level as the third argument of handleMicroApply, where onApplyResponse
		// passes its accept code.
		ChatRequests.handleMicroApply(micUserPair.fromUserId, micUserPair.toUserId, eventPoster.getLevel()).withParser(new BaseParser() {
			@Override
			protected void parseData(String data) {

			}
		}).withCallback(new ModelCallback<BaseParser>() {
			@Override
			protected void onSuccess(BaseParser parser) {
				Logger.info(TAG, "MicInvite code:" + parser.code);
			}

			@Override
			protected void onError() {
				Logger.info(TAG, "MicInvite failed");
			}
		});
	}

	/**
	 * 强制下麦 统一处理方法
	 */
	private void onMicKick(MicUserInfo micUserInfo) {
		// Only the result code or the failure is logged; no event is sent.
		ChatRequests.kickMicro(micUserInfo.userId, micUserInfo.token).withParser(new BaseParser() {
			@Override
			protected void parseData(String data) {

			}
		}).withCallback(new ModelCallback<BaseParser>() {
			@Override
			protected void onSuccess(BaseParser parser) {
				Logger.info(TAG, "MicKick code:" + parser.code);
			}

			@Override
			protected void onError() {
				Logger.info(TAG, "MicKick failed");
			}
		});
	}

	/**
	 * 确认上麦邀请 处理方法
	 */
	private void onApplyResponse(MicApplyReply reply) {
		// Agreeing maps to 1 and declining to 2; this value goes in the position where onMicInvite
		// passes the user level.
		int responseCode = reply.agree ? 1 : 2;
		ChatRequests.handleMicroApply(reply.userId, reply.targetId, responseCode).withParser(new BaseParser() {
			@Override
			protected void parseData(String data) {

			}
		}).withCallback(new ModelCallback<BaseParser>() {
			@Override
			protected void onSuccess(BaseParser parser) {
				Logger.info(TAG, "ResponseApply code:" + parser.code);
			}

			@Override
			protected void onError() {
				Logger.info(TAG, "ResponseApply failed");
			}
		});
	}

	/**
	 * 获取发言用户列表 方法
	 */
	private void onMicStateRequest(MicOrderMessage request) {
		// The result goes out as a SpeakUserList, filled with the returned users for any response
		// code and marked failed on error.
		ChatRequests.listMicros(RoomStore.getRoomId(), request.index)
				.withParser(new MicOnlineUserResponse()).withCallback(new ModelCallback<MicOnlineUserResponse>() {
					@Override
					protected void onSuccess(MicOnlineUserResponse response) {
						SpeakUserList list = new SpeakUserList();
						list.setResultCode(response.code);
						list.fillUsers(response.micUsers);
						eventPoster.sendEvent(list);
					}

					@Override
					protected void onError() {
						SpeakUserList list = new SpeakUserList();
						list.setFailed();
						eventPoster.sendEvent(list);
					}
				});
	}

	/**
	 * 获取申请上麦用户详情列表 方法
	 */
	private void onMicApplyListRequest(MicCountMessage request) {
		// Same pattern as the speaker list, but the result event is an ApplyUserList built from
		// the applicants.
		ChatRequests.listMicroApplies(RoomStore.getRoomId(), request.count).withParser(new MicUserListResponse(eventPoster))
				.withCallback(new ModelCallback<MicUserListResponse>() {
					@Override
					protected void onSuccess(MicUserListResponse response) {
						Logger.info(TAG, "MicUserApplyList code:" + response.code);
						ApplyUserList list = new ApplyUserList();
						list.setResultCode(response.code);
						list.fillUsers(response.micUsers);
						eventPoster.sendEvent(list);
					}

					@Override
					protected void onError() {
						Logger.info(TAG, "MicUserApplyList failed");
						ApplyUserList list = new ApplyUserList();
						list.setFailed();
						eventPoster.sendEvent(list);

					}
				});
	}

	/**
	 * 获取麦上用户列表 统一处理方法（头像等信息）
	 */
	private void onMicListRequest(MicUserName request) {
		ChatRequests.getMicroSequence(request.userName, eventPoster.getLevel())
				.withParser(new MicStateResponse()).withCallback(new ModelCallback<MicStateResponse>() {
					@Override
					protected void onSuccess(MicStateResponse response) {
						// Only code 0 builds a seat list; any other code, or an error, sends a
						// failed MicStateList with no list.
						if (response.code == 0) {
							List<com.sysadex.sevennujoom.chat.chat.uibean.MickerState> list = new ArrayList<MickerState>();

							// Seats 1 to maxNum are created, the first openCnt open (state 1) and
							// the rest locked (-1); for example, maxNum 8 and lockNum 2 give open
							// seats 1–6 and locked seats 7–8.
							int openCnt = response.maxNum - response.lockNum;

							for (int i = 1; i <= response.maxNum; i++) {
								MickerState micState = new MickerState(i <= openCnt ? 1 : -1);
								micState.micId = i;
								list.add(micState);
							}
							if (response.micStates != null && response.micStates.size() > 0) {
								// 在麦上的用户
								for (MickerState state : list) {
									// The matching occupied entry is found with contains and
									// indexOf, which use MickerState's equals; it is marked state
									// 2 and its user fields are copied onto the seat.
									if (response.micStates.contains(state)) {
										int idx = response.micStates.indexOf(state);
										MickerState onmicker = response.micStates.get(idx);
										onmicker.curState = 2;
										state.curState = onmicker.curState;
										state.userId = onmicker.userId;
										state.micId = onmicker.micId;
										state.userPic = onmicker.userPic;
										state.userName = onmicker.userName;
										state.vip = onmicker.vip;
										state.headgearId = onmicker.headgearId;
										state.shineSign = onmicker.shineSign;
										// If the logged-in user holds a seat, RoomStore records
										// them as on the mic with local audio off, and 2800 is
										// sent.
										if (onmicker.userId.equals(MyApplication.getLoginInfo(1))) {
											RoomStore.setSelfStartMic(true);
											RoomStore.setLocalAudioOn(false);
											eventPoster.sendEvent(ChatEvents.create(2800));
										}
									}
								}
							}
							eventPoster.sendEvent(new MicStateList(true, list));
						} else {
							eventPoster.sendEvent(new MicStateList(false, null));
						}
					}

					@Override
					protected void onError() {
						eventPoster.sendEvent(new MicStateList(false, null));
					}
				});
	}

	/**
	 * 退出房间处理方法
	 */
	private void leaveChannel() {
		// Listeners get 2607 and 2801 before the channel is left; then both RoomStore mic flags
		// and joined are cleared, so a later sendMessage can join again.
		this.eventPoster.sendEvent(ChatEvents.create(2607));
		this.eventPoster.sendEvent(ChatEvents.create(2801));
		this.getConnection().leaveChannel(this.channelName);
		RoomStore.setSelfStartMic(false);
		RoomStore.setLocalAudioOn(false);
		this.joined = false;
	}

	/**
	 * 加入语音频道
	 * 
	 * @param message
	 *            频道令牌
	 */
	public void sendMessage(String message) {
		// A join needs a channel name and room user info from a 2506 event, and happens only while
		// not already joined.
		if (!this.joined && !TextUtils.isEmpty(this.channelName) && this.roomUser != null) {
			int agoraUid = 0;
			// User types "0" and "1" both use the numeric user id as the Agora uid, and any other
			// type leaves it 0; Integer.parseInt throws NumberFormatException on a non-numeric id.
			if ("0".equals(roomUser.getUserType())) {
				agoraUid = Integer.parseInt(roomUser.getUserId());
			} else if ("1".equals(roomUser.getUserType())) {
				agoraUid = Integer.parseInt(roomUser.getUserId());
			}

			if (this.roomType == 4) {
				this.getConnection().joinChannel("g" + this.channelName, agoraUid, message);
			} else
			{
				this.getConnection().joinChannel(this.channelName, agoraUid, message );
			}
			// The mic is closed right after the join request, so the user only listens until
			// startMic opens it.
			this.getConnection().closeMic();
		}
	}

	/**
	 * 开启麦克风
	 */
	private void startMic(String notice) {
		// stopMic below mirrors this: both update the two RoomStore flags together and send 2800
		// or 2801, so listeners follow the mic state.
		this.getConnection().openMic(notice);
		RoomStore.setSelfStartMic(true);
		RoomStore.setLocalAudioOn(true);
		this.eventPoster.sendEvent(ChatEvents.create(2800));
	}

	/**
	 * 关闭麦克风
	 */
	private void stopMic() {
		this.getConnection().closeMic();

		RoomStore.setSelfStartMic(false);
		RoomStore.setLocalAudioOn(false);
		this.eventPoster.sendEvent(ChatEvents.create(2801));
	}

	/**
	 * 退出直播房间的处理方法
	 */
	public void release() {
		// The listener is removed first, so no further events reach this manager while it shuts
		// down.
		this.getConnection().getDispatcher().removeListener(this);
		// The server gets the down-mic request only when the user is on the mic.
		if (RoomStore.isSelfStartMic()) {
			this.endMic(this.channelName);
		}
		this.eventPoster.sendEvent(ChatEvents.create(2607));
		this.eventPoster.sendEvent(ChatEvents.create(2801));
		this.getConnection().leaveChannel(this.channelName);
		this.joined = false;
		// After this, getConnection returns null, and most methods here call it without a null
		// check.
		this.stopConnection();
	}

	/**
	 * 关闭链接对象
	 */
	public synchronized void stopConnection() {
		// exit asks the worker to stop; if the wait below is interrupted, the stack trace is
		// printed and the field is still cleared.
		chatConnection.exit();
		try {
			// Blocks until the worker thread has exited after exit().
			chatConnection.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		chatConnection = null;
	}

	// =====以下处理音频变化接口回调=====

	/**
	 * 加入频道成功回调
	 */
	@Override
	public void onJoinChannel(final String channel, final int uid, int elapsed) {
		// The callback is posted to the sender's handler, so joined and joinedUid change on that
		// handler's thread; the null check covers a callback that arrives after stopConnection.
		this.eventPoster.getHandler().post(new Runnable() {

			@Override
			public void run() {
				if (MicManager.this.getConnection() != null) {
					MicManager.this.getConnection().muteRemoteAudio(MicManager.this.publishing);
				}

				Logger.debug("onJoinChannelSuccess", "channel:" + channel + " uid:" + uid);

				MicManager.this.joined = true;
				// 保存用户的id不管是不是主播 都保存
				MicManager.this.joinedUid = "" + uid;
			}
		});
	}

	/**
	 * 重新加入房间
	 */
	@Override
	public void onRejoinChannel(final String channel, final int uid, int elapsed) {
		// A rejoin re-sends 2800 only when the user was on the mic, and leaves joined unchanged.
		this.eventPoster.getHandler().post(new Runnable() {

			@Override
			public void run() {
				Logger.debug("onJoinChannelSuccess", "channel:" + channel + " uid:" + uid);

				// 如果自己上麦，回调处理
				if (RoomStore.isSelfStartMic()) {
					MicManager.this.eventPoster.sendEvent(ChatEvents.create(2800));
				}
			}
		});
	}

	/**
	 * 声音离线回调
	 */
	@Override
	public void onUserOffline(int uid, int reason) {
	}

	/**
	 * 音频默认调用方法
	 */
	@Override
	public void onEvent(int evtType, Object... args) {
		// Code 8 carries an AudioVolumeInfo array in args[0], 13 posts handleRtcError, and 9
		// closes the mic.
		switch (evtType) {
		case 8:
			this.eventPoster.getHandler().post(new Runnable() {
				@Override
				public void run() {
					IRtcEngineEventHandler.AudioVolumeInfo[] speakers = (IRtcEngineEventHandler.AudioVolumeInfo[]) args[0];

					// A single entry with uid 0 is the local user's volume and is sent under the
					// logged-in id; otherwise each entry above the threshold is sent, with uid 0
					// again mapped to the logged-in id and other uids sent as their number in
					// text.
					if (speakers.length == 1 && speakers[0].uid == 0) {
						// 自己的音量变化
						if (speakers[0].volume > volumeThreshold) {
							MicManager.this.eventPoster.sendEvent(new MicSeatMessage(speakers[0].volume, MyApplication.getLoginInfo(1)));
						}
					} else
					{
						// 其他人的声音变化
						for (IRtcEngineEventHandler.AudioVolumeInfo info : speakers) {
							int uid = info.uid;
							int volume = info.volume;

							if (volume > volumeThreshold) {
								Logger.debug(TAG, "uid:" + uid + " volume:" + volume);
								if (uid == 0) {
									MicManager.this.eventPoster.sendEvent(new MicSeatMessage(volume, MyApplication.getLoginInfo(1)));
								} else
								{
									MicManager.this.eventPoster.sendEvent(new MicSeatMessage(volume, uid + ""));
								}
							}
						}
					}
				}
			});
			break;
		case 13:
			// There is no break after this case, so the code for 9 also runs, and 13 closes the
			// mic too when the user is on it.
			this.eventPoster.getHandler().post(new Runnable() {
				@Override
				public void run() {
					DensityUtil.handleRtcError(MicManager.this.context);
				}
			});
		case 9:
			// 关闭麦克风
			if (RoomStore.isSelfStartMic()) {
				this.getConnection().closeMic();

				RoomStore.setLocalAudioOn(false);

				this.eventPoster.sendEvent(ChatEvents.create(2801));
			}
			break;
		default:
			break;
		}
	}
}
