/*
 * Public entry point of a room session. It builds a session object and a device controller from
 * the supplied platform interfaces, then forwards each public call to one of them. Every
 * forwarding method except getStatistics and setPeerHook first passes rejectIfMultiplePeers. That
 * guard logs an error and blocks the call when the static peerRunning flag was true at
 * construction, and blocked queries return -1, false, NONE or an empty list. Cleanup arrives
 * through the VoidCallback call(), which posts the reachability stop to the UI thread and hands
 * off to the subclass's onCleanUp.
 */
package com.sysadex.fission_iroom.core;

import com.sysadex.fission_iroom.PIiRoomShared;
import com.sysadex.fission_iroom.api.AecController;
import com.sysadex.fission_iroom.api.AudioDeviceManager;
import com.sysadex.fission_iroom.api.CapabilityChecker;
import com.sysadex.fission_iroom.api.JsonConverter;
import com.sysadex.fission_iroom.api.LiveBaseApi;
import com.sysadex.fission_iroom.api.Logger;
import com.sysadex.fission_iroom.api.Reachability;
import com.sysadex.fission_iroom.api.ScheduledScreenshotCallback;
import com.sysadex.fission_iroom.api.UiTaskRunner;
import com.sysadex.fission_iroom.data.Cmd;
import com.sysadex.fission_iroom.data.PushTargetConfig;
import com.sysadex.fission_iroom.data.Statistics;
import com.sysadex.fission_iroom.utils.PeerHook;
import com.sysadex.fission_iroom.utils.RsCallback;
import com.sysadex.fission_iroom.utils.VoidCallback;
import com.sysadex.fission_iroom.utils.WeakPeerCallback;
import com.sysadex.fission_iroom.window.UserWindow;
import com.google.j2objc.annotations.ObjectiveCName;

import java.util.Collections;
import java.util.List;
import java.util.Map;

// 房间对等体
public abstract class RoomPeer implements VoidCallback {
    public static final String TAG = "PIiRoomPeer";

    /**
     * Package-wide flag that each constructor reads once. A later change does not affect peers
     * already built.
     */
    static boolean peerRunning = false;

    /**
     * Handles behaviour changes, messages, kickouts, lifecycle, statistics and room-server
     * requests. It receives this peer as its last constructor argument.
     */
    protected final RoomPeer2 session;
    /**
     * Built from the session and also registered as the reachability callback, so network-type
     * changes go to it.
     */
    protected final RoomPeer3 deviceController;
    protected final Logger logger;
    protected final JsonConverter jsonConverter;
    protected final UiTaskRunner uiTaskRunner;
    protected AecController aecController;
    private final Reachability reachability;
    /**
     * Snapshot of peerRunning taken in the constructor. When true, every guarded call is refused
     * for this peer's whole life.
     */
    private final boolean multiplePeers;

    @ObjectiveCName("initWithPICapability:withPIReachability:withPIiLiveBaseApi:withPIJsonConverter:withPIUiTaskRunner:" +
            "withPIAudioDeviceManager:withPILogger:withClientSdkVersion:withDeviceId:withUid:withCallback:")
    public RoomPeer(CapabilityChecker capability,
                    Reachability reachability,
                    LiveBaseApi liveBaseApi,
                    JsonConverter jsonConverter,
                    UiTaskRunner uiTaskRunner,
                    AudioDeviceManager audioDeviceManager,
                    Logger logger,
                    String sdkVersion,
                    String deviceId,
                    String uid,
                    PIiRoomShared.PeerCallback callback) {
        // The caller's callback is wrapped together with the UI runner and logger, and the session
        // is only handed the wrapper.
        WeakPeerCallback weakPeerCallback = new WeakPeerCallback(uiTaskRunner, callback, logger);
        session = new RoomPeer2(capability,
                liveBaseApi,
                jsonConverter,
                uiTaskRunner,
                audioDeviceManager,
                logger,
                sdkVersion,
                deviceId,
                uid,
                weakPeerCallback,
                this);
        // Must come after the session it is built from and before reachability.start, which
        // registers it.
        deviceController = new RoomPeer3(session, reachability);
        this.logger = logger;
        this.jsonConverter = jsonConverter;
        this.reachability = reachability;
        // Started once per peer. The matching stop is posted from call().
        this.reachability.start(deviceController);
        this.uiTaskRunner = uiTaskRunner;
        multiplePeers = peerRunning;
    }

    @ObjectiveCName("changeBehaviorInternal:cmds:")
    public void changeBehavior(boolean append,
                               List<Cmd> cmds) {
        // Short form with no merge or split info.
        changeBehavior(append, cmds, null, null);
    }

    @ObjectiveCName("changeBehaviorInternal:cmds:mergeInfo:splitInfo:")
    public void changeBehavior(boolean append,
                               List<Cmd> cmds,
                               String mergeInfo,
                               String splitInfo) {
        if (!rejectIfMultiplePeers("changeBehavior")) {
            // At most one of mergeInfo and splitInfo may be given. With both set, the call is only
            // logged as an error and nothing reaches the session. Example: mergeInfo set with
            // splitInfo null goes through.
            if (mergeInfo != null && splitInfo != null) {
                logger.error(TAG, "mergeInfo and splitInfo both exist");
            } else {
                session.changeBehavior(append, cmds, mergeInfo, splitInfo);
            }
        }
    }

    public void refresh() {
        if (!rejectIfMultiplePeers("refresh")) {
            session.refreshBehavior();
        }
    }

    @ObjectiveCName("onMessageInput:")
    public void onMessageInput(String message) {
        if (!rejectIfMultiplePeers("onMessageInput")) {
            session.onMessageInput(message);
        }
    }

    @ObjectiveCName("kickout:withUid:")
    public void kickout(long roomId, String uid) {
        if (!rejectIfMultiplePeers("kickout")) {
            // kickout passes true as the last session argument and removePlayerManually passes
            // false. Otherwise both share the session's kickout path.
            session.kickout(roomId, uid, true);
        }
    }

    public void onResume() {
        if (!rejectIfMultiplePeers("onResume")) {
            session.onResume();
        }
    }

    public void onPause() {
        if (!rejectIfMultiplePeers("onPause")) {
            session.onPause();
        }
    }

    @ObjectiveCName("forceShutdownInternal")
    public void forceShutdown() {
        if (!rejectIfMultiplePeers("forceShutdown")) {
            session.forceShutdown();
        }
    }

    @ObjectiveCName("removePlayerManually:uid:")
    public void removePlayerManually(long roomId, String uid) {
        if (!rejectIfMultiplePeers("removePlayerManually")) {
            session.kickout(roomId, uid, false);
        }
    }

    @ObjectiveCName("postRoomServer:body:callback:")
    public void postRoomServer(String url, String body, RsCallback<String> callback) {
        if (!rejectIfMultiplePeers("postRoomServer")) {
            // The response comes back through the RsCallback. If the guard refuses, nothing here
            // sends the request or calls the callback.
            session.requestRs(url, body, callback);
        }
    }

    @ObjectiveCName("toggleFullscreen:")
    public void toggleFullscreen(String uid) {
        if (!rejectIfMultiplePeers("toggleFullscreen")) {
            deviceController.toggleFullscreen(uid);
        }
    }

    public void switchCamera(int face) {
        if (!rejectIfMultiplePeers("switchCamera")) {
            deviceController.switchCamera(face);
        }
    }

    public void toggleTorch(boolean torchOn) {
        if (!rejectIfMultiplePeers("toggleTorch")) {
            deviceController.toggleTorch(torchOn);
        }
    }

    public boolean getAecStatus() {
        // Short-circuit order matters: a refused call returns false without touching the device
        // controller.
        return !rejectIfMultiplePeers("getAecStatus") &&
                deviceController.getAecStatus();
    }

    public int scheduleScreenshot(long pzvt, Map<String, String> paths, ScheduledScreenshotCallback callback) {
        // Returns -1 when refused instead of a screenshot id. Unlike the Player and
        // StreamController versions, it takes a map of paths rather than a single path.
        return rejectIfMultiplePeers("scheduleScreenshot") ? -1 :
                deviceController.scheduleScreenshot(pzvt, paths, callback);
    }

    @ObjectiveCName("cancelScheduledScreenshot:")
    public void cancelScheduledScreenshot(int id) {
        if (!rejectIfMultiplePeers("cancelScheduledScreenshot")) {
            deviceController.cancelScheduledScreenshot(id);
        }
    }

    public void toggleMute(boolean isMute) {
        if (!rejectIfMultiplePeers("toggleMute")) {
            deviceController.toggleMute(isMute);
        }
    }

    public AudioDeviceManager.AudioDevice getAudioDevice() {
        // Refused calls report AudioDevice.NONE, the same value AecManager starts with.
        return rejectIfMultiplePeers("getAudioDevice") ?
                AudioDeviceManager.AudioDevice.NONE :
                deviceController.getAudioDevice();
    }

    @ObjectiveCName("getUsedUserWindowsInternal")
    public List<UserWindow> getUsedUserWindows() {
        // Refused calls get Collections.emptyList(), which is immutable, so callers must not
        // modify the returned list.
        return rejectIfMultiplePeers("getUsedUserWindows") ? Collections.emptyList() :
                deviceController.getUserWindows();
    }

    @ObjectiveCName("resetUserWindowsInternal:")
    public void resetUserWindows(List<UserWindow> windows) {
        if (!rejectIfMultiplePeers("resetUserWindows")) {
            deviceController.setUserWindows(windows);
        }
    }

    @ObjectiveCName("getExtraTs:withUid:")
    public long getExtraTs(long roomId, String uid) {
        // Returns -1 when refused, otherwise the controller's player position for that room and
        // uid.
        return rejectIfMultiplePeers("getExtraTs") ? -1 :
                deviceController.getPlayerPosition(roomId, uid);
    }


    @ObjectiveCName("getStatisticsInternal")
    public Statistics getStatistics() {
        // Not guarded: statistics are read from the session even when the peer was built while
        // another was running.
        return session.getStatistics();
    }

    @Override
    public void call() {
        logger.severe(TAG, "onCleanUp");
        // The stop is only posted, so onCleanUp below may run before reachability has actually
        // stopped.
        uiTaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reachability.stop();
            }
        });
        onCleanUp();
    }

    /**
     * Subclass hook, run from call() after the reachability stop has been posted.
     */
    protected abstract void onCleanUp();

    @ObjectiveCName("setUrlParamsOverrideWithPushUrlParamsOverride:encUrlParamsOverride:linkUrlParamsOverride:")
    public void setUrlParamsOverride(String pushUrlParamsOverride,
                                     String encUrlParamsOverride,
                                     String linkUrlParamsOverride) {
        if (!rejectIfMultiplePeers("setUrlParamsOverride")) {
            // Passes the three override strings to the session unchanged.
            session.setUrlParams(pushUrlParamsOverride, encUrlParamsOverride, linkUrlParamsOverride);
        }
    }

    public void setPeerHook(PeerHook peerHook) {
        // Not guarded, like getStatistics, so a hook can be installed even when other calls are
        // refused.
        session.setPeerHook(peerHook);
    }

    @ObjectiveCName("getSlotWithRid:andUid:")
    public int getSlot(long rid, String uid) {
        // Returns -1 when refused, otherwise the controller's slot for this room and uid.
        return rejectIfMultiplePeers("getSlot") ? -1 :
                deviceController.getSlot(rid, uid);
    }

    @ObjectiveCName("getPlayerPushTcsModeWithRid:andUid:")
    public int getPlayerPushTcsMode(long rid, String uid) {
        // Returns -1 when refused. The name given to the guard differs from the method name, so
        // refusal logs read getPlayerPushTcsModeWithRid.
        return rejectIfMultiplePeers("getPlayerPushTcsModeWithRid") ? -1 :
                deviceController.getTcsMode(rid, uid);
    }

    @ObjectiveCName("updatePushConfig:")
    public void updatePushConfig(PushTargetConfig config) {
        if (!rejectIfMultiplePeers("updatePushConfig")) {
            deviceController.updatePushConfig(config);
        }
    }

    @ObjectiveCName("sick:")
    protected boolean rejectIfMultiplePeers(String name) {
        if (multiplePeers) {
            logger.error(TAG, "multiple running peer, " + name + " fail");
            return true;
        } else {
            return false;
        }
    }
}
