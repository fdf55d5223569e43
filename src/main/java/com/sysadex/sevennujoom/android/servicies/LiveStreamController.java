/*
 * Drives a host's live broadcast: it asks the server to open or close the show, starts, pauses and
 * stops a LivePusher, and reports progress to a VideoEventListener and the start to a
 * StartStopListener. bindPusher must run before the pusher can be used. startLive stores the push
 * URL, key and orientation and calls requestOpenLive, whose success code 0 starts the pusher; the
 * pusher's onStreamStarted then marks the shared LivePushManager.livingState as living. Pausing
 * while living stops the stream and arms a one-minute handler check that ends the live if it is
 * still paused, and resuming restarts the stream and cancels that check. endLive, reached from
 * that check, from onStreamFailed or from callers, runs while LivePushManager.trueEndLive is false
 * and then sets it.
 */
package com.sysadex.sevennujoom.android.servicies;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sysadex.LivePusher;
import com.sysadex.debug.DebugLog;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.LogUtil;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.StringDataParser;
import com.sysadex.videolibrary.view.Renderer;

public class LiveStreamController extends PresenterBase implements LivePusher.StreamListener {
    public static final int MODE_RELAY = 1;
    public static final int MODE_DIRECT = 2;
    /**
     * Code passed to onVideoMessage when the open request fails without a server reply.
     */
    public static final int STATUS_NOT_FOUND = 404;
    /**
     * Message id for the one-minute pause timeout armed by pauseLive.
     */
    static final int MSG_CHECK_PAUSE = 0;
    final String TAG = LiveStreamController.class.getSimpleName();
    /**
     * Compared against the shared LivePushManager.livingState, which also holds that class's
     * STATE_IDLE and STATE_ENDED values.
     */
    private static final int LIVE_STATE_LIVING = 1;
    /**
     * Sent as the first onPosition argument when the live ends. pushStream and the open-success
     * path send 1 instead.
     */
    private static final int LIVE_STATE_ENDED = 3;
    private VideoEventListener liveCallback;
    private StartStopListener hostCallback;
    private LivePusher pusher;
    private int roomId;
    private boolean horizontal;
    private String pushUrl;
    private String pushKey;
    /**
     * Reset when the stream first starts from idle; endLive reports the milliseconds elapsed since
     * then.
     */
    private long startTime = System.currentTimeMillis();

    /**
     * Built with the no-argument constructor, so it handles messages on the Looper of the thread
     * that creates this controller.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_CHECK_PAUSE:
                // The live is ended only if the state is still living when the minute is up.
                if (isLiving()) {
                    if (DebugLog.enabled) {
                        DebugLog.getInstance().log(TAG, "LIVE_HOST", "------------MSG_LIVE_IS_PAUSING--->endLive");
                    }
                    LiveRoomEvents.endLivePause();
                    // onVideoEnd receives null here because no video message comes with a pause
                    // timeout.
                    endLive(null);
                }
                break;

            default:
                break;
            }
        }

    };

    public LiveStreamController(StartStopListener callback) {

        hostCallback = callback;

    }

    public void bindPusher(Activity context, Renderer renderer, int roomId, VideoEventListener listener) {
        this.roomId = roomId;
        this.liveCallback = listener;
        // The controller registers itself as the pusher's stream listener, so onStreamStarted and
        // onStreamFailed arrive here.
        this.pusher = new LivePusher(context, renderer, this);

    }

    /**
     * Only stops the pusher. The shared living state, trueEndLive and any pending handler messages
     * are left as they are.
     */
    public void destroy() {
        if (pusher != null) {
            pusher.stopLive();
        }
        LogUtil.info(TAG, "------swichDestory---removeCallbacks(recordRunnable)-----------");
        if (DebugLog.enabled) {
            DebugLog.getInstance().log(TAG, "VIDEO_LINK", "------swichDestory---removeCallbacks(recordRunnable)-----------");
        }

    }

    public void reset() {

    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Starts pushing straight away with the stored orientation, without the server open request or
     * the idle-state check that startLive makes.
     */
    public void pushStream(String pushURL, String pushKey, String address, String type) {
        if (!TextUtils.isEmpty(pushURL) && !TextUtils.isEmpty(pushKey)) {
            if (liveCallback != null) {
                liveCallback.onPosition(1, 0, 0, 0);

            }
            if (pusher != null) {
                pusher.startLive(pushURL, pushKey, horizontal);
            }

        } else {
            LogUtil.info(TAG, "url or key is empty !");
            if (DebugLog.enabled) {
                DebugLog.getInstance().log(TAG, "VIDEO_LINK", "url or key is empty !");
            }

        }

    }

    public void startLive(String pushURL, String pushKey, String address, String type, boolean horizontal) {
        if (!TextUtils.isEmpty(pushURL) && !TextUtils.isEmpty(pushKey)) {
            // Only the idle state proceeds, so a call made while a live is running or has ended is
            // ignored.
            if (LivePushManager.livingState == LivePushManager.STATE_IDLE) {
                this.pushUrl = pushURL;
                this.pushKey = pushKey;
                this.horizontal = horizontal;
                // The pusher is started only once the server answers code 0 in requestOpenLive.
                requestOpenLive(true, address, type);
            }

        } else {
            LogUtil.info(TAG, "url or key is empty !");
            if (DebugLog.enabled) {
                DebugLog.getInstance().log(TAG, "LIVE_HOST", "url or key is empty !");
            }

        }

    }

    public void endLive(final MsgVideo msgVideo) {
        // trueEndLive works as a one-shot latch: the body runs only while it is false and sets it
        // true, so a pause timeout, a stream failure and a user action together end the live once,
        // until something else resets the flag.
        if (!LivePushManager.trueEndLive) {
            LogUtil.info(TAG, "------------旧推流sdk---endLive---------------");
            if (DebugLog.enabled) {
                DebugLog.getInstance().log(TAG, "LIVE_HOST", "------------旧推流sdk---endLive---------------");
            }
            LivePushManager.livingState = LivePushManager.STATE_ENDED;
            if (pusher != null)
                pusher.stopLive();
            // Tells the server the show is closed. Because isLive is false, the reply is only
            // logged.
            requestOpenLive(false, null, null);
            LogUtil.info(TAG, "------endLive---removeCallbacks(recordRunnable)-----------");
            if (DebugLog.enabled) {
                DebugLog.getInstance().log(TAG, "LIVE_HOST", "------endLive---removeCallbacks(recordRunnable)-----------");
            }
            if (liveCallback != null) {
                // Reports the ended state with the current encoder figures and the duration; a
                // stream started 90 s ago reports 90000.
                liveCallback.onPosition(LIVE_STATE_ENDED, getBitrate(), getFrameRate(), System.currentTimeMillis() - startTime);
                liveCallback.onVideoEnd(msgVideo);
            }

            // Clears any pending pause check so it cannot call endLive again.
            if (messageHandler != null)
                messageHandler.removeCallbacksAndMessages(null);
            LivePushManager.trueEndLive = true;
            if (messageHandler != null) {
                messageHandler.removeCallbacksAndMessages(null);
            }

        }

    }

    public void pauseLive() {
        if (pusher != null) {
            // Before the stream has started, only the camera preview is paused.
            if (LivePushManager.livingState == LivePushManager.STATE_IDLE) {
                pusher.pausePreview();
            } else if (LivePushManager.livingState == LIVE_STATE_LIVING) {
                pusher.stopLive();
                // Tells the server the show is paused; the response is not examined.
                ApiRequests.sendShowState(roomId, true).enqueue(new BaseCallback());
                // end the live if it stays paused for one minute
                messageHandler.sendEmptyMessageDelayed(MSG_CHECK_PAUSE, 1 * 60 * 1000);
            }
            String msg = "------------旧sdk---暂停直播---------------livingState = " + LivePushManager.livingState;
            LogUtil.debug(TAG, msg);
            if (DebugLog.enabled) {
                DebugLog.getInstance().log(TAG, "LIVE_HOST", msg);
            }

        }

    }

    public void resumeLive() {
        if (pusher != null) {
            if (LivePushManager.livingState == LivePushManager.STATE_IDLE) {
                pusher.resumePreview();
            } else if (LivePushManager.livingState == LIVE_STATE_LIVING) {
                // Restarts with the URL, key and orientation stored by startLive.
                pusher.startLive(pushUrl, pushKey, horizontal);
                ApiRequests.sendShowState(roomId, false).enqueue(new BaseCallback());
                // Cancels the one-minute end check armed by pauseLive.
                messageHandler.removeMessages(MSG_CHECK_PAUSE);
            }
            String msg = "------------旧sdk---恢复直播---------------livingState = " + LivePushManager.livingState;
            LogUtil.debug(TAG, msg);

            if (DebugLog.enabled) {
                DebugLog.getInstance().log(TAG, "LIVE_HOST", msg);
            }

        }

    }

    public void stopCapture() {
        pusher.switchCamera();
    }

    public boolean isLiving() {
        return LivePushManager.livingState == LIVE_STATE_LIVING;
    }

    /**
     * Returns 0 when no pusher is bound. The value comes from the pusher's encode frame rate, and
     * getFrameRate below uses its send frame rate.
     */
    public double getBitrate() {
        return pusher != null ? pusher.getEncodeFps() : 0;
    }

    public double getFrameRate() {
        return pusher != null ? pusher.getSendFps() : 0;
    }

    /**
     * isLive true opens the show and false closes it. Only a reply or failure for an opening
     * request is acted on.
     */
    public void requestOpenLive(final boolean isLive, String address, String type) {
        ApiRequests.sendStartLive(roomId, address, type, isLive).withParser(new StringDataParser()).enqueue(new ModelCallback<StringDataParser>() {
            @Override
            protected void onSuccess(StringDataParser result) {
                if (DebugLog.enabled) {
                    String msg = "open live code：" + result.code;
                    DebugLog.getInstance().log(TAG, "LIVE_HOST", msg);
                }
                if (!isLive) {
                    return;
                }

                // Code 215 carries a video message in data, which is parsed and handed to the
                // listener together with the code.
                if (result.code == 215) {

                    MsgVideo video = JsonUtil.fromJson(result.data, MsgVideo.class);

                    if (liveCallback != null) {
                        if (DebugLog.enabled) {
                            String msg = "---------sendStartLiveMsg   --------------" + result.code;
                            DebugLog.getInstance().log(TAG, "LIVE_HOST", msg);
                        }

                        liveCallback.onVideoMessage(video, result.code);
                    }

                } else if (result.code == 0) {
                    // Records that a start is pending. The state becomes living only when the
                    // pusher calls onStreamStarted.
                    LivePushManager.pendingSwitch = isLive;
                    if (DebugLog.enabled) {
                        String msg = "----sendStartLiveMsg-------isStartLive = " + LivePushManager.pendingSwitch;
                        DebugLog.getInstance().log(TAG, "LIVE_HOST", msg);
                    }

                    if (liveCallback != null) {
                        liveCallback.onPosition(1, 0, 0, 0);
                        liveCallback.onLiveStarted();
                    }

                    if (DebugLog.enabled) {
                        String msg = "----sendStartLiveMsg-------url = " + pushUrl + "----key = ***";
                        DebugLog.getInstance().log(TAG, "LIVE_HOST", msg);
                    }

                    // Uses the pusher bound by bindPusher and the URL and key stored by startLive.
                    pusher.startLive(pushUrl, pushKey, horizontal);
                } else {
                    if (DebugLog.enabled) {
                        String msg = "---------sendStartLiveMsg   --------------" + result.code;
                        DebugLog.getInstance().log(TAG, "LIVE_HOST", msg);
                    }
                    if (liveCallback != null) {
                        // Any other code is passed on with no video message.
                        liveCallback.onVideoMessage(null, result.code);
                    }

                }

            }

            @Override
            protected void onError() {
                if (DebugLog.enabled) {
                    DebugLog.getInstance().log(TAG, "LIVE_HOST", "---------sendStartLiveMsg   --------------");
                }

                // A failed close request is ignored; a failed open is reported as
                // STATUS_NOT_FOUND.
                if (isLive && liveCallback != null) {
                    liveCallback.onVideoMessage(null, STATUS_NOT_FOUND);
                }

            }
        });
    }

    @Override
    public void onStreamStarted() {
        // Only a start from idle counts. A restart after resumeLive finds the state already
        // living, so it neither resets startTime nor calls onStart again.
        if (LivePushManager.livingState == LivePushManager.STATE_IDLE) {
            startTime = System.currentTimeMillis();
            LivePushManager.livingState = LIVE_STATE_LIVING;
            if (hostCallback != null) {
                hostCallback.onStart();
            }

        }

    }

    @Override
    public void onStreamFailed(String error) {
        if (DebugLog.enabled) {
            String msg = "------------faildCallback---status:" + error;
            DebugLog.getInstance().log(TAG, "LIVE_HOST", msg);
        }

        // Fires the failure event with the pusher's error text, then ends the live through the
        // same once-only path.
        LiveRoomEvents.endLiveLibFailed(error);
        endLive(null);

    }
}
