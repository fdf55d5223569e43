/*
 * A broadcast receiver that registers itself on the application context for connectivity
 * broadcasts when constructed. It seeds connected from NetworkState and calls back only when a
 * broadcast finds a state different from the last one seen.
 */
package com.sysadex.peas.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/** Tells its callback when the network comes or goes. */
public class NetWorkChangeListener extends BroadcastReceiver {

    public interface Callback {
        void onNetworkChanged(boolean isConnected);
    }

    private final Callback callback;
    private boolean connected;

    public NetWorkChangeListener(Context context, Callback callback) {
        this.callback = callback;
        // init must come before hasNetwork, which otherwise always answers true.
        NetworkState.getInstance().init(context);
        connected = NetworkState.getInstance().hasNetwork();
        context.getApplicationContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = NetworkState.getInstance().hasNetwork();
        // Repeated broadcasts with an unchanged state are dropped, so the callback sees only real
        // transitions.
        if (now != connected) {
            connected = now;
            callback.onNetworkChanged(now);
        }
    }
}
