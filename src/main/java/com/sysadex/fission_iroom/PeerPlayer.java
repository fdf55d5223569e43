/*
 * Plays one peer's stream, with PlayerStateMachine deciding when the base player's start and stop
 * actually run. doStartPlay moves idle to establishing, the first rendered frame moves
 * establishing to established, and doStopPlay forces idle from whatever state is current. Every
 * change goes through the synchronized switchState, which logs success or failure.
 */
package com.sysadex.fission_iroom;

import android.app.Activity;
import android.support.annotation.VisibleForTesting;

import com.sysadex.fission_iroom.window.DraggableWindowLayout;
import com.sysadex.fission_iroom.window.LayoutWindowManager;
import com.sysadex.transcoder.PSLog;

/**
 * 单个 peer 的播放器，播放状态由 {@link PlayerStateMachine} 管理。
 */
class PeerPlayer extends PSiRoomBasePlayer {

	private static final String TAG = "PSiRoomPeerPlayer";

	private PlayerStateMachine stateMachine = new PlayerStateMachine(this);

	PeerPlayer(String userId, PeerInfo peerInfo, boolean muted, Activity activity, DraggableWindowLayout frameLayout,
			   PlayerCallback callback, LayoutWindowManager windowManager) {
		super(userId, 0, peerInfo, muted, activity, frameLayout, callback, windowManager);
	}

	boolean doStartPlay() {
		return switchState(PlayerStateMachine.STATE_IDLE, PlayerStateMachine.STATE_ESTABLISHING);
	}


	@Override
	protected boolean checkWarningTimeout() {
		// Outside the establishing and established states, the method returns true without
		// consulting the base class check, for example while idle.
		boolean res = true;
		switch(stateMachine.getState()){
			case PlayerStateMachine.STATE_ESTABLISHING:
			case PlayerStateMachine.STATE_ESTABLISHED:
				res = super.checkWarningTimeout();
				break;
			default:
				break;
		}
		return res;
	}

	@Override
	public void onRenderingStart() {
		super.onRenderingStart();

		// 开始渲染后进入已建立状态
		switchState(PlayerStateMachine.STATE_ESTABLISHING, PlayerStateMachine.STATE_ESTABLISHED);
	}

	void doStopPlay() {
		// Passing the state read just now as fromState normally makes the guard match, so stopPlay
		// runs even when the player is already idle.
		switchState(stateMachine.getState(), PlayerStateMachine.STATE_IDLE);
	}

	private synchronized boolean switchState(int from, int to) {
        if (stateMachine.transitionTo(from, to)) {
            PSLog.info(TAG, "PSiRoomPlayer" + peerInfo.getUid() + " switchTo success from " + PlayerStateMachine.stateName(from)
                    + " to " + PlayerStateMachine.stateName(to));
            return true;
        } else {
            PSLog.info(TAG, "PSiRoomPlayer" + peerInfo.getUid() + " switchTo fail mState " + stateMachine.getStateName()
                    + " from " + PlayerStateMachine.stateName(from) + " to " + PlayerStateMachine.stateName(to));
            return false;
        }
    }

	@VisibleForTesting
	int doRestart() {
		return stateMachine.getState();
	}
}
