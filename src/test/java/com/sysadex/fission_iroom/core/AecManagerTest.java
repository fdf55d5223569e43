/*
 * Checks that AecManager reports its AEC state through the peer callback. A dynamic proxy
 * implements PeerCallback: it records the first argument of each onAecStatusChanged call and
 * returns null for every other method. Setting the enabled mode and then the disabled mode must
 * therefore record true and then false, in that order.
 */
package com.sysadex.fission_iroom.core;

import com.sysadex.fission_iroom.PIiRoomShared;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class AecManagerTest {

    /** Pushing with no one played (the room's AEC mode 3) sets the enabled mode, which turns AEC on. */
    @Test
    public void theEnabledModeTurnsAecOnAndTheDisabledModeOff() {
        final List<Object> reported = new ArrayList<>();
        PIiRoomShared.PeerCallback callback = (PIiRoomShared.PeerCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PIiRoomShared.PeerCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onAecStatusChanged")) {
                        reported.add(args[0]);
                    }
                    return null;
                });
        AecManager aec = new AecManager(null, null, null, null, false, true, callback);
        aec.setMode(AecManager.MODE_ENABLED);
        aec.setMode(AecManager.MODE_DISABLED);
        assertEquals(Arrays.asList(true, false), reported);
    }
}
