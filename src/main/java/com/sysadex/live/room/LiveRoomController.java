/*
 * Runs one live room session on Android on top of PIiRoomPeer. The static init stores stream,
 * network and log settings that every instance shares, and start then builds the peer with room,
 * layout and transcoder configs. The peer and its transcoder call back into the listener methods,
 * which move an integer state (0 after start, 1 on join, 2 while pushing alone, 3 after a merge, 4
 * on peer video, 6 destroyed, 7 all rooms left) and forward events to the PeerListener and
 * SessionHandler. Merged rooms are tracked in two sets under a shifted room id, and leaveSubRooms
 * uses them to leave those rooms. Window geometry is computed once in start into windowRect, and
 * createUserWindows and updateWindows reuse it to place the two videos.
 */
package com.sysadex.live.room;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.debug.DebugLog;
import com.sysadex.fission_iroom.PIiRoom;
import com.sysadex.fission_iroom.PIiRoomPeer;
import com.sysadex.fission_iroom.PIiRoomShared;
import com.sysadex.fission_iroom.api.AudioDeviceManager;
import com.sysadex.fission_iroom.data.Statistics;
import com.sysadex.fission_iroom.window.UserWindow;
import com.sysadex.fission_iroom.window.UserWindowUpdateListener;
import com.sysadex.fissionloglib.PSLogManager;
import com.sysadex.room.behavior.BehaviorCommands;
import com.sysadex.room.behavior.RoomListener;
import com.sysadex.room.behavior.SessionHandler;
import com.sysadex.live.util.AppLogger;
import com.sysadex.util.MiscUtils;
import com.sysadex.util.beauty.BeautyController;
import com.sysadex.util.beauty.BeautyControllerImpl;
import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.Transcoder;
import com.sysadex.transcoder.TranscoderCallbacks;
import com.sysadex.transcoder.TranscoderConfigV2;
import com.sysadex.transcoder.utils.DeviceUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiveRoomController implements RoomListener,
        PIiRoomShared.PeerCallback, UserWindowUpdateListener, TranscoderCallbacks.PreviewCallback, TranscoderCallbacks.StatusCallback {

    private static final String logTag = LiveRoomController.class.getSimpleName();
    private static final boolean debugEnabled = false;
    /**
     * Used both as the PIiRoom root folder and as the first part of the local log directory path.
     */
    private static String rootFolder = "fission_mic";
    /**
     * Created only in init, so uploadLog needs init to have run first.
     */
    private static PSLogManager logManager;

    /**
     * Passed to uploadLogs and, after a successful upload, to cleanLogs.
     */
    private static final String coopId = "080P31001";

    private Activity activity;
    private ViewGroup rootLayout;
    private PIiRoomPeer peer;
    private Statistics statistics;
    private RoomListener.PeerListener mediaCallback;
    private String uid;

    /**
     * Shared by all instances: start clears it and fail sets it.
     */
    public static boolean needReInit = false;
    /**
     * Lets the first-frame timing in onReceivePeerVideoSuccess run once per instance.
     */
    private boolean firstFrame = true;
    /**
     * Passed as the default camera in start and toggled between 1 and 2 by onStopPlay.
     */
    private int cameraId = 1;
    /**
     * Preview size handed to the transcoder source format in start.
     */
    private int previewWidth = 640;
    private int previewHeight = 480;

    /**
     * Set only when isBeautifySupported is true in start; destroy checks the same condition before
     * releasing it.
     */
    private BeautyController beautifier;
    /**
     * currentRoomId stays null until onUserJoined runs in state 0, and after a merge it holds the
     * shifted id. subRoom1 stays null until a merge, and leaveSubRooms does nothing while it is
     * null.
     */
    private Long currentRoomId, subRoom1;


    /**
     * Shifted ids of the other merged rooms, without this side's own room.
     */
    private Set<Long> mSubRoomIds = new HashSet<>();
    /**
     * Raw, unshifted ids of the other merged rooms, passed to onPeersUpdated.
     */
    private Set<Long> mOrgRoomIds = new HashSet<>();

    /**
     * Zero until the first merge in onUsersInvited.
     */
    private long roomIdOffset;
    /**
     * Slot 0 is the local uid and slot 1 is the uid of the last window added; updateWindows binds
     * them to windows 0 and 1.
     */
    private String[] uids = new String[2];
    /**
     * 0 after start, 1 joined, 2 pushing alone, 3 merge sent, 4 peer video received, 6 destroyed,
     * 7 all rooms left.
     */
    private int state = 0;
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * These statics are written only by init and read by start and uploadLog, so init must run
     * before either.
     */
    private static int mNdSelect;
    private static int mSdkPort;

    private static int mSdkRetries;
    private static int mLogPort;
    private static String mAppId;
    private static int mLogLevel;
    private static String mAppName;
    private static int mOutputWidth;
    private static int mOutputHeight;
    private static int mBitrate;
    private static int mFps;
    private static int mBitRateMinPercent;
    private static int mBitRateMaxPercent;
    private static int mFpsMinPercent;
    private static int mDelayThreshold;
    private static int mFailTimeout;

    /**
     * May be null; each use checks for that.
     */
    SessionHandler sessionHandler;

    /**
     * Only stores its arguments. No peer exists until start runs.
     */
    public LiveRoomController(Activity activity, ViewGroup layout, String uid, SessionHandler sessionHandler) {
        AppLogger.debug(logTag, "new instance uid=" + uid);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "new instance uid=" + uid);
        this.activity = activity;
        this.rootLayout = layout;
        this.uid = uid;
        this.sessionHandler = sessionHandler;
    }

    public static void init(Context context, String appId, int ndSelect, int sdkPort, int sdkRetries, int logPort, int outputWidth, int outputHeight, int bitrate, int fps, int bitRateMinPercent, int bitRateMaxPercent, int fpsMinPercent, int delayThreshold, int failTimeout, String appName, int logLevel) {
        // The PIiRoom SDK is initialized before the settings are stored.
        PIiRoom.initialize(context, appId, ndSelect, sdkPort, sdkRetries, appName, logLevel, rootFolder);
        mAppId = appId;
        mNdSelect = ndSelect;
        mSdkPort = sdkPort;
        mSdkRetries = sdkRetries;
        mLogPort = logPort;
        mOutputWidth = outputWidth;
        mOutputHeight = outputHeight;
        mBitrate = bitrate;
        mFps = fps;
        mBitRateMinPercent = bitRateMinPercent;
        mBitRateMaxPercent = bitRateMaxPercent;
        mFpsMinPercent = fpsMinPercent;
        mDelayThreshold = delayThreshold;
        mFailTimeout = failTimeout;
        mAppName = appName;
        mLogLevel = logLevel;

        // Logs live under the external storage path followed by "/fission_mic/fission/".
        logManager = new PSLogManager(Environment.getExternalStorageDirectory().getPath() + "/" + rootFolder + "/fission/", mAppName, new PSLogManager.LogManagerCallback() {
            @Override
            public void onUploadResult(int errorCode) {
                AppLogger.debug(logTag, "log upload result:" + errorCode + "    logFolder:" + Environment.getExternalStorageDirectory().getPath() + "/fission/" + "   domain:" + mAppName);
                if (DebugLog.enabled)
                    DebugLog.getInstance().log(logTag, "VIDEO_LINK", "log upload result:" + errorCode + "    logFolder:" + Environment.getExternalStorageDirectory().getPath() + "/fission/" + "   domain:" + mAppName);

                // Local logs are cleaned only when the upload reports code 0, so a failed upload
                // keeps them for another try.
                if (errorCode == 0) {
                    logManager.cleanLogs(coopId);
                }
            }

            @Override
            public void onCleanResult(int errorCode) {

            }
        });


        // Turns off console output for transcoder logging.
        PSLog.setLogToConsole(false);
    }

    /**
     * Builds the archive name from appId, appName and uid joined by dashes, for example "a", "b",
     * "u" giving "a-b-u". The device label is "Android-" plus the model.
     */
    public static void uploadLog(String uid) {
        String device = "Android-" + Build.MODEL;
        String zipName = mAppId + "-" + mAppName + "-" + uid;
        AppLogger.debug(logTag, "log upload uid:" + uid + "  coopid:" + coopId + "  device:" + device + "  zipName:" + zipName + "  mNdSelect:" + mNdSelect + "  mLogPort:" + mLogPort);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "log upload uid:" + uid + "  coopid:" + coopId + "  device:" + device + "  zipName:" + zipName + "  mNdSelect:" + mNdSelect + "  mLogPort:" + mLogPort);
        logManager.uploadLogs(coopId, device, zipName, mNdSelect, mLogPort);
    }

    /**
     * When true, updateWindows puts the local video on the right and the peer video on the left.
     */
    boolean windowsSwapped = false;
    /**
     * Builds and configures a new peer, computes the window layout, and resumes the peer. Each
     * call replaces the previous peer and statistics.
     */
    public void start(boolean swapWindows ) {

        windowsSwapped = swapWindows;

        AppLogger.debug(logTag, "---init---");
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "---init---");

        peer = new PIiRoomPeer(this.activity, uid, 2, this);

        // Shared with onReceivePeerVideoSuccess and onStreamingEvent, which read and write timing
        // slots in it.
        statistics = peer.getStatistics();

        needReInit = false;
        // mFailTimeout goes through integer division by 1000, so 15000 becomes 15 and any value
        // under 1000 becomes 0.
        PIiRoomShared.Config config = PIiRoomShared.Config.builder().pushVideo(true).pushDelayThreshold(mDelayThreshold)
                .pushFailTimeout(mFailTimeout / 1000).stopPlayOnPause(false)
                .disableAudioManager(false)
                .aecMode(3).build();

        PIiRoom.LayoutConfig layoutConfig;

        // Two equal windows plus a 2dp gap span the screen width. At 1080 px and density 3, (1080
        // - 6) / 2 gives 537, and the height is 537 * 240 / 179 = 720.
        int windowWidth = (activity.getResources().getDisplayMetrics().widthPixels - dpToPx(activity, 2))/2;
        int windowHeight = windowWidth*240/179;

        windowRect = new Rect();
        // The top sits 111dp down plus the navigation bar height. At density 3 with no bar, that
        // is 333.
        windowRect.top = dpToPx(activity, 111)+getNavigationBarHeight(activity);
        windowRect.bottom = windowRect.top + windowHeight;
        // The second window is flush with the right edge: 1080 - 537 = 543, so right = 1080.
        windowRect.left = activity.getResources().getDisplayMetrics().widthPixels- windowWidth;
        windowRect.right = windowRect.left + windowWidth;

        // createUserWindows reads windowRect, so windowRect must be set before this builder runs,
        // or it is still null.
        layoutConfig = PIiRoom.LayoutConfig.builder().activity(activity).rootLayout(rootLayout)
                .initWindows(createUserWindows(activity))
                .userWindowUpdateListener(this).build();



        TranscoderConfigV2.SourceFormat sourceFormat = TranscoderConfigV2.SourceFormat.builder()
                .orientation(activity.getRequestedOrientation())
                .defaultCamera(cameraId)
                .previewWidth(previewWidth)
                .previewHeight(previewHeight)
                .fps(mFps)
                .fpsMinPercent(mFpsMinPercent)
                .iFrameInterval(2).audioSampleRate(48000).audioChannelNum(1).audioElementSize(2)
                .build();




        List<TranscoderConfigV2.SinkFormat> sinkFormats = Collections.singletonList(
                TranscoderConfigV2.SinkFormat.builder()
                        .type(1)
                        .outputWidth(mOutputWidth)
                        .outputHeight(mOutputHeight)
                        .bitRate(mBitrate)
                        .bitRateMaxPercent(mBitRateMaxPercent)
                        .bitRateMinPercent(mBitRateMinPercent)
                        .maxDelayThreshold(mDelayThreshold)
                        .audioEncoderType(11).audioEncodeBitrate(48000).build());

        TranscoderConfigV2 transcoderConfig = TranscoderConfigV2.builder()
                .mode(1)
                .sourceFormat(sourceFormat).sinkFormats(sinkFormats).build();
        // With beautify support, the beautifier's consumer factory joins the peer's video path.
        // Without it, the peer is configured without one.
        if (isBeautifySupported()) {
            beautifier = new BeautyControllerImpl(activity);
            peer.configure(config, layoutConfig, transcoderConfig, this,
                    beautifier.createConsumerFactory());
        } else {
            peer.configure(config, layoutConfig, transcoderConfig, this);
        }

        // The status callback is registered only when a transcoder exists. The two rate getters
        // below test the same condition.
        if(peer.getTranscoder() != null){
            peer.getTranscoder().addStatusCallback(this);
        }
        if (peer != null) {
            peer.onResume();
        }

        // Resetting to 0 lets onUserJoined record the room id again.
        state = 0;


    }

    // The qemu.hw.mainkeys system property overrides the framework's navigation bar setting
    private int getNavigationBarHeight(Activity context) {
        // Stays 0 unless the checks below decide the device shows a navigation bar.
        int id = 0;
        Resources resources = context.getResources();
        boolean hasNavBar = false;
        // getIdentifier returns 0 when the resource is missing, so hasNavBar then stays false
        // unless the property sets it.
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            hasNavBar = resources.getBoolean(resourceId);
        }
        // If the reflection fails, the exception is printed and the result rests on the resource
        // value alone.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the height is read even after a reflection failure.
            if (hasNavBar) {
                id = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
            }
        }
        return id;
    }

    public boolean isBeautifySupported() {
        return DeviceUtil.supportBeautify(activity);
    }

    /**
     * Ends the session. It stops the executor, marks state 6, releases the beautifier, and
     * force-shuts the peer. It needs start to have run, because peer and beautifier are created
     * there.
     */
    private synchronized void destroy() {
        AppLogger.debug(logTag, "destroy: cur:" + state);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "destroy: cur:" + state);
        executor.shutdownNow();
        state = 6;
        if (isBeautifySupported()) {
            beautifier.release();
        }
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "destory forceShutdown!!");
        peer.forceShutdown();

    }

    @Override
    public void setPeerListener(RoomListener.PeerListener callback) {
        mediaCallback = callback;
    }

    @Override
    public synchronized void onUserJoined(long roomId, String s) {
        // The URL is stored in BehaviorCommands.pushUrl on every call, even when the state is not
        // 0.
        AppLogger.debug(logTag, "startLive:" + roomId + ",url:" + s);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "startLive:" + roomId + ",url:" + s);
        BehaviorCommands.pushUrl = s;
        // Only the first join after start records the room id and moves to state 1; later calls
        // leave both unchanged.
        if (state == 0) {
            currentRoomId = roomId;
            state = 1;

            AppLogger.debug(logTag, "--------------PIiRoomMediaEngine-------startLive-------------");
            if (DebugLog.enabled)
                DebugLog.getInstance().log(logTag, "VIDEO_LINK", "--------------PIiRoomMediaEngine-------startLive-------------");
        }
    }

    @Override
    public synchronized void onStartPlay() {
        // This callback tears the whole session down through destroy.
        AppLogger.debug(logTag, "endLive");
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "endLive");
        destroy();
    }

    @Override
    public void onStopPlay() {
        // Toggles 1 to 2 and 2 to 1, then applies the new camera to the peer.
        cameraId = cameraId == 1 ? 2 : 1;
        peer.switchCamera(cameraId);
    }

    @Override
    public void onReceivePeerVideoSuccess(long roomId, String s) {
        AppLogger.debug(logTag, "onReceivePeerVideoSuccess:" + roomId + " s:" + s);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onReceivePeerVideoSuccess:" + roomId + " s:" + s);
        // Writes slot 4, then logs the gap from slot 0. The values are divided by 1000 and printed
        // as seconds, so 1000 and 3500 log "2.50 s".
        if (firstFrame) {
            statistics.put(4);
            long joinTime = statistics.get(0);
            long currentTime = statistics.get(4);
            statistics.log();
            float sec = (currentTime - joinTime) / 1000.0f;
            AppLogger.debug(logTag, "onReceivePeerVideoSuccess:" + String.format("First frame time: %.02f s", sec));
            if (DebugLog.enabled)
                DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onReceivePeerVideoSuccess:" + String.format("First frame time: %.02f s", sec));
            firstFrame = false;
        }
        // Runs on every video success, not only the first. Moving to state 4 makes fail and
        // onError skip their peer notifications.
        if (mediaCallback != null) {
            mediaCallback.onPeerStopped();
        }
        state = 4;
        AppLogger.debug(logTag, "onReceivePeerVideoSuccess--合流成功！");
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onReceivePeerVideoSuccess--合流成功！");
    }

    @Override
    public void onReceivePeerAudioSuccess(long roomId, String s) {
        AppLogger.debug(logTag, "onReceivePeerAudioSuccess:" + roomId + " s:" + s);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onReceivePeerAudioSuccess:" + roomId + " s:" + s);
    }

    @Override
    public void onIAEvent(long roomId, String fromUid, String content) {
        AppLogger.debug(logTag, "onIAEvent:" + roomId + " s:" + fromUid + "s1:" + content);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onIAEvent:" + roomId + " s:" + fromUid + "s1:" + content);
    }


    @Override
    public void onPeerLeft(long roomId, String s) {
        AppLogger.debug(logTag, "onPeerLeft:" + roomId + " s:" + s);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onPeerLeft:" + roomId + " s:" + s);
    }

    @Override
    public void onLeftiRoom(long roomId) {

        AppLogger.debug(logTag, "onLeftiRoom:" + roomId);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onLeftiRoom:" + roomId);
        // A sub room was left; once none remain, fall back to a single stream
        if (roomId != currentRoomId)
        {
            // Ids are shifted, so the room id reported here is matched against the shifted set.
            mSubRoomIds.remove(roomId);
            // The set holds only the other rooms. After one merge it usually has a single entry,
            // and it is already empty after leaveSubRooms clears it, so any later sub room leave
            // also takes this branch.
            if (mSubRoomIds.size() == 0) {
                state = 2;

                if (mediaCallback != null) {
                    mediaCallback.onPeerError();
                }
                AppLogger.debug(logTag, "onLeftiRoom--变为单流！");
                if (DebugLog.enabled)
                    DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onLeftiRoom--变为单流！");

                if (sessionHandler != null) {
                    sessionHandler.stop();
                }
            }
        }
        // Runs for every room left, own room included. leaveSubRooms returns early until a merge
        // has set subRoom1.
        leaveAllOtherRooms();

    }

    @Override
    public void onJoinediRoom(long roomId) {

        AppLogger.debug(logTag, "onJoinediRoom:" + roomId);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onJoinediRoom:" + roomId);
    }

    @Override
    public synchronized void onLeftAlliRoom() {
        // Marks every room left and restarts the session handler.
        state = 7;

        AppLogger.debug(logTag, "onLeftAlliRoom");
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onLeftAlliRoom");
        if (sessionHandler != null) {
            sessionHandler.start();
        }
    }

    @Override
    public synchronized void onMessageOutput(long roomId, String receiverUid, String message) {

        if (mediaCallback != null) {
            // A copy is passed, so later changes to mOrgRoomIds do not reach the listener's list.
            List orgRoomList = new ArrayList(mOrgRoomIds);
            // roomIdOffset stays 0 until onUsersInvited runs, so before a merge the id passes
            // through unchanged. The log below prints the adjusted value.
            roomId = roomId - roomIdOffset;
            // The message reaches the listener only when one is set; otherwise it is only logged.
            mediaCallback.onPeersUpdated(roomId, orgRoomList, message);
        }
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onMessageOutput：roomId:" + roomId + ",receiverUid:"
                + receiverUid + ",message:" + message + ",orgRoomIds:" + mOrgRoomIds);
    }

    /**
     * Forwards the message to the peer. It does nothing before start has created one.
     */
    public void sendMessage(String message) {
        AppLogger.debug(logTag, "onMessageInput：msg:" + message);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onMessageInput：msg:" + message);
        if (peer != null) {
            peer.onMessageInput(message);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        AppLogger.error(logTag, "onError：" + errorCode + " s:" + errorMsg);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onError：" + errorCode + " s:" + errorMsg);
        // Only these codes stop the session and call fail. Any other code is only logged.
        switch (errorCode) {
            case 2000:
            case 2010:
            case 2011:
            case 2012:
            case 10000:
                if (sessionHandler != null) {
                    sessionHandler.stop();
                }

                // In states 1 and 2 this branch only logs, and the flag itself is set by fail
                // below. State 4 adds nothing here.
                if (state == 1 || state == 2) {
                    AppLogger.error(logTag, "onError-- set needReInit true!");
                    if (DebugLog.enabled)
                        DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onError-- set needReInit true!");
                } else if (state == 4) {

                } else {
                    // In states 0, 3, 6 and 7 the listener is told of a peer error before fail
                    // runs.
                    if (mediaCallback != null) {
                        mediaCallback.onPeerError();
                    }
                    AppLogger.error(logTag, "onError--变为单流！");
                    if (DebugLog.enabled)
                        DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onError--变为单流！");
                }

                fail();
                break;
            default:

        }
    }

    @Override
    public void onAecStatusChanged(boolean aec) {
        AppLogger.debug(logTag, "onAecStatusChanged：" + aec);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onAecStatusChanged：" + aec);
    }

    @Override
    public void onAudioDeviceChanged(AudioDeviceManager.AudioDevice audioDevice) {
        AppLogger.debug(logTag, "onAudioDeviceChanged");
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onAudioDeviceChanged");
    }

    @Override
    public void oniRoomDestroyed(long roomIds) {
        AppLogger.debug(logTag, "oniRoomDestroyed：" + roomIds);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "oniRoomDestroyed：" + roomIds);
    }

    @Override
    public void onTranscoderCreated() {
        AppLogger.debug(logTag, "onTranscoderCreated");
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onTranscoderCreated");
    }

    @Override
    public void onReceiveAppPrivateData(String s) {
        AppLogger.debug("PIiRoomMediaEngine", "onReceiveAppPrivateData s:" + s);
    }

    /**
     * Builds the initial pair: window 0 at the origin with width and height -1, and window 1 in
     * windowRect. windowRect must already be set.
     */
    List<UserWindow> createUserWindows(Context context) {
        int top = windowRect.top;
        int left = windowRect.left;
        int width = windowRect.right - windowRect.left;
        int height = windowRect.bottom - windowRect.top;

        List<UserWindow> userWindows = new ArrayList<>();

        UserWindow window1 = new UserWindow(0, 0, -1, -1, 0);
        userWindows.add(window1);

        UserWindow window2 = new UserWindow(top, left, width, height, 1);
        userWindows.add(window2);

        return userWindows;
    }

    @Override
    public void onPreviewSizeChanged(int previewWidth, int previewHeight) {
        AppLogger.debug(logTag, "onPreviewSizeChanged:" + previewWidth + "," + previewHeight);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onPreviewSizeChanged:" + previewWidth + "," + previewHeight);
    }

    @Override
    public void onWindowAdded(UserWindow window) {
        AppLogger.debug(logTag, "onWindowAdded:" + window);

        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onWindowAdded:" + window);

        // Records the uids that updateWindows binds to windows 0 and 1.
        uids[0] = uid;

        uids[1] = window.getUid();

        updateWindows();
    }

    @Override
    public void onWindowRemoved(UserWindow window) {
        AppLogger.debug(logTag, "onWindowRemoved:" + window);

        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onWindowRemoved:" + window);

        // uids is not changed here. If only one window is still used, updateWindows falls back to
        // the initial pair anyway.
        updateWindows();
    }

    @Override
    public void onWindowMoved(UserWindow previousWindow, UserWindow currentWindow) {
        AppLogger.debug(logTag, "onWindowMoved:" + previousWindow);

        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onWindowMoved:" + previousWindow);
    }

    @Override
    public void onFatalError(int code) {
        AppLogger.error(logTag, "onFatalError i:" + code);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onFatalError i:" + code);
        fail();
    }

    @Override
    public void onStreamingEvent(int i) {
        AppLogger.debug(logTag, "onStreamingEvent：" + i);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onStreamingEvent：" + i);
        // Only event 2000 is handled. It moves to state 2 and notifies the listener that the peer
        // is ready.
        if (i == 2000) {
            state = 2;
            // Slot 3 is written only while it still reads 0, so a repeated event keeps the first
            // time.
            if (statistics.get(3) == 0) {
                statistics.put(3);
            }

            if (mediaCallback != null) {
                mediaCallback.onPeerReady();
            }

            AppLogger.debug(logTag, "推流成功！");
            if (DebugLog.enabled)
                DebugLog.getInstance().log(logTag, "VIDEO_LINK", "推流成功！");
        }
    }

    @Override
    public void onCaptureStatusChanged(int i) {
        AppLogger.debug(logTag, "onCaptureStatusChanged：" + i);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onCaptureStatusChanged：" + i);
    }

    @Override
    public void onNetworkStatusChanged(int i) {
        AppLogger.debug(logTag, "onNetworkStatusChanged：" + i);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onNetworkStatusChanged：" + i);
    }

    @Override
    public void onRoomReady() {
        AppLogger.debug(logTag, "onResume");
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onResume");
        // Resumes the peer, paired with onDisconnected pausing it.
        if (peer != null) {
            peer.onResume();
        }
    }

    @Override
    public void onDisconnected() {
        AppLogger.debug(logTag, "onPause");
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "onPause");
        if (peer != null) {
            peer.onPause();
        }
    }

    /**
     * Set in start; createUserWindows and updateWindows read it without a null check.
     */
    Rect windowRect;

    /**
     * Rebuilds both windows from the number of windows the peer reports as used, then hands the
     * list to the peer.
     */
    void updateWindows() {
        int top = windowRect.top;
        int left = windowRect.left;
        int width = windowRect.right - windowRect.left;
        int height = windowRect.bottom - windowRect.top;

        List<UserWindow> usedUserWindows = peer.getUsedUserWindows();
        List<UserWindow> userWindows = new ArrayList<>();
        // With one window in use, it returns to the initial layout, binding the local uid to
        // window 0.
        if (usedUserWindows.size() == 1) {
            UserWindow window1 = new UserWindow(0, 0, -1, -1, 0, uid);
            userWindows.add(window1);

            UserWindow window2 = new UserWindow(top, left, width, height, 1);
            userWindows.add(window2);
        }
        else {
            // Both windows share the top and size, one at x 0 and one at windowRect.left. With a
            // 1080 px screen, that is 0 to 537 and 543 to 1080, leaving a 6 px gap.
            if (!windowsSwapped) {

                UserWindow window1 = new UserWindow(top,0, width, height, 0, uids[0]);
                userWindows.add(window1);

                UserWindow window2 = new UserWindow(top, left, width, height, 1, uids[1]);
                userWindows.add(window2);

            } else {
                UserWindow window1 = new UserWindow(top, left, width, height, 0, uids[0]);
                userWindows.add(window1);

                UserWindow window2 = new UserWindow(top,0, width, height, 1, uids[1]);
                userWindows.add(window2);

            }
        }

        peer.resetUserWindows(userWindows);
    }

    private static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. 2dp at density 2.625 gives
        // 5.25 + 0.5, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onWindowLongPress(View view, String s) {
        AppLogger.debug(logTag, "onWindowLongPress: s:" + s);
    }

    @Override
    public void onWindowClick(View view, String s) {
        AppLogger.debug(logTag, "onWindowClick: s:" + s);
    }


    /**
     * Returns -1.0 when there is no peer, no transcoder or no status. getDataBitrate below uses
     * the same sentinel.
     */
    public double getMeasuredFrameRate() {
        if(peer!=null && peer.getTranscoder()!=null) {
            Transcoder.Status status = peer.getTranscoder().getStatus();
            if (status!=null) return status.measuredFrameRate;
        }
        return -1.0;
    }

    public double getDataBitrate() {
        if(peer!=null && peer.getTranscoder()!=null) {
            Transcoder.Status status = peer.getTranscoder().getStatus();
            if (status!=null) return status.dataBr;
        }
        return -1.0;
    }

    @Override
    public void onUsersInvited(long newRoomId, ArrayList<Long> usersInRoom)
    {
        // Ignored until onUserJoined has set currentRoomId.
        if(currentRoomId!=null)
        {
            AppLogger.debug(logTag, "mergeRooms roomIds:" + usersInRoom);
            if (DebugLog.enabled)
                DebugLog.getInstance().log(logTag, "VIDEO_LINK", "mergeRooms roomIds:" + usersInRoom);
            // Fewer than two ids aborts the merge. Only the first two ids become sub rooms.
            if (usersInRoom == null || usersInRoom.size()<2) return;
            // The invite id is shifted into the upper 32 bits, and every room id used after the
            // merge carries it. For example, newRoomId 5 gives 5 << 32 = 21474836480, so own room
            // 7 becomes 21474836487. Subtracting roomIdOffset gives back the raw id.
            currentRoomId = currentRoomId - roomIdOffset;
            roomIdOffset = newRoomId << 32;
            currentRoomId = currentRoomId + roomIdOffset;
            subRoom1 = usersInRoom.get(0) + roomIdOffset;
            Long subRoom2 = usersInRoom.get(1) + roomIdOffset;
            // Own raw id 7 with invite ids 7 and 9 leaves mOrgRoomIds as {9} and mSubRoomIds as
            // the shifted 9. Own id is removed in both its raw and shifted form.
            mOrgRoomIds.addAll(usersInRoom);
            mOrgRoomIds.remove(currentRoomId - roomIdOffset);
            mSubRoomIds.add(subRoom1);
            mSubRoomIds.add(subRoom2);
            mSubRoomIds.remove(currentRoomId);
            if (subRoom1 != null && subRoom2 != null && currentRoomId != null && peer != null) {
                // Moves to state 3 before the merge command goes to the peer with both sub rooms
                // and the shifted own room.
                state = 3;
                BehaviorCommands.sendMergedBehavior(peer, subRoom1, subRoom2, currentRoomId, true);
            }
        }
    }

    @Override
    public void leaveAllOtherRooms() {
        AppLogger.debug(logTag, "leaveAllOtherRooms:mSubRoomIds" + mSubRoomIds);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "leaveAllOtherRooms:mSubRoomIds" + mSubRoomIds);
        leaveSubRooms();
    }

    public void fail() {
        // The flag is set in every state. The listener gets onMessage(null) then onPeerLeft only
        // when a listener is set and the state is not 4.
        needReInit = true;
        if (mediaCallback != null && state != 4) {
            mediaCallback.onMessage(null);
            mediaCallback.onPeerLeft();
        }
    }


    /*房间号退出*/
    private void leaveSubRooms() {
        AppLogger.debug(logTag, "leaveRoomAfterJoin:mSubRoomIds" + mSubRoomIds);
        if (DebugLog.enabled)
            DebugLog.getInstance().log(logTag, "VIDEO_LINK", "leaveRoomAfterJoin:mSubRoomIds" + mSubRoomIds);
        // Own room is dropped from the set, then added to the list below, so it appears exactly
        // once.
        mSubRoomIds.remove(currentRoomId);
        List<Long> subIds = new ArrayList<>();
        subIds.addAll(mSubRoomIds);
        subIds.add(currentRoomId);
        // Returns while no merge has set subRoom1.
        if (subIds.size() <= 0 || currentRoomId == null || subRoom1 == null) return;
        long cur = subRoom1 == null ? currentRoomId : subRoom1;
        // Leaves from subRoom1's id, passing the other sub rooms plus own room, then empties the
        // set. Later onLeftiRoom calls see an empty set.
        peer.leaveiRoom(cur, false, MiscUtils.toLongArray(subIds));
        mSubRoomIds.clear();
    }

    /**
     * Returns the raw integer state, with values as listed at the state field.
     */
    public int getState() {
        return state;
    }
}
