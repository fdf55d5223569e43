/*
 * Boolean capability queries plus a group-chat check. AecManager calls isCapable() in both start
 * and stop to choose between tracking audio devices and simply turning the speakerphone on.
 */
package com.sysadex.fission_iroom.api;

import com.sysadex.fission_iroom.PIiRoomShared;
import com.google.j2objc.annotations.ObjectiveCName;

// 能力检查器
public interface CapabilityChecker {
    /**
     * Interface fields are implicitly public static final, so this key is a shared constant.
     */
    String CAPABILITY_KEY = "Capability";

    boolean isCapable();

    boolean isReady();

    boolean isEnabled();

    boolean isBlocked();

    boolean isSupported();

    @ObjectiveCName("checkGroupChatCapability:config:callback:")
    boolean checkGroupChatCapability(String token,
                                     PIiRoomShared.Config config,
                                     PIiRoomShared.PeerCallback callback);
}
