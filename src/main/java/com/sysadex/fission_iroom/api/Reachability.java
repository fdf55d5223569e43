/*
 * Network-type monitor: start registers a callback that receives ConnectionType values, and stop
 * ends monitoring. RoomPeer starts it with its device controller at construction and posts stop to
 * the UI thread during cleanup.
 */
package com.sysadex.fission_iroom.api;

import com.google.j2objc.annotations.ObjectiveCName;

public interface Reachability {
    @ObjectiveCName("start:")
    void start(ReachabilityCallback callback);

    void stop();

    @ObjectiveCName("notifyNetWorkChanged:")
    void notifyNetworkChanged(boolean appExit);

    @ObjectiveCName("PIReachabilityCallback")
    interface ReachabilityCallback {
        @ObjectiveCName("onConnectionTypeChanged:")
        void onConnectionTypeChanged(ConnectionType connectionType);
    }

    /**
     * Nine values, ranging from unknown through the cellular generations to none.
     */
    @ObjectiveCName("PIConnectionType")
    enum ConnectionType {
        CONNECTION_UNKNOWN,
        CONNECTION_ETHERNET,
        CONNECTION_WIFI,
        CONNECTION_4G,
        CONNECTION_3G,
        CONNECTION_2G,
        CONNECTION_UNKNOWN_CELLULAR,
        CONNECTION_BLUETOOTH,
        CONNECTION_NONE;
    }
}
