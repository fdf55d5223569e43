/*
 * Relays peer and room events to a delegate on the UI thread while holding that delegate only
 * through a weak reference. Every method hands a Runnable to the UiTaskRunner. The Runnable reads
 * the reference when it runs, not when the event arrives, and forwards the same arguments, or logs
 * an error naming the event when the delegate has been collected. Room lifecycle events are also
 * logged at severe level on the calling thread before the Runnable is handed over.
 */
package com.sysadex.fission_iroom.utils;

import com.sysadex.fission_iroom.PIiRoomShared;
import com.sysadex.fission_iroom.api.AudioDeviceManager;
import com.sysadex.fission_iroom.api.Logger;
import com.sysadex.fission_iroom.api.UiTaskRunner;

import java.lang.ref.WeakReference;

public class WeakPeerCallback implements PIiRoomShared.PeerCallback {

    /**
     * Log tag used for every message this class writes, including the errors for dropped events.
     */
    private static final String TAG = "UiMemSafePeerCallback";

    private final UiTaskRunner dispatcher;
    /**
     * The reference is weak so that this wrapper never keeps the delegate alive. The code that
     * registered the delegate must keep its own strong reference, or events start being dropped.
     */
    private final WeakReference<PIiRoomShared.PeerCallback> callbackRef;
    private final Logger logger;

    /**
     * Only a weak reference to delegate is stored; dispatcher and logger are held strongly.
     */
    public WeakPeerCallback(UiTaskRunner dispatcher, PIiRoomShared.PeerCallback delegate, Logger logger) {
        this.dispatcher = dispatcher;
        this.callbackRef = new WeakReference<>(delegate);
        this.logger = logger;
    }

    @Override
    public void onReceivePeerVideoSuccess(final long roomId, final String uid) {
        dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Because the reference is read inside run, a delegate collected between posting
                // and running loses this event. The same pattern repeats in every method below.
                PIiRoomShared.PeerCallback cb = callbackRef.get();
                if (cb != null) {
                    cb.onReceivePeerVideoSuccess(roomId, uid);
                } else {
                    logger.error(TAG, "onReceivePeerVideoSuccess null callback");
                }
            }
        });
    }

    @Override
    public void onReceivePeerAudioSuccess(final long roomId, final String uid) {
        // Mirrors onReceivePeerVideoSuccess for audio, with the same room id and uid and the same
        // drop-and-log path.
        dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PIiRoomShared.PeerCallback cb = callbackRef.get();
                if (cb != null) {
                    cb.onReceivePeerAudioSuccess(roomId, uid);
                } else {
                    logger.error(TAG, "onReceivePeerAudioSuccess null callback");
                }
            }
        });
    }

    @Override
    public void onIAEvent(final long roomId, final String uid, final String msgJson) {
        // msgJson is passed through as given; nothing here parses it.
        dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PIiRoomShared.PeerCallback cb = callbackRef.get();
                if (cb != null) {
                    cb.onIAEvent(roomId, uid, msgJson);
                } else {
                    logger.error(TAG, "onIAEvent null callback");
                }
            }
        });

    }

    @Override
    public void onPeerLeft(final long roomId, final String uid) {
        // This is logged at severe on the calling thread before posting, so the event is recorded
        // even if the delegate is gone when the Runnable runs.
        logger.severe(TAG, "onPeerLeft " + roomId + " " + uid);
        dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PIiRoomShared.PeerCallback cb = callbackRef.get();
                if (cb != null) {
                    cb.onPeerLeft(roomId, uid);
                } else {
                    logger.error(TAG, "onPeerLeft null callback");
                }
            }
        });
    }

    @Override
    public void onLeftiRoom(final long roomId) {
        // Same early severe log as onPeerLeft, here with only the room id.
        logger.severe(TAG, "onLeftiRoom " + roomId);
        dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PIiRoomShared.PeerCallback cb = callbackRef.get();
                if (cb != null) {
                    cb.onLeftiRoom(roomId);
                } else {
                    logger.error(TAG, "onLeftiRoom null callback");
                }
            }
        });
    }

    @Override
    public void onJoinediRoom(final long roomId) {
        // The join is logged at severe before runOnUiThread is called, so the log line comes ahead
        // of any UI handling of the join.
        logger.severe(TAG, "onJoinediRoom " + roomId);
        dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PIiRoomShared.PeerCallback cb = callbackRef.get();
                if (cb != null) {
                    cb.onJoinediRoom(roomId);
                } else {
                    logger.error(TAG, "onJoinediRoom null callback");
                }
            }
        });
    }

    @Override
    public void onLeftAlliRoom() {
        // No room id is involved, so the log line holds just the event name.
        logger.severe(TAG, "onLeftAlliRoom");
        dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PIiRoomShared.PeerCallback cb = callbackRef.get();
                if (cb != null) {
                    cb.onLeftAlliRoom();
                } else {
                    logger.error(TAG, "onLeftAlliRoom null callback");
                }
            }
        });
    }

    @Override
    public void onMessageOutput(final long roomId, final String toUid, final String message) {
        // toUid and message are forwarded unchanged. Unlike the room lifecycle events, nothing is
        // logged before posting.
        dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PIiRoomShared.PeerCallback cb = callbackRef.get();
                if (cb != null) {
                    cb.onMessageOutput(roomId, toUid, message);
                } else {
                    logger.error(TAG, "onMessageOutput null callback");
                }
            }
        });
    }

    @Override
    public void onError(final int error, final String msg) {
        // The error code and text are logged at error level before posting, so a failure is
        // visible even when the delegate is missing.
        logger.error(TAG, "onError " + error + " " + msg);
        dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PIiRoomShared.PeerCallback cb = callbackRef.get();
                if (cb != null) {
                    cb.onError(error, msg);
                } else {
                    logger.error(TAG, "onError null callback");
                }
            }
        });
    }

    @Override
    public void onAecStatusChanged(final boolean enabled) {
        // Parameters are declared final so the anonymous Runnable can capture them; the same holds
        // for each method here.
        dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PIiRoomShared.PeerCallback cb = callbackRef.get();
                if (cb != null) {
                    cb.onAecStatusChanged(enabled);
                } else {
                    logger.error(TAG, "onAecStatusChanged null callback");
                }
            }
        });
    }

    @Override
    public void onAudioDeviceChanged(final AudioDeviceManager.AudioDevice audioDevice) {
        // The AudioDevice object itself is handed to the delegate on the UI thread.
        dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PIiRoomShared.PeerCallback cb = callbackRef.get();
                if (cb != null) {
                    cb.onAudioDeviceChanged(audioDevice);
                } else {
                    logger.error(TAG, "onAudioDeviceChanged null callback");
                }
            }
        });
    }

    @Override
    public void oniRoomDestroyed(final long roomId) {
        // Destruction is logged at severe before posting, like the other room lifecycle events.
        logger.severe(TAG, "oniRoomDestroyed " + roomId);
        dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PIiRoomShared.PeerCallback cb = callbackRef.get();
                if (cb != null) {
                    cb.oniRoomDestroyed(roomId);
                } else {
                    logger.error(TAG, "oniRoomDestroyed null callback");
                }
            }
        });
    }

    @Override
    public void onTranscoderCreated() {
        // This event carries no arguments, so only the event itself is relayed.
        dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PIiRoomShared.PeerCallback cb = callbackRef.get();
                if (cb != null) {
                    cb.onTranscoderCreated();
                } else {
                    logger.error(TAG, "onTranscoderCreated null callback");
                }
            }
        });
    }

    @Override
    public void onReceiveAppPrivateData(final String appPrivateData) {
        // The string is relayed without inspection; interpreting it is left to the delegate.
        dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PIiRoomShared.PeerCallback cb = callbackRef.get();
                if (cb != null) {
                    cb.onReceiveAppPrivateData(appPrivateData);
                } else {
                    logger.error(TAG, "onReceiveAppPrivateDataCreated null callback");
                }
            }
        });
    }
}
