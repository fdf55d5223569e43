/*
 * Watches network connectivity for the room. start creates a NetworkMonitorAutoDetect whose
 * observer forwards connection-type changes to the registered callback. The same observer
 * schedules a delayed re-application of the transcoder's Android features on first connect and on
 * disconnect. notifyNetworkChanged separately pushes a connected flag into native code. stop
 * destroys the monitor and drops the callback, and because start, stop and dispatchConnectionType
 * share the object lock, a dispatch never runs while the listener is being replaced or cleared.
 */
package com.sysadex.fission_iroom.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sysadex.fission_iroom.api.Logger;
import com.sysadex.fission_iroom.api.Reachability;
import com.sysadex.third_party.NetworkMonitorAutoDetect;
import com.sysadex.transcoder.PSJNILib;
import com.sysadex.transcoder.Transcoder;
import com.sysadex.transcoder.utils.SimpleNetworkObserver;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class NetworkReachability implements Reachability {
    private static final String TAG = "AndroidReachability";
    /**
     * Delay before the transcoder features are reapplied; every new connect or disconnect event
     * restarts it.
     */
    private static final long DELAY_MS = 1000L;
    private final Context context;
    private final Logger logger;
    private ReachabilityCallback listener;
    private NetworkMonitorAutoDetect networkMonitor;
    /**
     * Bound to the main looper, so reapplyRunnable runs on the UI thread whatever thread the
     * monitor reports from.
     */
    private final Handler handler;
    private final Runnable reapplyRunnable = new Runnable() {
        @Override
        public void run() {
            Transcoder.globalSetAndroidFeature(context);
        }
    };

    public NetworkReachability(Context context, Logger logger) {
        this.context = context;
        this.logger = logger;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public synchronized void start(ReachabilityCallback listener) {
        this.listener = listener;
        // The observer reaches this object only through dispatchConnectionType for type changes
        // and scheduleReapply for connect and disconnect events.
        networkMonitor = new NetworkMonitorAutoDetect(new SimpleNetworkObserver() {
            @Override
            public void onConnectionTypeChanged(NetworkMonitorAutoDetect.ConnectionType connectionType) {
                dispatchConnectionType(connectionType);
            }

            @Override
            protected void onNetworkFirstConnect(NetworkMonitorAutoDetect.NetworkInformation available) {
                scheduleReapply();
            }

            @Override
            protected void onNetworkDisconnect(NetworkMonitorAutoDetect.NetworkInformation disconnected) {
                scheduleReapply();
            }
        }, context);
        logger.severe(TAG, "started");
    }

    @Override
    public void notifyNetworkChanged(boolean connected) {
        // Native code receives 1 for connected and 0 for disconnected, and the player-wide refresh
        // runs only when connected.
        int isConnected = connected ? 1 : 0;
        PSJNILib.onNetWorkChange(isConnected);
        if (isConnected == 1) {
            IjkMediaPlayer.psglobal_refresh();
        }
    }

    @Override
    public synchronized void stop() {
        logger.severe(TAG, "stop");
        // The null check means the monitor is left alone when stop is called before start or a
        // second time.
        if (networkMonitor != null) {
            logger.severe(TAG, "NetworkMonitorAutoDetect destroy");
            networkMonitor.destroy();
            networkMonitor = null;
            logger.severe(TAG, "NetworkMonitorAutoDetect destroyed");
        }
        listener = null;
        logger.severe(TAG, "stopped");
    }

    // Debounces re-applying the transcoder's Android features after network changes
    private void scheduleReapply() {
        // Removing the pending runnable first collapses bursts: a disconnect at 0 ms and a
        // reconnect at 300 ms yield a single globalSetAndroidFeature call at 1300 ms.
        handler.removeCallbacks(reapplyRunnable);
        handler.postDelayed(reapplyRunnable, DELAY_MS);
    }

    private synchronized void dispatchConnectionType(NetworkMonitorAutoDetect.ConnectionType connectionType) {
        // After stop the listener is null, so late monitor events are dropped; each monitor type
        // maps to the Reachability type of the same name, and anything unlisted is reported as
        // CONNECTION_UNKNOWN.
        if (listener != null) {
            switch (connectionType) {
                case CONNECTION_ETHERNET:
                    listener.onConnectionTypeChanged(ConnectionType.CONNECTION_ETHERNET);
                    break;
                case CONNECTION_WIFI:
                    listener.onConnectionTypeChanged(ConnectionType.CONNECTION_WIFI);
                    break;
                case CONNECTION_4G:
                    listener.onConnectionTypeChanged(ConnectionType.CONNECTION_4G);
                    break;
                case CONNECTION_3G:
                    listener.onConnectionTypeChanged(ConnectionType.CONNECTION_3G);
                    break;
                case CONNECTION_2G:
                    listener.onConnectionTypeChanged(ConnectionType.CONNECTION_2G);
                    break;
                case CONNECTION_UNKNOWN_CELLULAR:
                    listener.onConnectionTypeChanged(ConnectionType.CONNECTION_UNKNOWN_CELLULAR);
                    break;
                case CONNECTION_BLUETOOTH:
                    listener.onConnectionTypeChanged(ConnectionType.CONNECTION_BLUETOOTH);
                    break;
                case CONNECTION_NONE:
                    listener.onConnectionTypeChanged(ConnectionType.CONNECTION_NONE);
                    break;
                default:
                    listener.onConnectionTypeChanged(ConnectionType.CONNECTION_UNKNOWN);
                    break;
            }
        }
    }
}
