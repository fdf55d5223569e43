package com.sysadex.videolibrary.listener;

/**
 * Events of a video room, from the engine (join, leave, remote video, stats, errors) and from the
 * managers (connection, streams, roles); override those wanted.
 */
public abstract class SimpleEventHandler {
    /** This user joined channel as uid. */
    public void onUserJoined(String channel, int uid) {
    }

    public void onUserLeft(int uid) {
    }

    /** The engine's name for the same event: a remote user left. */
    public void onUserOffline(int uid) {
        onUserLeft(uid);
    }

    /** Leaving began (no argument) or ended after totalDuration seconds. */
    public void onLeaveChannel() {
    }

    public void onLeaveChannel(int totalDuration) {
    }

    /** Called before a join: whatever connection there was is dropped. */
    public void onConnectionLost() {
    }

    public void onFirstRemoteVideoDecoded(int uid) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onUserEnableVideo(int uid, boolean enabled) {
    }

    public void onLocalVideoStats(int sentBitrate, int sentFrameRate) {
    }

    public void onRemoteVideoStats(int receivedBitrate, int receivedFrameRate) {
    }

    public void onNetworkQuality(int txQuality, int rxQuality) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onRoleChanged(int uid, int clientRole) {
    }

    public void onError(int err) {
    }

    public void onVolumeChanged(int volume, int uid) {
    }

    public void onAudioMuted(int uid, boolean muted) {
    }

    public void onStreamStarted(int uid) {
    }

    public void onStreamStopped(int uid) {
    }

    public void onStreamStateChanged(int uid, int quality) {
    }

    public void onStreamError(int uid, int code) {
    }
}
