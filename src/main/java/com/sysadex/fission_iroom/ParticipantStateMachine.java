/*
 * Tracks and drives a PSiRoomParticipant's state through the same guarded transitionTo as the
 * creator machine. Here, though, leaving suspension calls resume rather than start, and the final
 * path is destroy instead of reset. STATE_DESTROYED is reachable only through destroy, and no
 * transition leaves it, because every step rejects a current state it does not list.
 */
package com.sysadex.fission_iroom;

final class ParticipantStateMachine {
	static final int STATE_OFF = 31;
	static final int STATE_ON = 33;
	static final int STATE_SUSPENDING = 34;
	static final int STATE_WARNING = 35;
	static final int STATE_DESTROYED = 36;

	static String stateName(int state) {
		switch (state) {
			case STATE_OFF:
				return "STATE_OFF";
			case STATE_ON:
				return "STATE_ON";
			case STATE_SUSPENDING:
				return "STATE_SUSPENDING";
			case STATE_WARNING:
				return "STATE_WARNING";
			case STATE_DESTROYED:
				return "STATE_DESTROYED";
			default:
				return "unknown state: " + state;
		}
	}

	private final PSiRoomParticipant participant;
	private int state = STATE_OFF;

	ParticipantStateMachine(PSiRoomParticipant participant) {
		this.participant = participant;
	}

	boolean transitionTo(int fromState, int toState) {
		boolean res = false;
		if (state == fromState && fromState != toState) {
			switch (toState) {
				case STATE_ON:
					res = prepareOn();
					break;
				case STATE_SUSPENDING:
					res = prepareSuspend();
					break;
				case STATE_WARNING:
					res = canWarn();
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

	void destroy(int evictCode) {
		// The state is set before participant.destroy runs, so a transitionTo made during that
		// call already sees STATE_DESTROYED and fails.
		state = STATE_DESTROYED;
		participant.destroy(evictCode);
	}

	private boolean prepareOn() {
		boolean res = true;
		switch (state) {
			case STATE_OFF:
				participant.start();
				break;
			// Suspended is kept apart from off here: a suspended participant is resumed, not
			// started again.
			case STATE_SUSPENDING:
				participant.resume();
				break;
			case STATE_WARNING:
				//That's fine
				break;
			default:
				res = false;
				break;
		}
		return res;
	}

	private boolean prepareSuspend() {
		boolean res = true;
		switch (state) {
			case STATE_ON:
			case STATE_WARNING:
				participant.suspend();
				break;
			default:
				res = false;
				break;
		}
		return res;
	}

	private boolean canWarn() {
		return (state == STATE_ON);
	}

	int getState() {
		return state;
	}

	String getStateName() {
		return stateName(state);
	}
}
