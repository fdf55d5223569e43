package com.sysadex.peas.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the device has a network now, read from the ConnectivityManager. */
public class NetworkState {

    private static final NetworkState instance = new NetworkState();

    private Context context;

    public static NetworkState getInstance() {
        return instance;
    }

    void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** True while no context was given, so nothing waits on an unknown state. */
    public boolean hasNetwork() {
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
