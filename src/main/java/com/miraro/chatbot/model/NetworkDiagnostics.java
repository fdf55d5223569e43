/*
 * Holds one ping result for a report, built from the host it was taken against. Callers fill the
 * ping figures and the two logs. collectNetworkInfo reads the carrier, the network type, the wifi
 * and the local addresses, and fillUserInfo copies two ids from the ChatManager singleton. Every
 * field but sessionId starts as "" (wifi as "0"), so a value that can't be read is left empty
 * rather than null.
 */
package com.miraro.chatbot.model;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.utils.AppInfoUtils;
import com.miraro.chatbot.view.ActivityTracker;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The result of pinging one host: the ping figures PingTask parses, the device's network at the
 * time, and who sent it.
 */
public class NetworkDiagnostics {
    // the pinged host, reported as the server name
    public String sessionId;
    /**
     * Nothing in this class writes the ping figures; they stay "" until set from outside.
     */
    public String packetLoss = "";
    public String minDelay = "";
    public String avgDelay = "";
    public String maxDelay = "";
    public String jitter = "";
    public String detailLog = "";
    public String errorLog = "";
    public String clientIp = "";
    public String clientIpv6 = "";
    public String mncCode = "";
    public String mncName = "";
    public String networkType = "";
    /**
     * A text flag: collectNetworkInfo sets "1" only when the wifi info has a network id other than
     * -1.
     */
    public String wifi = "0";
    public String wifiName = "";
    // reported as the wifi gateway's MAC
    public String deviceModel = "";
    // the user id and the device id
    public String configId = "";
    public String userId = "";

    public NetworkDiagnostics(String host) {
        this.sessionId = host;
    }

    public void appendDetailLog(String line) {
        // Each line gets a trailing newline, so appending "a" then "b" gives "a\nb\n"; each append
        // copies the whole log into a new string.
        detailLog += line + "\n";
    }

    public void appendErrorLog(String line) {
        errorLog += line + "\n";
    }

    /**
     * Reads the carrier, the network type, the wifi in use and the device's own addresses; what
     * can't be read stays empty.
     */
    public void collectNetworkInfo() {
        // The carrier and wifi reads need a Context taken from the tracked activity; with no
        // activity they stay empty, but the address scan below still runs.
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity != null) {
            Context context = activity.getApplicationContext();
            // Each read has its own try, so a failing carrier lookup does not stop the wifi read.
            try {
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                mncCode = telephony.getNetworkOperator();
                mncName = telephony.getNetworkOperatorName();
                networkType = AppInfoUtils.getNetworkType(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                // -1 is the network id WifiInfo gives when not on a network, so wifi then stays
                // "0" and the name empty.
                if (info != null && info.getNetworkId() != -1) {
                    wifi = "1";
                    wifiName = info.getSSID();
                    deviceModel = info.getBSSID();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Only the first non-loopback IPv4 and the first non-loopback IPv6 address across all
            // interfaces are kept; the isEmpty checks skip later ones. Any exception here,
            // including Collections.list getting a null list, leaves both as found so far.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    if (address instanceof Inet4Address && clientIp.isEmpty()) {
                        clientIp = address.getHostAddress();
                    } else if (address instanceof Inet6Address && clientIpv6.isEmpty()) {
                        clientIpv6 = address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs ChatManager's session data and user cache to be set up first, since both are read
     * without null checks.
     */
    public void fillUserInfo() {
        configId = ChatManager.getInstance().getSessionData().getUserId();
        userId = ChatManager.getInstance().getUserCache().getDeviceId();
    }
}
