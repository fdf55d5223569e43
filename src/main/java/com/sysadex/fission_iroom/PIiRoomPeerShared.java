/*
 * Shared peer logic on top of RoomPeer for joining rooms, leaving rooms and changing role. Each
 * public action checks the room ids and that the current role is 2 or 3. It then builds legacy
 * command JSON through LegacyCmd and the JsonConverter and hands it to changeBehavior; merge or
 * split info is attached only for role 2 and only when requested. The role and the first-join flag
 * are mutable state shared across these calls, so call order matters: the first joiniRoom that
 * passes validation builds its commands as a first join, and later ones do not.
 */
package com.sysadex.fission_iroom;

import com.sysadex.fission_iroom.api.AudioDeviceManager;
import com.sysadex.fission_iroom.api.CapabilityChecker;
import com.sysadex.fission_iroom.api.JsonConverter;
import com.sysadex.fission_iroom.api.LiveBaseApi;
import com.sysadex.fission_iroom.api.Logger;
import com.sysadex.fission_iroom.api.Reachability;
import com.sysadex.fission_iroom.api.UiTaskRunner;
import com.sysadex.fission_iroom.core.RoomPeer;
import com.sysadex.fission_iroom.data.LegacyCmd;
import com.sysadex.fission_iroom.data.MergeInfo;
import com.sysadex.fission_iroom.data.SplitInfo;
import com.sysadex.fission_iroom.utils.CommonUtils;
import com.sysadex.fission_iroom.utils.EnumLabels;
import com.google.j2objc.annotations.ObjectiveCName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ObjectiveCName("PIiRoomPeerShared")
public abstract class PIiRoomPeerShared extends RoomPeer {

	public static final String TAG = "PIiRoomPeer";

	private int role;
	/**
	 * Cleared after the first joiniRoom that gets past validation; a rejected call leaves it set.
	 */
	private boolean firstJoin = true;
	protected final boolean previewAtStart;
	private final JsonConverter jsonConverter;

	@ObjectiveCName("initWithPICapability:withPIReachability:withPIiLiveBaseApi:withPIJsonConverter:withPIUiTaskRunner:withPIAudioDeviceManager:withPILogger:withClientSdkVersion:withDeviceId:withUid:withRole:withPreviewAtStart:withCallback:")
	public PIiRoomPeerShared(
		CapabilityChecker capabilityChecker,
		Reachability reachability,
		LiveBaseApi liveApi,
		JsonConverter jsonConverter,
		UiTaskRunner uiTaskRunner,
		AudioDeviceManager audioDeviceManager,
		Logger logger,
		String clientSdkVersion,
		String deviceId,
		String uid,
		int role,
		boolean previewAtStart,
		PIiRoomShared.PeerCallback callback) {
		super(capabilityChecker, reachability, liveApi, jsonConverter, uiTaskRunner, audioDeviceManager, logger, clientSdkVersion, deviceId,
			uid, callback);
		logger.severe(TAG, "new PIiRoomPeer " + uid + " " + EnumLabels.roleName(role) + " "
				+ (previewAtStart ? "previewAtStart" : "not previewAtStart"));
		this.role = role;
		this.previewAtStart = previewAtStart;

		this.jsonConverter = jsonConverter;
	}

	@Deprecated
	@ObjectiveCName("joiniRoomInternal:")
	public void joiniRoom(long... roomIds) {
		// Delegates with primary room 0 and no merge, so this path never sends merge info.
		joiniRoom(0, false, roomIds);
	}

	@ObjectiveCName("joiniRoomInternal:mergeRoom:roomIds:")
	public void joiniRoom(long primaryRoom, boolean mergeRoom, long... roomIds) {
		logger.severe(TAG, "joiniRoom " + Arrays.toString(roomIds));
		if (roomIds == null || roomIds.length < 1) {
			logger.error(TAG, "joiniRoom invalid room ids");
			return;
		}
		if (!isSuitableRole(role)) {
			logger.error(TAG, "joiniRoom not suitable for role: " + EnumLabels.roleName(role));
			return;
		}
		String mergeInfo = null;
		// 仅合流时才需要提供合流信息
		if (role == 2 && mergeRoom) {
			// The merge info pairs primaryRoom with the rooms already joined combined with the
			// requested ids through addAllMissing.
			MergeInfo info = new MergeInfo(primaryRoom, CommonUtils.addAllMissing(deviceController.getJoinedRooms(), roomIds));
			mergeInfo = jsonConverter.mergeInfoToJson(info);
		}

		// The first argument is false only on the first join, matching the firstJoin flag passed
		// to createJoinCmds.
		changeBehavior(!firstJoin, LegacyCmd.createJoinCmds(roomIds, role, firstJoin, jsonConverter), mergeInfo, null);

		firstJoin = false;
	}

	@ObjectiveCName("changeRole:newRole:")
	public void changeRole(long roomId, int newRole) {
		logger.severe(TAG, "changeRole " + roomId + " " + EnumLabels.roleName(newRole));

		if (!isSuitableRole(role) || !isSuitableRole(newRole)) {
			logger.error(TAG, "changeRole not suitable for role: " + EnumLabels.roleName(role));
			return;
		}
		if (newRole == role) {
			logger.error(TAG, "change to same role");
			return;
		}

		// The role is updated before the commands are sent, and the outcome of changeBehavior is
		// not checked, so the role stays changed either way.
		role = newRole;

		// Puts the given room first, followed by every other joined room. For example, roomId 5
		// with joined rooms [3, 5, 7] gives [5, 3, 7].
		List<Long> rooms = new ArrayList<>();
		rooms.add(roomId);
		for (long id : deviceController.getJoinedRooms()) {
			if (id != roomId) {
				rooms.add(id);
			}
		}

		changeBehavior(true, LegacyCmd.createChangeRoleCmds(rooms, newRole, jsonConverter));
	}

	@Deprecated
	@ObjectiveCName("leaveiRoomInternal:")
	public void leaveiRoom(long... roomIds) {
		leaveiRoom(0, false, roomIds);
	}

	@ObjectiveCName("leaveiRoomInternal:splitRoom:roomIds:")
	public void leaveiRoom(long oldPrimaryRoom, boolean splitRoom, long... roomIds) {
		logger.severe(TAG, "leaveiRoom " + Arrays.toString(roomIds));
		if (roomIds == null || roomIds.length < 1) {
			logger.error(TAG, "leaveiRoom invalid room ids");
			return;
		}
		if (!isSuitableRole(role)) {
			logger.error(TAG, "leaveiRoom not suitable for role: " + EnumLabels.roleName(role));
			return;
		}
		String splitInfo = null;
		// 仅分流时才需要提供分流信息
		if (role == 2 && splitRoom) {
			// Split info is derived from the rooms joined at this moment, before the leave
			// commands are sent.
			SplitInfo info = SplitInfo.getDiscreteSplitInfo(oldPrimaryRoom, deviceController.getJoinedRooms());
			splitInfo = jsonConverter.splitInfoToJson(info);
		}

		changeBehavior(true, LegacyCmd.createLeaveCmds(roomIds, jsonConverter), null, splitInfo);
	}

	private boolean isSuitableRole(int role) {
		return role == 2 || role == 3;
	}
}
