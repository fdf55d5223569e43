/*
 * Tracks the transcoder's lifecycle state and allows only certain moves between states: IDLE to
 * STARTED to PREVIEWING, STREAMING or BACKGROUND_STREAMING, and back to IDLE, with DESTROYED
 * reachable only from IDLE. transition and transitionTo check each request against the current
 * state under the object lock, log it, and return whether it was applied. The mode passed at
 * construction or via setMode decides whether STARTED may jump straight to STREAMING. A one-shot
 * autoStreaming flag makes the next STARTED to PREVIEWING request land in STREAMING instead.
 */
package com.sysadex.transcoder;

public class TranscoderState {
    private static final String TAG = "TranscoderState";

    // states
    public final static int STATE_DESTROYED = -1;
    public final static int STATE_IDLE = 0;
    public final static int STATE_STARTED = 1;
    public final static int STATE_PREVIEWING = 2;
    public final static int STATE_STREAMING = 3;
    public final static int STATE_BACKGROUND_STREAMING = 4;

    /**
     * Volatile because setMode writes it without the lock while transition reads it under the
     * lock.
     */
    private volatile int mode;

    private int state = STATE_IDLE;
    /**
     * Set by markAutoStreaming and cleared the first time a STARTED to PREVIEWING request consumes
     * it.
     */
    private boolean autoStreaming;

    /**
     * Turns a state code into a log label; any value outside the six constants becomes "unknown".
     */
    private static String stateName(int state) {
        String name;
        switch (state) {
            case STATE_DESTROYED:
                name = "DESTROYED";
                break;

            case STATE_IDLE:
                name = "IDLE";
                break;

            case STATE_STARTED:
                name = "STARTED";
                break;

            case STATE_PREVIEWING:
                name = "PREVIEWING";
                break;

            case STATE_STREAMING:
                name = "STREAMING";
                break;

            case STATE_BACKGROUND_STREAMING:
                name = "BACKGROUND_STREAMING";
                break;

            default:
                name = "unknown";
                break;
        }
        return name;
    }

    public TranscoderState(int mode) {
        this.mode = mode;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    /**
     * Makes only the next STARTED to PREVIEWING transition end in STREAMING, for example when
     * streaming resumes after a reconfigure.
     */
    public synchronized void markAutoStreaming() {
        autoStreaming = true;
    }

    /**
     * Uses the current state as the from state, so this can fail only because the target is not
     * allowed from where the machine is now.
     */
    public synchronized boolean transitionTo(int state) {
        return transition(this.state, state);
    }

    /**
     * Succeeds only when from equals the current state and to is an allowed next state; otherwise
     * it logs the reason, leaves state unchanged and returns false.
     */
    public synchronized boolean transition(int from, int to) {
        boolean success = false;

        PSLog.info(TAG, "change from " + stateName(from) + " to " + stateName(to) + " at " + stateName(this.state));

        // A caller that expects a stale state is rejected before the table is checked, so a move
        // meant for an old state cannot apply to the new one.
        if (state != from) {
            PSLog.error(TAG, "change state fail: wrong from state");
            return success;
        }

        // A state with no branch for its own value, such as IDLE to IDLE or PREVIEWING to
        // PREVIEWING, falls to a default and fails.
        switch (state) {
            case STATE_IDLE:
                switch (to) {
                    case STATE_STARTED:
                        success = true;
                        state = to;
                        break;

                    case STATE_DESTROYED:
                        success = true;
                        state = to;
                        break;

                    default:
                        PSLog.error(TAG, "change state fail: wrong to state");
                        break;
                }
                break;

            case STATE_STARTED:
                switch (to) {
                    case STATE_STREAMING:
                        // Allowed only when the mode is one of those listed in isStreamingMode;
                        // otherwise state stays STARTED and false is returned.
                        success = isStreamingMode();
                        PSLog.error(TAG, "change from STARTED to STREAMING directly: " + success);

                        if (success) {
                            state = to;
                        }

                        break;

                    case STATE_IDLE:
                        success = true;
                        state = to;
                        break;

                    case STATE_PREVIEWING:
                        // Reports success for PREVIEWING but actually moves to STREAMING, so
                        // callers should read getState rather than assume the requested target.
                        if (autoStreaming) {
                            success = true;
                            state = STATE_STREAMING;
                            autoStreaming = false;
                            PSLog.info(TAG, "auto to STREAMING during reconfigure");
                        } else {
                            success = true;
                            state = to;
                        }
                        break;

                    default:
                        PSLog.error(TAG, "change state fail: wrong to state");
                        break;
                }
                break;

            case STATE_PREVIEWING:
                switch (to) {
                    case STATE_STREAMING:
                        success = true;
                        state = to;
                        break;

                    case STATE_BACKGROUND_STREAMING:
                        success = true;
                        state = to;
                        break;

                    case STATE_IDLE:
                        success = true;
                        state = to;
                        break;

                    default:
                        PSLog.error(TAG, "change state fail: wrong to state");
                        break;
                }
                break;

            case STATE_STREAMING:
                switch (to) {
                    case STATE_BACKGROUND_STREAMING:
                        success = true;
                        state = to;
                        break;

                    case STATE_PREVIEWING:
                        success = true;
                        state = to;
                        break;

                    case STATE_IDLE:
                        success = true;
                        state = to;
                        break;

                    default:
                        PSLog.error(TAG, "change state fail: wrong to state");
                        break;
                }
                break;

            case STATE_BACKGROUND_STREAMING:
                switch (to) {
                    case STATE_STREAMING:
                        success = true;
                        state = to;
                        break;

                    case STATE_PREVIEWING:
                        success = true;
                        state = to;
                        break;

                    case STATE_IDLE:
                        success = true;
                        state = to;
                        break;

                    default:
                        PSLog.error(TAG, "change state fail: wrong to state");
                        break;
                }
                break;

            // DESTROYED lands here, so nothing leaves DESTROYED.
            default:
                PSLog.error(TAG, "change state fail: wrong from state");
                break;
        }

        return success;
    }

    /**
     * Package-private and synchronized so readers see the latest state written by transition.
     */
    synchronized int getState() {
        return state;
    }

    /**
     * Called only from transition, which already holds the lock.
     */
    private boolean isStreamingMode() {
        // modes that may go from STARTED straight to STREAMING
        return mode == 4 || mode == 5 || mode == 6 ||
                mode == 7 || mode == 8;
    }
}
