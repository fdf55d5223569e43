package com.sysadex.fission_iroom.core;

import com.sysadex.fission_iroom.aosp.SparseArrayCompat;
import com.sysadex.fission_iroom.api.AudioDeviceManager;
import com.sysadex.fission_iroom.api.Reachability;
import com.sysadex.fission_iroom.api.ScheduledScreenshotCallback;
import com.sysadex.fission_iroom.data.PlayTarget;
import com.sysadex.fission_iroom.data.PushTarget;
import com.sysadex.fission_iroom.data.PushTargetConfig;
import com.sysadex.fission_iroom.utils.IdentifiedList;
import com.sysadex.fission_iroom.utils.NthSuccessCallback;
import com.sysadex.fission_iroom.utils.ScreenshotEntry;
import com.sysadex.fission_iroom.utils.TextUtils;
import com.sysadex.fission_iroom.window.UserWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Room-level operations on the session for the local user and for remote players. Also receives
 * connectivity changes from the Reachability monitor.
 */
public class RoomPeer3 implements com.sysadex.fission_iroom.api.Reachability.ReachabilityCallback {
    private static final String LOG_TAG = "PIiRoomPeer";
    private final RoomPeer2 session;
    private final Reachability connectionMonitor;
    private final SparseArrayCompat<IdentifiedList> screenshotTasks = new SparseArrayCompat<>();

    RoomPeer3(RoomPeer2 session, Reachability connectionMonitor) {
        this.session = session;
        this.connectionMonitor = connectionMonitor;
    }

    /**
     * A null or empty peerId does nothing. If the window manager returns false for the toggle, the
     * guiWrapper gets the request instead.
     */
    public void toggleFullscreen(String peerId) {
        session.logger.severe(LOG_TAG, "toggleFullscreen " + peerId);
        if (!TextUtils.isEmpty(peerId)) {
            if (!session.windowManager.isFullscreen(peerId)) {
                session.guiWrapper.toggleFullscreen(session.windowManager, session.selfUid, peerId);
            }
        }
    }

    void switchCamera(int face) {
        session.streamController.switchCamera(face);
    }

    void toggleTorch(boolean torchOn) {
        session.streamController.toggleTorch(torchOn);
    }

    boolean getAecStatus() {
        return session.streamController.isStreaming();
    }

    /**
     * peerIdSlotMap maps peer id to slot id. The entry for the local user goes to the stream
     * controller and every other entry goes to that peer's player. Returns the group id that
     * cancelScheduledScreenshot accepts, or -1 as soon as any entry cannot be scheduled.
     */
    int scheduleScreenshot(long delayMillis, Map<String, String> peerIdSlotMap, ScheduledScreenshotCallback callback) {
        session.logger.severe(LOG_TAG, "scheduleScreenshot " + delayMillis + " " + peerIdSlotMap);
        // Players are matched by peer id alone, as getPlayersById collapses room ids.
        Map<String, PeerPlayer> players = getPlayersById();
        IdentifiedList tasks = new IdentifiedList();
        // The composite callback is sized to the number of map entries and carries the group id.
        // This lets the caller's callback be tied to the returned id.
        NthSuccessCallback compositeCallback = new NthSuccessCallback(peerIdSlotMap.size(), callback, tasks.getId());
        for (String peerId : peerIdSlotMap.keySet()) {
            String slotId = peerIdSlotMap.get(peerId);
            if (TextUtils.equals(session.selfUid, peerId)) {
                int taskId = session.streamController.scheduleScreenshot(delayMillis, slotId, compositeCallback);
                if (taskId != -1) {
                    tasks.addEntry(peerId, taskId);
                } else {
                    session.logger.error(LOG_TAG, "scheduleScreenshot request self, but transcoder is null");
                    return -1;
                }
            } else {
                PeerPlayer player = players.get(peerId);
                if (player != null) {
                    int taskId = player.scheduleScreenshot(delayMillis, slotId, compositeCallback);
                    if (taskId != -1) {
                        tasks.addEntry(peerId, taskId);
                    } else {
                        return -1;
                    }
                } else {
                    session.logger.error(LOG_TAG, "scheduleScreenshot request " + peerId + ", but player is null");
                    return -1;
                }
            }
        }

        // A group is stored only when every entry was scheduled. Every early return stores
        // nothing.
        screenshotTasks.put(tasks.getId(), tasks);
        return tasks.getId();
    }

    /**
     * An unknown taskId does nothing. The group is not removed from screenshotTasks, so a second
     * cancel repeats the per-player cancel calls.
     */
    void cancelScheduledScreenshot(int taskId) {
        session.logger.severe(LOG_TAG, "cancelScheduledScreenshot " + taskId);
        // The player map is rebuilt at cancel time. A peer whose player has gone since scheduling
        // is only logged.
        Map<String, PeerPlayer> players = getPlayersById();
        IdentifiedList tasks = screenshotTasks.get(taskId);
        if (tasks != null) {
            for (ScreenshotEntry entry : tasks.getEntries()) {
                int playerTaskId = entry.getTaskId();
                String peerId = entry.getPeerId();

                if (TextUtils.equals(session.selfUid, peerId)) {
                    session.streamController.cancelScheduledScreenshot(playerTaskId);
                } else {
                    PeerPlayer player = players.get(peerId);
                    if (player != null) {
                        player.cancelScheduledScreenshot(playerTaskId);
                    } else {
                        session.logger.error(LOG_TAG, "cancelScheduledScreenshot request " + peerId + ", but player is null");
                    }
                }
            }
        }
    }

    void toggleMute(final boolean mute) {
        session.logger.severe(LOG_TAG, "toggleMute " + mute);
        session.streamController.toggleMute(mute);
    }

    AudioDeviceManager.AudioDevice getAudioDevice() {
        return session.aecManager.getAudioDevice();
    }

    /**
     * The config is applied later on session.executor, not on the caller's thread. The logged push
     * target is the one at call time. If the push target or the stream controller is null when the
     * task runs, the config is dropped without notice.
     */
    public void updatePushConfig(final PushTargetConfig pushConfig) {
        session.logger.severe(LOG_TAG, "updatePushConfig PushTarget " + session.pushTarget + "\npushConfig " + pushConfig);
        session.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (session.pushTarget != null) {
                    if (session.streamController != null) {
                        session.pushTarget.setPush_config(pushConfig);
                        session.streamController.reconfigure(session.pushTarget);
                    }
                }
            }
        });
    }

    List<UserWindow> getUserWindows() {
        return session.windowManager.getPresentWindows();
    }

    void setUserWindows(List<UserWindow> userWindows) {
        session.windowManager.setWindows(userWindows);
    }

    long getPlayerPosition(long rid, String peerId) {
        PlayerKey key = new PlayerKey(rid, peerId);
        PeerPlayer player = session.players.get(key);
        // -2 marks a missing player, matching the code getSlot uses.
        return player == null ? -2 : player.getPosition();
    }

    public PeerPlayer getPlayer(long rid, String peerId) {
        return session.players.get(new PlayerKey(rid, peerId));
    }

    public List<Long> getJoinedRooms() {
        // Returns a copy, so callers cannot change session.joinedRooms through it.
        return new ArrayList<>(session.joinedRooms);
    }

    /**
     * Returns a new map keyed by peer id only. If one peer id appears under several room ids, the
     * key iterated last wins, so the result follows session.players iteration order.
     */
    Map<String, PeerPlayer> getPlayersById() {
        Map<String, PeerPlayer> playersById = new HashMap<>();
        for (PlayerKey key : session.players.keySet()) {
            playersById.put(key.getPeerId(), session.players.get(key));
        }
        return playersById;
    }

    @Override
    public void onConnectionTypeChanged(Reachability.ConnectionType connectionType) {
        session.logger.severe(LOG_TAG, "onConnectionTypeChanged " + connectionType);
        // Only CONNECTION_NONE counts as disconnected. The monitor is told on every change, not
        // only when the state flips.
        boolean connected = connectionType != Reachability.ConnectionType.CONNECTION_NONE;
        connectionMonitor.notifyNetworkChanged(connected);
        if (connected) {
            for (PlayerKey key : session.players.keySet()) {
                session.players.get(key).setMuted(true);
            }
        }
    }

    // Returns -1 when there is no push target, -2 when there is no player, -3 when the player has no play target.
    public int getSlot(long rid, String peerId) {
        // For the local user only peerId is compared and rid is ignored.
        if (TextUtils.equals(peerId, session.selfUid)) {
            PushTarget pushTarget = session.pushTarget;
            return pushTarget == null ? -1 : pushTarget.getSlot();
        } else {
            PeerPlayer player = getPlayer(rid, peerId);
            if (player == null)
                return -2;
            PlayTarget playTarget = player.getPlayTarget();
            return playTarget == null ? -3 : playTarget.getSlot();
        }
    }

    // Same error codes as getSlot.
    public int getTcsMode(long rid, String peerId) {
        // Like getSlot, rid plays no part for the local user.
        if (TextUtils.equals(peerId, session.selfUid)) {
            PushTarget pushTarget = session.pushTarget;
            return pushTarget == null ? -1 : pushTarget.getTcs_mode();
        } else {
            PeerPlayer player = getPlayer(rid, peerId);
            if (player == null)
                return -2;
            PlayTarget playTarget = player.getPlayTarget();
            return playTarget == null ? -3 : playTarget.getPush_tcs_mode();
        }
    }
}
