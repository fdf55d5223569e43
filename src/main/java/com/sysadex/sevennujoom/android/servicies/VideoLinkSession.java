/*
 * Wraps one mic-link push on a LiveRoomController engine. createEngine builds the engine,
 * startPushWithUrl gives it a push address and sendConnectIds tells it the co-hosts. Engine peer
 * events drive the rest: onPeerReady moves the shared livingState from idle to living and fires
 * the start callbacks that turn on LivePushManager's timers; onPeerStopped starts a 5 s socket
 * heartbeat carrying connectId; onPeerError and onMessage stop that heartbeat. endMicLive ends the
 * session once per live, guarded by LivePushManager.trueEndLive, and tells the server and the
 * listener.
 */
package com.sysadex.sevennujoom.android.servicies;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.sysadex.debug.DebugLog;
import com.sysadex.haahi.R;
import com.sysadex.room.behavior.RoomListener;
import com.sysadex.room.behavior.SessionHandler;
import com.sysadex.live.room.LiveRoomController;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.activities2.LiveRoomMsgHelper;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.StringDataParser;
import com.sysadex.socket.GlobalSocketListener;

import java.util.ArrayList;
import java.util.List;

public class VideoLinkSession extends PresenterBase implements RoomListener.PeerListener {

    final String TAG = VideoLinkSession.class.getSimpleName();

    static final int STATE_ENDED_LINK = 2;

    private static final int MSG_LINK_UPDATE = 1;
    /**
     * The only message code that heartbeatHandler handles.
     */
    private static final int MSG_HEARTBEAT = 2;
    private static final int MSG_PK_TIMEOUT = 3;

    private static final int HEARTBEAT_INTERVAL_MS = 5000;

    /**
     * Stays -1 until LivePushManager.mergeRoomDelayed sets it; it is sent with every heartbeat and
     * on peer-left.
     */
    public int connectId = -1;

    /**
     * The manager's keep-alive listener; onPeerReady calls its onStart.
     */
    private StartStopListener engineCallback;

    private VideoEventListener linkCallback;
    private LiveRoomMsgHelper liveSocket;
    /**
     * Built around the engine in createEngine and registered with the global socket listener.
     * After unregisterSocket sets it to null, heartbeats and peer messages are skipped.
     */
    private LinkMessageHandler socketListener;

    private LiveRoomController pushEngine;
    SessionHandler engineSwitchListener;

    private Activity activity;
    private int roomId;
    /**
     * Saved by startPushWithUrl and joined again when openLive(true) succeeds with code 0.
     */
    private String pushUrlPrefix;
    private String pushKey;
    /**
     * 心跳包
     */
    private Handler heartbeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each heartbeat sends the link status with a false flag, then reschedules itself 5 s
            // later, even when socketListener is null. The chain runs until onMessage, onPeerError
            // or endMicLive removes it.
            switch (msg.what) {
                case MSG_HEARTBEAT: {
                    if (socketListener != null) {
                        socketListener.sendVideoLinkMsg(roomId + "", connectId, false);
                    }
                    heartbeatHandler.sendEmptyMessageDelayed(MSG_HEARTBEAT, HEARTBEAT_INTERVAL_MS);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Reset by onPeerReady; endMicLive reports the time elapsed since then.
     */
    private long startTime = System.currentTimeMillis();

    public VideoLinkSession(SessionHandler playerCallback, StartStopListener callback) {
        this.engineSwitchListener = playerCallback;
        this.engineCallback = callback;
    }

    public void createEngine(Activity activity, FrameLayout videoContent, int roomId, VideoEventListener stateCallback) {
        // Builds an engine only when there is none or its getState() returns 0 or 7. Otherwise it
        // logs and keeps the existing engine and its callbacks. livingState is set to idle so that
        // onPeerReady can move it to living.
        if (pushEngine == null || pushEngine.getState() == 0 || pushEngine.getState() == 7) {
            this.activity = activity;
            this.roomId = roomId;
            this.linkCallback = stateCallback;
            pushEngine = new LiveRoomController(this.activity, videoContent, roomId + "", engineSwitchListener);
            pushEngine.start(MyApplication.isRtlLayout);
            pushEngine.setPeerListener(this);

            LivePushManager.livingState = LivePushManager.STATE_IDLE;
            socketListener = new LinkMessageHandler(pushEngine);
            GlobalSocketListener.getInstance().onAddPeasCallBack(socketListener);
        } else {
            if (DebugLog.enabled) {
                DebugLog.getInstance().log(TAG, "VIDEO_LINK", "PII has not destroyed!!");
            }
        }
    }

    /**
     * Calls the engine's onStartPlay but keeps the engine reference and the socket registration.
     */
    public void destroy() {
        if (pushEngine != null) {
            pushEngine.onStartPlay();
        }
        Logger.debug(TAG, "------swichDestory---切换新旧视频是销毁当前新推流-----------");
        if (DebugLog.enabled) {
            DebugLog.getInstance().log(TAG, "VIDEO_LINK", "------swichDestory---切换新旧视频是销毁当前新推流-----------");
        }
    }

    public void sendConnectIds(long myId, ArrayList<Long> otherIds) {
        if (pushEngine != null) {
            pushEngine.onUsersInvited(myId, otherIds);
        }

    }

    /**
     * 临时暂停新推流模块
     */
    public void pausePush() {
        // Leaves the engine's other rooms and keeps the engine itself.
        if (pushEngine != null)
            pushEngine.leaveAllOtherRooms();
    }

    public void unregisterSocket() {
        // 解除socket监听
        GlobalSocketListener.getInstance().onRemovePeasCallBack(socketListener);
        socketListener = null;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * 开播组装推流url
     */
    public void startPushWithUrl(String baseUrl, String secretKey, String resolution, String application) {
        // Only the first two parts build the push address, as baseUrl + secretKey; for example,
        // "P" and "K" give "PK". If either is empty, it only logs and the saved address is left
        // unchanged.
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(secretKey)) {
            Logger.debug(TAG, "url or key is empty !");
            if (DebugLog.enabled) {
                DebugLog.getInstance().log(TAG, "VIDEO_LINK", "url or key is empty !");
            }
        } else {
            pushUrlPrefix = baseUrl;
            pushKey = secretKey;
            if (linkCallback != null) {
                linkCallback.onPosition(1, 0, 0, 0);
            }
            if (pushEngine != null) {
                pushEngine.onUserJoined(roomId, baseUrl + secretKey);
            }
        }
    }

    /**
     * 连麦结束
     */
    public void endMicLive(MsgVideo msgVideo) {
        // Runs at most once per live, because it sets trueEndLive, which only
        // LivePushManager.prepare clears.
        if (!LivePushManager.trueEndLive) {
            LivePushManager.trueEndLive = true;
            Logger.info(TAG, "------------连麦sdk---endLive---------------");
            if (DebugLog.enabled) {
                DebugLog.getInstance().log(TAG, "VIDEO_LINK", "------------连麦sdk---endLive---------------");
            }
            LivePushManager.livingState = LivePushManager.STATE_ENDED;
            if (pushEngine != null) {
                pushEngine.onStartPlay();
            }
            // trueEndLive is already true here, so onMessage skips its toast and only stops the
            // heartbeat.
            onMessage(null);
            // Tells the server that live is closed; openLive ignores the reply when the status is
            // false.
            openLive(false, null, null);
            if (DebugLog.enabled) {
                DebugLog.getInstance().log(TAG, "VIDEO_LINK", "------------连麦sdk---endLive---------------");
            }
            if (linkCallback != null) {
                linkCallback.onPosition(3, getFps(), getBitrate(), System.currentTimeMillis() - startTime);
                linkCallback.onVideoEnd(msgVideo);
            }
            if (heartbeatHandler != null) {
                heartbeatHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * 暂停直播
     */
    public void pauseLiveStream() {
        // Disconnects the engine when idle or living, but tells the server about the pause only
        // when living; once ended, it only logs.
        if (LivePushManager.livingState == LivePushManager.STATE_IDLE) {
            if (pushEngine != null) {
                pushEngine.onDisconnected();
            }
        } else if (LivePushManager.livingState == LivePushManager.STATE_LIVING) {
            if (pushEngine != null) {
                pushEngine.onDisconnected();
            }
            ApiRequests.sendShowState(roomId, true).enqueue(new BaseCallback());
        }
        String logMessage = "------------连麦sdk---暂停直播---------------livingState = " + LivePushManager.livingState;
        Logger.info(TAG, logMessage);
        if (DebugLog.enabled) {
            DebugLog.getInstance().log(TAG, "VIDEO_LINK", logMessage);
        }
    }

    /**
     * 暂停直播恢复
     */

    public void resumeLiveStream() {
        // Mirrors pauseLiveStream: it reconnects when idle or living, and clears the server pause
        // state only when living.
        if (LivePushManager.livingState == LivePushManager.STATE_IDLE) {
            if (pushEngine != null) {
                pushEngine.onRoomReady();
            }
        } else if (LivePushManager.livingState == LivePushManager.STATE_LIVING) {
            if (pushEngine != null) {
                pushEngine.onRoomReady();
            }
            ApiRequests.sendShowState(roomId, false).enqueue(new BaseCallback());
        }
        String logMessage = "-----------连麦sdk---恢复直播---------------livingState = " + LivePushManager.livingState;
        Logger.info(TAG, logMessage);
        if (DebugLog.enabled) {
            DebugLog.getInstance().log(TAG, "VIDEO_LINK", logMessage);
        }
    }

    /**
     * 停止引擎
     */
    public void stopEngine() {
        // No null check, so createEngine must have run first; the same holds for getFps and
        // getBitrate.
        pushEngine.onStopPlay();
    }


    /**
     * 直播是否开启
     */
    public boolean isLiving() {
        // Reads the static state shared with LivePushManager, so it is true only between
        // onPeerReady and endMicLive or the next prepare.
        return LivePushManager.livingState == LivePushManager.STATE_LIVING;
    }

    /**
     * 引擎状态
     */
    public int getEngineStatus() {
        if (pushEngine != null) {
            return pushEngine.getState();
        } else {
            return 0;
        }

    }

    public double getFps() {
        return pushEngine.getMeasuredFrameRate();
    }

    public double getBitrate() {
        return pushEngine.getDataBitrate();
    }

    /**
     * 通知服务器连麦是否开启
     */
    public void openLive(boolean status, String myCoverUrl, String myCoverPic) {
        final boolean open = status;
        // When opening, a success code of 215 passes the parsed data as a MsgVideo; code 0 reports
        // position 1 and joins again with the saved address; any other code passes null with that
        // code. When closing, every reply is ignored.
        ApiRequests.sendStartLive(roomId, myCoverUrl, myCoverPic, open).setParser(new StringDataParser()).enqueue(new ModelCallback<StringDataParser>() {
            @Override
            protected void onSuccess(StringDataParser parser) {
                if (DebugLog.enabled) {
                    DebugLog.getInstance().log(TAG, "VIDEO_LINK", "open live code：" + parser.code);
                }
                if (open) {
                    if (parser.code == 215) {
                        MsgVideo msgVideo = JsonUtil.fromJson(parser.data, MsgVideo.class);
                        if (linkCallback != null) {
                            linkCallback.onVideoMessage(msgVideo, parser.code);
                        }
                    } else if (parser.code == 0) {
                        if (linkCallback != null) {
                            linkCallback.onPosition(1, 0, 0, 0);
                        }
                        if (pushEngine != null) {
                            pushEngine.onUserJoined(roomId, pushUrlPrefix + pushKey);
                        }
                    } else {
                        if (linkCallback != null) {
                            linkCallback.onVideoMessage(null, parser.code);
                        }
                    }
                }
            }

            @Override
            protected void onError() {
                // A failed request is reported as STATUS_NOT_FOUND only when opening and a
                // listener exists.
                if (!open || linkCallback == null) return;
                linkCallback.onVideoMessage(null, LiveStreamController.STATUS_NOT_FOUND);
            }
        });
    }

    @Override
    public void onMessage(String str) {
        // 已真正结束直播时不再提示
        heartbeatHandler.removeMessages(MSG_HEARTBEAT);
        // The toast is posted to the UI thread and skipped once live has truly ended.
        if (activity != null && !LivePushManager.trueEndLive) {
            activity.runOnUiThread(() -> ToastHelper.showSingleToast(activity.getString(R.string.pk_mic_error)));
        }
    }

    @Override
    public void onPeerLeft() {
        if (DebugLog.enabled) {
            DebugLog.getInstance().log(TAG, "VIDEO_LINK", "---------pk sdk 异常 触发结束通知--------------");
        }
        if (socketListener != null) {
            // Sends the link message with the connect id and the engine's needReInit flag.
            socketListener.sendVideoLinkMsg(roomId + "", connectId, LiveRoomController.needReInit);
        }
    }

    @Override
    public void onPeerReady() {
        // Acts only while idle, so repeated ready events do not restart the clock or the
        // callbacks; calling engineCallback.onStart starts the manager's keep-alive timers.
        if (LivePushManager.livingState == LivePushManager.STATE_IDLE) {
            startTime = System.currentTimeMillis();
            LivePushManager.livingState = LivePushManager.STATE_LIVING;
            if (linkCallback != null) {
                linkCallback.onLiveStarted();
            }

            if (engineCallback != null) {
                engineCallback.onStart();
            }
        }
    }

    /**
     * Each call sends a heartbeat at once and starts its own self-rescheduling chain;
     * removeMessages stops all of these chains together.
     */
    @Override
    public void onPeerStopped() {
        // 开始发送心跳
        heartbeatHandler.sendEmptyMessage(MSG_HEARTBEAT);
    }


    @Override
    public void onPeerError() {
        heartbeatHandler.removeMessages(MSG_HEARTBEAT);
    }


    @Override
    public void onPeersUpdated(long myConnectId, List<Long> otherConnectIds, String linkType) {
        // Forwards the engine's peer-list change to the socket listener, if one is still
        // registered.
        if (socketListener != null) {
            socketListener.sendRoomMsg(myConnectId, otherConnectIds, linkType);
        }
    }

}
