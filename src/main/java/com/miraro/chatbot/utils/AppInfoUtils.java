/*
 * Static helpers that turn Android system state into short strings: battery charge and status from
 * a battery-changed intent, the active network's type, and the app's version name. A missing
 * intent, extra, network or package gives "" or a fixed label rather than an exception.
 */
package com.miraro.chatbot.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

public class AppInfoUtils {

    /**
     * The battery's charge in percent from a battery-changed intent, e.g. "85%"; "" without one.
     */
    public static String getBatteryLevel(Intent batteryStatus) {
        if (batteryStatus == null) {
            return "";
        }
        // -1 marks a missing extra. The check below rejects it and a zero scale, which would
        // divide by zero. Integer division truncates: level 57 of scale 60 gives 5700 / 60 = 95,
        // so "95%".
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return "";
        }
        return (level * 100 / scale) + "%";
    }

    public static String getBatteryStatus(Intent batteryStatus) {
        if (batteryStatus == null) {
            return "";
        }
        // A missing status extra reads as -1 and falls to "Unknown", like any status not listed.
        switch (batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "Charging";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "Discharging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "Full";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "Not charging";
            default:
                return "Unknown";
        }
    }

    /**
     * "WIFI", "MOBILE" (or the network's own type name), "UNKNOWN" for an unnamed one, or "NONE"
     * when offline. Needs the network state permission.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        String name = info.getTypeName();
        return name == null ? "UNKNOWN" : name.toUpperCase();
    }

    public static String getVersionName(Context context) {
        try {
            // Any lookup failure, such as the package not being found, is printed and gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
