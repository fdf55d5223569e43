package com.sysadex.sevennujoom.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A device id set by hand (kept in preferences under "device_id") that DeviceUtils uses instead of
 * the device's own, and the id of the user now signed in on this device.
 */
public class DeviceIdOverride {
    static final String PREFS_NAME = "device_id_override";

    public static String value;
    public static String userId = "";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        value = prefs.getString("device_id", null);
    }

    public static void setUserId(String id) {
        userId = id == null ? "" : id;
        if (prefs != null) {
            prefs.edit().putString("user_id", userId).apply();
        }
    }
}
