/*
 * Gives empty implementations of the PIiRoomShared.PeerCallback events shown here, so a subclass
 * overrides only the ones it handles. Each default ignores its arguments and does nothing.
 */
package com.sysadex.fission_iroom;

import com.sysadex.fission_iroom.api.AudioDeviceManager;

/**
 * Declared abstract, so instances come only from subclasses.
 */
public abstract class PeerCallbackAdapter implements PIiRoomShared.PeerCallback {

	@Override
	public void onJoinediRoom(long roomId) {
	}

	@Override
	public void onLeftiRoom(long roomId) {
	}

	@Override
	public void oniRoomDestroyed(long roomId) {
	}

	@Override
	public void onPeerLeft(long roomId, String uid) {
	}

	@Override
	public void onAudioDeviceChanged(AudioDeviceManager.AudioDevice audioDevice) {
	}

	@Override
	public void onAecStatusChanged(boolean enabled) {
	}

	@Override
	public void onIAEvent(long roomId, String uid, String eventContent) {
	}

	@Override
	public void onReceiveAppPrivateData(String data) {
	}

	@Override
	public void onReceivePeerAudioSuccess(long roomId, String uid) {
	}

	@Override
	public void onReceivePeerVideoSuccess(long roomId, String uid) {
	}

	@Override
	public void onTranscoderCreated() {
	}

}
