/*
 * Gives every voice-room callback an empty body, so a subclass overrides only the events it
 * handles.
 */
package com.sysadex.videolibrary.listener;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Events of a voice room; override those wanted.
 */
public abstract class RtcEventAdapter {
    public void onJoinChannelSuccess(String channel, int uid) {
    }

    /** totalDuration in seconds. */
    public void onLeaveChannel(int totalDuration) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onError(int err) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onAudioQuality(int uid, int quality, short delay, short lost) {
    }

    /**
     * The one callback typed by the Agora SDK; speakers holds an entry per reported speaker.
     */
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
    }
}
