/*
 * Holds a PeerPlayer's playback state and calls back into it. Entering idle calls stopPlay,
 * entering establishing from idle calls startPlay, and established is allowed only from
 * establishing. transitionTo applies a target only when fromState equals the current state.
 */
package com.sysadex.fission_iroom;

final class PlayerStateMachine {
	static final int STATE_IDLE = 21;
	static final int STATE_ESTABLISHING = 23;
	static final int STATE_ESTABLISHED = 24;

	static String stateName(int state) {
		switch (state) {
			case STATE_IDLE:
				return "STATE_IDLE";
			case STATE_ESTABLISHING:
				return "STATE_ESTABLISHING";
			case STATE_ESTABLISHED:
				return "STATE_ESTABLISHED";
			default:
				return "unknown state: " + state;
		}
	}

	private final PeerPlayer player;
	private int state = STATE_IDLE;

	PlayerStateMachine(PeerPlayer player) {
		this.player = player;
	}

    boolean transitionTo(int fromState, int toState) {
        boolean res = false;
        // Unlike the room state machines there is no check that from and to differ. Idle to idle
        // therefore still calls stopPlay and succeeds, while establishing to establishing is
        // rejected.
        if (state == fromState) {
            switch (toState) {
                case STATE_IDLE:
                    res = prepareIdle();
                    break;
                case STATE_ESTABLISHING:
                    res = prepareEstablishing();
                    break;
                case STATE_ESTABLISHED:
                    res = canEstablish();
                    break;
                default:
                    break;
            }
            if (res) {
                state = toState;
            }
        }
        return res;
    }

	private boolean prepareIdle() {
		player.stopPlay();
    	return true;
	}

	private boolean prepareEstablishing() {
		boolean res = true;
		switch (state) {
			case STATE_IDLE:
				player.startPlay();
				break;
			// From established, a restart request moves back to establishing without calling
			// startPlay again, so the next onRenderingStart can mark it established.
			case STATE_ESTABLISHED:
				//Restart, do not re-establish it
				break;
			default:
				res = false;
				break;
		}
		return res;
	}

	private boolean canEstablish() {
		boolean res = true;
		switch (state) {
			case STATE_ESTABLISHING:
				//Ok to normal establish
				break;
			default:
				res = false;
				break;
		}
		return res;
	}

	int getState() {
		return state;
	}

	String getStateName() {
		return stateName(state);
	}
}
