/*
 * Tracks the run state of a PSiRoomCreator and drives it. transitionTo changes state only when the
 * caller's expected fromState matches the current one, and the step chosen for the target both
 * checks the current state and calls the creator (start or suspend) before the new state is
 * stored. reset forces STATE_OFF and stops the creator from any state. stateName turns the codes
 * into text for logging.
 */
package com.sysadex.fission_iroom;

final class CreatorStateMachine {
	static final int STATE_OFF = 11;
	static final int STATE_ON = 12;
	static final int STATE_SUSPENDING = 13;
	static final int STATE_WARNING = 14;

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
			default:
				return "unknown state: " + state;
		}
	}

	private final PSiRoomCreator creator;
	private int state = STATE_OFF;

	CreatorStateMachine(PSiRoomCreator creator) {
		this.creator = creator;
	}

    boolean transitionTo(int fromState, int toState) {
        boolean res = false;
        // Requiring fromState to equal the current state makes a stale caller fail instead of
        // overriding a newer state. A same-state request returns false, and so does a target of
        // STATE_OFF; only reset reaches STATE_OFF.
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

	void reset(boolean fullStop) {
		state = STATE_OFF;
		creator.stop(fullStop);
	}

	private boolean prepareOn() {
    	boolean res = true;
    	switch (state) {
			case STATE_OFF:
			case STATE_SUSPENDING:
				creator.start();
				break;
			// STATE_WARNING is entered only from STATE_ON and without any creator call, so going
			// back to STATE_ON makes no call either.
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
				creator.suspend();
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
