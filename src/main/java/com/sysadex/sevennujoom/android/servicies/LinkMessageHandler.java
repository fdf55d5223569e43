/*
 * Sends room-link and group messages over the global socket and routes the socket's replies back
 * to a LiveRoomController. Each send takes a sequence id from MessageBuilder's shared counter and
 * stores it, so onPeaResponse can tell which kind of request a response answers. Only the latest
 * send of each kind is remembered. Notifications with the one handled command id are bound to
 * MsgPIiRoom, and their message text goes to the listener.
 */
package com.sysadex.sevennujoom.android.servicies;

import android.text.TextUtils;

import com.sysadex.debug.DebugLog;
import com.sysadex.live.room.LiveRoomController;
import com.sysadex.sevennujoom.android.activities2.MessageBuilder;
import com.sysadex.sevennujoom.android.callback.SdkCallbackAdapter;
import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgPIiRoom;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.socket.GlobalSocketListener;

import java.util.List;

public class LinkMessageHandler extends SdkCallbackAdapter {

	private static final String TAG = LinkMessageHandler.class.getSimpleName();

	/**
	 * Sequence id of the last sendVideoLinkMsg call; it stays 0 until one is sent.
	 */
	private int keepAliveSequence = 0;

	private int roomSequence = 0;

	private LiveRoomController listener;

	public LinkMessageHandler(LiveRoomController listener) {
		this.listener = listener;
	}

	@Override
	public void onPeaNotify(String msg) {
		BaseMessage base = MessageBuilder.getInstance().parseMessage(msg);
		switch (base.getCommandId()) {
			case 600006:
				// Round-trips the information object through a JSON string to bind it to
				// MsgPIiRoom; every other command id is dropped.
				dispatchRoomMessage(JsonUtil.fromJson(
						base.getInformation().toJSONString(), MsgPIiRoom.class));
				break;
			default:
				break;
		}
	}

	@Override
	public void onPeaResponse(int sequenceId, int responseCode, String content) {
		String log = null;
		// The keep-alive id is checked first, so if both stored ids are equal the room branch is
		// never reached.
		if (sequenceId == keepAliveSequence) {
			log = "sequenceHostLinkKeepAlive response code:" + responseCode;
			Logger.info(TAG, log);
			if (DebugLog.enabled) {
				DebugLog.getInstance().log(TAG, "VIDEO_LINK", log);
			}
			switch (responseCode) {
				// Only this keep-alive code reaches the listener, as fail(); room responses are
				// only logged.
				case 69003:
					if (listener != null) {
						listener.fail();
					}
					break;
				default:
					break;
			}
		} else if (sequenceId == roomSequence) {
			log = "sequencePIiRoom response code:" + responseCode;
			Logger.info(TAG, log);
			if (DebugLog.enabled) {
				DebugLog.getInstance().log(TAG, "VIDEO_LINK", log);
			}
		}
	}

	private void dispatchRoomMessage(MsgPIiRoom base) {
		if (base != null && listener != null) {
			listener.sendMessage(base.getMessage());
		}
	}

	public void sendVideoLinkMsg(String roomId, int roomTopic, boolean closeRoom) {
		if (!TextUtils.isEmpty(roomId)) {
			// getAndAdd returns the counter value before incrementing it, so each send gets its
			// own id. A null or empty roomId sends nothing and keeps the old id.
			keepAliveSequence = MessageBuilder.getInstance().retryCount.getAndAdd(1);
			String json = MessageBuilder.getInstance().buildCategoryMessage(roomId, roomTopic, closeRoom);
			if (DebugLog.enabled) {
				DebugLog.getInstance().log(TAG, "VIDEO_LINK", json);
			}
			GlobalSocketListener.getInstance().sendLogicMsg(keepAliveSequence, json);
		}
	}

	public void sendRoomMsg(long toUserId, List<Long> groupIds, String msg) {
		// A user id of zero or less sends nothing and leaves roomSequence as it was.
		if (toUserId > 0) {
			roomSequence = MessageBuilder.getInstance().retryCount.getAndAdd(1);
			String json = MessageBuilder.getInstance().buildGroupMessage(
					toUserId, groupIds, msg);
			GlobalSocketListener.getInstance().sendLogicMsg(roomSequence, json);
		}
	}

}
