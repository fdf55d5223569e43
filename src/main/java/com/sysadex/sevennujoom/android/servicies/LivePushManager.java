/*
 * Drives a host's live push through one of three back ends: an older stream controller
 * (hostService), an audience-link manager for a host helping in another room (audienceLink), or a
 * newer mic-link session (mergeSession). The flags isMyMic and isHostAudienceLink pick which back
 * end receives each lifecycle call, stats query and end-of-live call. The static fields
 * trueEndLive, livingState, micStarting and isBackground are also read and written by
 * VideoLinkSession. One Handler runs three self-repeating tasks once a back end reports that live
 * has begun: a room keep-alive, a stats report to the state callback and an FPS upload. prepare
 * must run before the start methods, because they use the activity, room id, callback, container
 * and renderer it stores.
 */
package com.sysadex.sevennujoom.android.servicies;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.deviceinfo.lib.core.util.hw.DeviceProfile;
import com.sysadex.debug.DebugLog;
import com.sysadex.haahi.R;
import com.sysadex.room.behavior.SessionHandler;
import com.sysadex.sevennujoom.android.activities2.LiveRoomMsgHelper;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLink;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.pk.newpk.PkMicHelper;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.link.control.LiveLinkManager;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.videolibrary.view.Renderer;
import com.b.app.http.callback.ResponseCallback;
import com.b.app.http.response.Response;

import java.util.List;

public class LivePushManager implements VideoPresenterView {

    final String TAG = "FissionLivePushManager";

    public static final int STATE_IDLE = 0; // 等待开播
    public static final int STATE_LIVING = 1; // 正在直播
    public static final int STATE_ENDED = 2; // 直播结束

    /**
     * The Message.what code that keepAliveHandler treats as a request to send a room keep-alive.
     */
    static final int keepAliveMsg = 1;
    private static final int KEEP_ALIVE_INTERVAL_MS = 5000;

    /**
     * Passed as the first argument of onPosition by recordRunnable; VideoLinkSession passes 1 when
     * a push starts and 3 when it ends.
     */
    private static final int POSITION_STATE_LIVE = 2; //直播进行中

    /**
     * Static, so it is shared with VideoLinkSession, which sets it true in endMicLive; prepare
     * resets it to false. While true, the engine-switch handler will not rebuild the old push, and
     * pauseLive does nothing.
     */
    public static boolean trueEndLive; // 是否真正结束直播

    public static boolean pendingSwitch;

    /**
     * Set true by onResume and false by onVideoMessage and onPkUpdate; while true, the
     * engine-switch handler ends the live instead of falling back to the old push.
     */
    public static boolean isBackground;

    /**
     * Set in startMicLink and cleared only by prepare, so a second startMicLink after the same
     * prepare is ignored.
     */
    public static boolean micStarting; // 等待切换麦克风状态，防止多次调用连麦。

    /**
     * Set to idle by prepare and by VideoLinkSession.createEngine, to living by onPeerReady, and
     * to ended by endMicLive; in old-push mode, onStart and onResume use it to choose between the
     * shared preview renderer and the active back end.
     */
    public static int livingState; // 开播状态

    /**
     * Keeps keepAliveCallback.onStart from posting the timers twice; startStreaming and
     * onVideoMessage clear it, but onStop does not.
     */
    private boolean keepAliveStarted;

    private Activity activity;
    // 直播间消息通道
    private LiveRoomMsgHelper roomSocket;
    // 直播流
    private LiveStreamController hostService;
    // 观众互连
    private LiveLinkManager audienceLink;
    // 新版视频连麦会话
    private VideoLinkSession mergeSession;

    /**
     * Handed to the renderer in prepare and to each new VideoLinkSession engine.
     */
    private FrameLayout container;

    /**
     * Updated by onPkUpdate; the timers read it on every tick, so they always report the current
     * room.
     */
    private int roomId;
    /**
     * The four push-address parts are kept so that a back end created later (the mic session, or
     * the rebuilt old push) can push to the same address; applyLinkUrl may rewrite streamKey.
     */
    private String baseUrl;
    private String streamKey;
    private String urlSuffix;
    private String keySuffix;

    /**
     * Set by onPkUpdate and told the new mic mode when the engine switch falls back to the old
     * push.
     */
    private PkMicHelper linkListener;
    // 是否新sdk麦克风
    private boolean isMyMic;

    // 是否是创房间帮连麦的主播
    private boolean isHostAudienceLink;

    // 画面渲染
    private Renderer renderer;

    // 直播状态回调
    private VideoEventListener stateCallback;

    /**
     * Handed to every VideoLinkSession, which passes it to its engine; its start() either ends the
     * live or rebuilds the old push.
     */
    private SessionHandler engineSwitchListener;

    /**
     * Reset when the keep-alive starts; recordRunnable reports the milliseconds elapsed since
     * then.
     */
    private long startTime = System.currentTimeMillis();

    /**
     * Routes by mode: mic session first, then the audience link, then the old stream. Returns 0
     * when the chosen back end is null, for example during startMicLink's delay, before
     * mergeSession exists.
     */
    public double getFps() {
        if (isMyMic) {
            if (mergeSession != null) {
                return mergeSession.getFps();
            } else {
                return 0;
            }
        } else if (isHostAudienceLink) {
            if (audienceLink != null) {
                return audienceLink.getVideoHeight();
            } else {
                return 0;
            }
        } else {
            if (hostService != null) {
                return hostService.getFrameRate();
            } else {
                return 0;
            }
        }
    }

    /**
     * Uses the same mode routing and zero fallback as getFps.
     */
    public double getBitrate() {
        if (isMyMic) {
            if (mergeSession != null) {
                return mergeSession.getBitrate();
            } else {
                return 0;
            }
        } else if (isHostAudienceLink) {
            if (audienceLink != null) {
                return audienceLink.getVideoWidth();
            } else {
                return 0;
            }
        } else {
            if (hostService != null) {
                return hostService.getBitrate();
            } else {
                return 0;
            }
        }
    }

    /**
     * Builds only the engine-switch handler; all other state stays unset until prepare.
     */
    public LivePushManager() {
        engineSwitchListener = new SessionHandler() {

            @Override
            public void start() {
                // isMyMic is still true at this point, so onVideoMessage(null) ends and clears
                // mergeSession and stops the timers.
                if (isBackground) {
                    // 后台状态下不再切换旧sdk，直接结束当前推流。
                    if (DebugLog.enabled) {
                        DebugLog.getInstance().log(TAG, "VIDEO_LINK", "---切到后台状态下不再切换旧sdk----------onEngineDestorySwich- trueEndLive =" + trueEndLive);
                    }
                    onVideoMessage(null);
                    return;
                }
                if (DebugLog.enabled) {
                    DebugLog.getInstance().log(TAG, "VIDEO_LINK", "---连麦切换旧推流回调----------onEngineDestorySwich- trueEndLive =" + trueEndLive);
                }
                // Cleared first so that getFps, onStart, onVideoMessage and the other routed calls
                // target hostService from here on.
                isMyMic = false;
                // 已真正结束直播时，不再启动旧推流。
                if (!trueEndLive) {
                    if (DebugLog.enabled) {
                        DebugLog.getInstance().log(TAG, "VIDEO_LINK", "---连麦切换旧推流回调----------onEngineDestorySwich1-");
                    }
                    if (linkListener != null) {
                        linkListener.setMicMode(isMyMic);
                    }

                    // Builds a fresh hostService on the saved activity, room and callback. Pushing
                    // is deferred to the runnable below.
                    startHostStream(activity, roomId, stateCallback);
                    if (DebugLog.enabled) {
                        DebugLog.getInstance().log(TAG, "VIDEO_LINK", "---连麦切换旧推流回调----------onEngineDestorySwich2-------");
                    }
                    // 延迟启动旧推流
                    keepAliveHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Runs 2 s later on keepAliveHandler. It pushes with the stored
                            // address parts and does nothing if hostService has been cleared by
                            // then. onDestroyView removes it if it is still pending.
                            startOldPush();
                        }
                    }, 2000);

                } else {
                    // Live has truly ended, so only the keep-alive, stats and FPS timers are
                    // stopped; no back end is rebuilt.
                    if (keepAliveCallback != null) {
                        keepAliveCallback.onStop();
                    }
                }

            }

            @Override
            public void stop() {

            }

            @Override
            public void release() {

            }
        };
    }

    /**
     * Resets the per-live flags and stores the context. It does not touch isHostAudienceLink or
     * keepAliveStarted; startStreaming sets those.
     */
    public void prepare(LiveRoomMsgHelper roomSocket, Activity activity, int roomId, VideoEventListener stateCallback, String baseUrl, String key, boolean isMirror, FrameLayout container) {
        this.roomSocket = roomSocket;
        micStarting = false;
        trueEndLive = false;
        isMyMic = false;
        this.activity = activity;
        this.roomId = roomId;
        this.stateCallback = stateCallback;
        this.baseUrl = baseUrl;
        this.streamKey = key;
        this.container = container;

        // Fully qualified because the imported LiveLinkManager is a different class. The renderer
        // comes from that library's shared instance, which onStart, onResume, onVideoMessage and
        // onRefresh also pause, resume or release.
        renderer = com.sysadex.videolibrary.LiveLinkManager.getInstance().createRenderer(activity, container, false, isMirror, R.drawable.anim_voice);
        livingState = STATE_IDLE;
    }

    // 服务切换页面保活
    private StartStopListener keepAliveCallback = new StartStopListener() {
        // Every back end receives this listener. onStart sends the first keep-alive at once, the
        // first stats report after 5 s and the first FPS upload at once; each then reschedules
        // itself.
        @Override
        public void onStart() {
            if (DebugLog.enabled) {
                DebugLog.getInstance().log(TAG, "LIVE_HOST", "------------FissionLivePushManager---startUploadStatus---------------isStarted = " + keepAliveStarted);
            }
            if (!keepAliveStarted) {
                // Reset here so that the elapsed time in the stats reports counts from when live
                // began.
                startTime = System.currentTimeMillis();
                keepAliveHandler.sendEmptyMessage(keepAliveMsg);
                keepAliveHandler.postDelayed(recordRunnable, KEEP_ALIVE_INTERVAL_MS);
                keepAliveHandler.post(sendVideoFpsRunnable);
                if (DebugLog.enabled) {
                    DebugLog.getInstance().log(TAG, "LIVE_HOST", "------------FissionLivePushManager---开启保活---------------");
                }
                keepAliveStarted = true;
            }
        }

        @Override
        public void onStop() {
            // Removes all three repeating tasks. keepAliveStarted stays true, so a later onStart
            // does nothing until startStreaming or onVideoMessage clears it.
            keepAliveHandler.removeMessages(keepAliveMsg);
            keepAliveHandler.removeCallbacks(recordRunnable);
            keepAliveHandler.removeCallbacks(sendVideoFpsRunnable);
            if (DebugLog.enabled) {
                DebugLog.getInstance().log(TAG, "LIVE_HOST", "------------FissionLivePushManager---关闭保活---------------");
            }
        }
    };

    /**
     * 创建旧推流服务
     */
    public void startHostStream(Activity activity, int room, VideoEventListener callback) {
        // The new controller shares keepAliveCallback, so its live start turns on the timers; it
        // draws into the renderer built by prepare.
        hostService = new LiveStreamController(keepAliveCallback);
        hostService.bindPusher(activity, renderer, room, callback);
        if (DebugLog.enabled) {
            DebugLog.getInstance().log(TAG, "LIVE_HOST", "---连麦切换旧推流回调----------onEngineDestorySwich3-------liveService" + hostService);
        }
    }

    public LiveLinkManager startAudienceLink(Activity activity, int ruid, String ticket, VideoEventListener audienceCallback, FrameLayout myRenderer, FrameLayout remoteRenderer) {
        // Stored so that isHostAudienceLink routing reaches it; it shares keepAliveCallback like
        // the other back ends.
        audienceLink = new LiveLinkManager(activity, 0, myRenderer, remoteRenderer, ticket, audienceCallback, keepAliveCallback, ruid);
        if (DebugLog.enabled) {
            DebugLog.getInstance().log(TAG, "LIVE_AUDIENCE", "---连麦切换旧推流回调----------onEngineDestorySwich3-------liveService" + hostService);
        }
        return audienceLink;
    }

    /**
     * Records the mode and the address parts that the mic switch and the old-push restart reuse,
     * and clears keepAliveStarted so the next onStart posts the timers again. It then starts live
     * on the selected back end and silently skips a null one.
     */
    public void startStreaming(String baseUrl, String streamKey, String urlSuffix, String keySuffix, boolean isOnlyRtmp, boolean isHostAudienceLink) {
        this.isHostAudienceLink = isHostAudienceLink;
        keepAliveStarted = false;
        pendingSwitch = false;
        this.baseUrl = baseUrl;
        this.streamKey = streamKey;
        this.urlSuffix = urlSuffix;
        this.keySuffix = keySuffix;
        if (isHostAudienceLink) {
            // 用于帮播模式下帮播发起直播
            if (audienceLink != null) {
                audienceLink.startLive(baseUrl, streamKey, urlSuffix, keySuffix, isOnlyRtmp);
            }
        } else {
            if (hostService != null) {
                hostService.startLive(baseUrl, streamKey, urlSuffix, keySuffix, isOnlyRtmp);
            }
        }
    }

    public void startMicLink(MsgLink msgLink) {
        // isMyMic is set at once, so calls routed during the delay reach a still-null mergeSession
        // and return 0, false or nothing. The old hostService is destroyed but its reference is
        // kept.
        if (!micStarting) {
            micStarting = true;
            isMyMic = true;
            if (DebugLog.enabled) {
                DebugLog.getInstance().log(TAG, "VIDEO_LINK", "---------FissionLivePushManager--createMicSdkAndStart ------------");
            }
            // 先销毁旧的推流sdk
            if (hostService != null) {
                hostService.destroy();
                if (DebugLog.enabled) {
                    DebugLog.getInstance().log(TAG, "VIDEO_LINK", "---------FissionLivePushManager---createMicSdkAndStart----先销毁旧的sdk ------------");
                }
            }
            // The engine is created 1500 ms later, or 3500 ms later on a slow device; the push
            // starts 2 s after that, so 3.5 s after this call normally and 5.5 s on a slow device.
            int delay = 1500;
            if (DeviceProfile.isSlowDevice()) {
                delay = 3500;
            }
            keepAliveHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The session gets engineSwitchListener so it can fall back to the old push,
                    // and keepAliveCallback so that onPeerReady starts the timers.
                    mergeSession = new VideoLinkSession(engineSwitchListener, keepAliveCallback);
                    mergeSession.createEngine(activity, container, roomId, stateCallback);
                    mergeRoomDelayed(msgLink);
                }
            }, delay);
        }
    }

    /**
     * Waits 2 s after engine creation, then pushes to the stored address and passes the link
     * message's connect id and user ids to the engine.
     */
    private void mergeRoomDelayed(MsgLink msgLink) {
        keepAliveHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The null check covers a session that onVideoMessage cleared during the 2 s wait.
                if (mergeSession != null) {
                    mergeSession.startPushWithUrl(baseUrl, streamKey, urlSuffix, keySuffix);
                    mergeSession.sendConnectIds(msgLink.getConnectId(), msgLink.getCurrentUserIds());
                    if (DebugLog.enabled) {
                        DebugLog.getInstance().log(TAG, "VIDEO_LINK", "---------FissionLivePushManager--mergeRoom ------------isMyMic = " + isMyMic);
                    }

                    // Saved on the session, which sends it with every heartbeat and on peer-left.
                    mergeSession.connectId = msgLink.getConnectId();
                }

            }
        }, 2000);
    }

    /**
     * 暂停并销毁新推流
     */
    public void pauseLive() {
        // Skipped once live has truly ended, because endMicLive has already called the same engine
        // shutdown that destroy uses.
        if (mergeSession != null && !trueEndLive) {
            mergeSession.pausePush();
            mergeSession.destroy();
        }

    }

    /**
     * Takes the ruids list, or the cuids list when ruids is null. For each entry whose room id
     * equals roomId and whose URL contains baseUrl, it removes baseUrl and keeps the rest as
     * streamKey. For example, baseUrl "P" and URL "PK" give "K", which is also set on the host. If
     * several entries match, the last one wins.
     */
    public void applyLinkUrl(MsgLink msg, Host host) {
        List<MsgLink.PKRoomBean> urls = null;

        if (msg.getRuids() != null) {
            urls = msg.getRuids();
        } else {
            if (msg.getCuids() != null) {
                urls = msg.getCuids();
            }
        }
        if (urls != null) {
            for (MsgLink.PKRoomBean url : urls) {
                if (roomId == url.getRoomId()) {
                    String allUrl = url.getUrl();
                    if (!TextUtils.isEmpty(allUrl) && !TextUtils.isEmpty(baseUrl) && allUrl.contains(baseUrl)) {
                        String key = allUrl.replace(baseUrl, "");
                        streamKey = key;
                        host.setPrefixion(streamKey);
                        if (DebugLog.enabled) {
                            DebugLog.getInstance().log(TAG, "VIDEO_LINK", "---切换直播状态更新UIR和KEY----allUrl = " + allUrl);
                        }
                    }
                }
            }
        }
    }

    Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself before doing any work, so it repeats every 5 s until onStop or
            // onDestroyView removes it.
            keepAliveHandler.postDelayed(this, KEEP_ALIVE_INTERVAL_MS);
            long time = System.currentTimeMillis() - startTime;
            if (stateCallback != null) {
                // The listener sends the second value on as the bitrate and the third as the fps.
                stateCallback.onPosition(POSITION_STATE_LIVE, getBitrate(), getFps(), time);
            }
            Logger.debug(TAG, "----recordRunnable-------");
            if (DebugLog.enabled) {
                DebugLog.getInstance().log(TAG, "LIVE_HOST", "----recordRunnable-------");
            }
        }
    };

    //主播端定时发送帧率
    Runnable sendVideoFpsRunnable = new Runnable() {
        @Override
        public void run() {
            //10秒
            keepAliveHandler.postDelayed(this, 10000);
            // Samples the FPS from the active back end every 10 s and uploads it for the current
            // roomId; the response is only logged.
            double fps = getFps();
            ApiRequests.sendFps(fps, roomId).enqueue(new ResponseCallback() {
                @Override
                public void onResponse(Response httpResponse) {
                    Logger.debug(TAG, "----sendVideoFpsRunnable-------");
                    if (DebugLog.enabled) {
                        DebugLog.getInstance().log(TAG, "LIVE_HOST", "----sendVideoFpsRunnable-------");
                    }
                }
            });
        }
    };

    /**
     * 页面保活定时发送
     */
    private Handler keepAliveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each keep-alive message sends a host keep-alive for roomId through the roomSocket
            // stored by prepare, then queues the next one 5 s later; the chain stops only when
            // onStop or onDestroyView removes it.
            switch (msg.what) {
                case keepAliveMsg: {
                    if (DebugLog.enabled) {
                        DebugLog.getInstance().log(TAG, "LIVE_HOST", "----MSG_LIVE_KEEP_ALIVE-------roomId:" + roomId);
                    }
                    roomSocket.sendHostKeepAlive(roomId + "");
                    keepAliveHandler.sendEmptyMessageDelayed(keepAliveMsg, KEEP_ALIVE_INTERVAL_MS);
                }
                break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 开启推流服务
     */
    private void startOldPush() {
        // Called by the engine-switch fallback after the rebuilt hostService has been bound; it
        // pushes with the address parts stored by startStreaming or updated by applyLinkUrl.
        if (hostService != null) {
            hostService.pushStream(baseUrl, streamKey, urlSuffix, keySuffix);
            if (DebugLog.enabled) {
                DebugLog.getInstance().log(TAG, "VIDEO_LINK", "---------切换推流----旧推流开播--------------isMyMic = " + isMyMic);
            }
        }

    }

    /**
     * 恢复直播
     */
    @Override
    public void onStart() {
        // In mic mode, resumes the session. Otherwise, if live has not begun, it resumes the
        // shared preview renderer; if it has begun, it resumes the audience link or the old
        // stream.
        if (isMyMic) {
            if (mergeSession != null) {
                mergeSession.resumeLiveStream();
            }
        } else {
            if (livingState == STATE_IDLE) {
                com.sysadex.videolibrary.LiveLinkManager.getInstance().resume();
            } else {
                if (isHostAudienceLink) {
                    if (audienceLink != null) {
                        audienceLink.resumeLive();
                    }
                } else {
                    if (hostService != null) {
                        hostService.resumeLive();
                    }
                }
            }
        }

    }

    /**
     * 结束直播
     */
    @Override
    public void onVideoMessage(MsgVideo msgVideo) {
        // Ends live on the back end that the mode selects and sets that back end to null, so later
        // routed calls return 0 or false. It also stops all timers and clears keepAliveStarted and
        // pendingSwitch.
        isBackground = false;
        if (isMyMic) {
            if (mergeSession != null) {
                mergeSession.endMicLive(msgVideo);
                mergeSession = null;
            }
        } else {
            if (isHostAudienceLink) {
                if (audienceLink != null) {
                    audienceLink.stopLive(msgVideo);
                    audienceLink = null;
                }
            } else {
                if (hostService != null) {
                    hostService.endLive(msgVideo);
                    hostService = null;
                }
            }
        }

        if (keepAliveCallback != null) {
            keepAliveCallback.onStop();
        }
        keepAliveStarted = false;
        pendingSwitch = false;
        if (DebugLog.enabled) {
            DebugLog.getInstance().log(TAG, "LIVE_HOST", "------------FissionLivePushManager---endLive---------------isMyMic = " + isMyMic + "----isHostAudienceLink = " + isHostAudienceLink + "----trueEndLive = " + trueEndLive + "---livingState = " + livingState);
        }
        // Releasing the shared renderer is posted, so it runs on a later handler turn, after the
        // back end's end call has returned; an onDestroyView in between removes it along with the
        // other pending tasks.
        keepAliveHandler.post(new Runnable() {

            @Override
            public void run() {
                com.sysadex.videolibrary.LiveLinkManager.getInstance().release();
            }
        });
    }

    /**
     * Returns 0 when there is no mic session; otherwise it returns the engine state from
     * VideoLinkSession.getEngineStatus.
     */
    public int getEngineStatus() {
        if (mergeSession != null) {
            return mergeSession.getEngineStatus();
        } else {
            return 0;
        }

    }

    /**
     * 直播是否正在进行
     */
    @Override
    public boolean isActive() {
        // In mic mode with no session, execution falls through to the final return false.
        if (isMyMic) {
            if (mergeSession != null) {
                return mergeSession.isLiving();
            }
        } else if (isHostAudienceLink) {
            if (audienceLink != null) {
                return audienceLink.isLiving();
            } else {
                return false;
            }
        } else {
            if (hostService != null) {
                return hostService.isLiving();
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Destroys the old push and the mic session, drops the audience link without stopping it,
        // and removes every pending handler task, including the timers and any delayed engine
        // creation or old-push start. It also drops the activity.
        if (hostService != null) {
            hostService.destroy();
            hostService = null;
        }

        if (audienceLink != null) {
            audienceLink = null;
        }

        if (mergeSession != null) {
            mergeSession.destroy();
            mergeSession = null;
        }

        if (keepAliveHandler != null) {
            keepAliveHandler.removeCallbacksAndMessages(null);
        }
        if (activity != null) {
            activity = null;
        }

    }

    @Override
    public void onPause() {
        // Stops capture or the engine for the current mode, whatever livingState is.
        if (isMyMic) {
            if (mergeSession != null) {
                mergeSession.stopEngine();
            }
        } else {
            if (isHostAudienceLink) {
                if (audienceLink != null) {
                    audienceLink.stopLink();
                }
            } else if (hostService != null) {
                hostService.stopCapture();
            }
        }
    }

    @Override
    public void onResume() {
        // Marks the manager as in the background, which changes how the engine-switch handler
        // behaves. It then pauses the mic session, or, outside mic mode, either the shared preview
        // renderer (before live begins) or the active back end.
        isBackground = true;
        if (isMyMic) {
            if (mergeSession != null) {
                mergeSession.pauseLiveStream();
            }
        } else {
            if (livingState == STATE_IDLE) {
                com.sysadex.videolibrary.LiveLinkManager.getInstance().pause();
            } else {
                if (isHostAudienceLink) {
                    if (audienceLink != null) {
                        audienceLink.pauseLive();
                    }
                } else {
                    if (hostService != null) {
                        hostService.pauseLive();
                    }
                }
            }
        }
    }

    @Override
    public void onPkUpdate(int roomId, PkMicHelper listener) {
        // Updates the room id on the manager and on the active back end; the timers use the new id
        // from their next tick.
        this.roomId = roomId;
        linkListener = listener;
        isBackground = false;
        if (isMyMic) {
            if (mergeSession != null) {
                mergeSession.setRoomId(roomId);
            }
        } else {
            if (isHostAudienceLink) {
                if (audienceLink != null) {
                    audienceLink.setRoomId(roomId);
                }
            } else {
                if (hostService != null) {
                    hostService.setRoomId(roomId);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Releases the shared renderer and calls a reset-style method on every back end that is
        // not null, whatever the current mode.
        com.sysadex.videolibrary.LiveLinkManager.getInstance().release();
        if (hostService != null) {
            hostService.reset();
        }
        if (audienceLink != null) {
            audienceLink.onLinkReady();
        }
        if (mergeSession != null) {
            mergeSession.unregisterSocket();
        }
    }
}
