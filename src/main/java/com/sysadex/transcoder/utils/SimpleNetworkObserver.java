package com.sysadex.transcoder.utils;

import com.sysadex.third_party.NetworkMonitorAutoDetect;

import java.util.HashMap;
import java.util.Map;

/**
 * Network observer that reports the first network to come up after none, and each network that
 * goes away; connection type changes are left to the subclass.
 */
public abstract class SimpleNetworkObserver implements NetworkMonitorAutoDetect.Observer {
    private final Map<Long, NetworkMonitorAutoDetect.NetworkInformation> connected = new HashMap<>();

    @Override
    public void onNetworkConnect(NetworkMonitorAutoDetect.NetworkInformation networkInfo) {
        boolean first;
        synchronized (this) {
            first = connected.isEmpty();
            connected.put(networkInfo.handle, networkInfo);
        }
        if (first) {
            onNetworkFirstConnect(networkInfo);
        }
    }

    @Override
    public void onNetworkDisconnect(long networkHandle) {
        NetworkMonitorAutoDetect.NetworkInformation gone;
        synchronized (this) {
            gone = connected.remove(networkHandle);
        }
        if (gone != null) {
            onNetworkDisconnect(gone);
        }
    }

    protected abstract void onNetworkFirstConnect(NetworkMonitorAutoDetect.NetworkInformation available);

    protected abstract void onNetworkDisconnect(NetworkMonitorAutoDetect.NetworkInformation disconnected);
}
