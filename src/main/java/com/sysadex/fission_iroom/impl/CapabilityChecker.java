/*
 * Decides whether the device may join a group chat by combining DeviceUtil device checks with a
 * debug override from PIiRoom that makes every check pass. The checks form two chains. isEnabled
 * builds on isSupported for pushing video, and isBlocked builds on isReady for pushing audio only.
 */
package com.sysadex.fission_iroom.impl;

import android.content.Context;

import com.sysadex.fission_iroom.PIiRoom;
import com.sysadex.fission_iroom.PIiRoomShared;
import com.sysadex.fission_iroom.api.Logger;
import com.sysadex.transcoder.utils.DeviceUtil;

public class CapabilityChecker implements com.sysadex.fission_iroom.api.CapabilityChecker {
    private final Context context;
    private final Logger logger;

    public CapabilityChecker(Context context, Logger logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public boolean isCapable() {
        return DeviceUtil.supportModifyAudioSetting(context);
    }

    @Override
    public boolean checkGroupChatCapability(String role, PIiRoomShared.Config config, PIiRoomShared.PeerCallback listener) {
        boolean blocked = isBlocked();
        boolean enabled = isEnabled();
        // A config that pushes video passes only through isEnabled, and an audio-only one only
        // through isBlocked; on failure the listener receives error 2000 with an empty message
        // before false is returned.
        boolean canPass = config.pushVideo() && enabled || !config.pushVideo() && blocked;
        if (!canPass) {
            logger.error("Capability", role + ": device not supportGroupChat " + DeviceUtil.getDeviceId() + ", early return");
            listener.onError(2000, "");
        }
        return canPass;
    }

    @Override
    public boolean isEnabled() {
        return isSupported() && (PIiRoom.isDebug() || DeviceUtil.supportGroupChat(context));
    }

    @Override
    public boolean isSupported() {
        return PIiRoom.isDebug() || DeviceUtil.supportPushStream(context);
    }

    @Override
    public boolean isBlocked() {
        return isReady() && (PIiRoom.isDebug() || DeviceUtil.supportAudioGroupChat(context));
    }

    @Override
    public boolean isReady() {
        return PIiRoom.isDebug() || DeviceUtil.supportAudioPushStream(context);
    }
}
