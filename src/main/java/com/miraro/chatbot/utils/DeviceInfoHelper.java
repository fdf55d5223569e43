package com.miraro.chatbot.utils;

import android.app.Activity;

/**
 * Gathers the device's advertising id for the user cache. The advertising id comes from Google
 * Play services' ad service, which this build does not hold, so none is reported.
 */
public class DeviceInfoHelper {
    private static final DeviceInfoHelper instance = new DeviceInfoHelper();

    public static DeviceInfoHelper getInstance(Activity activity) {
        return instance;
    }

    public String getDeviceInfo() {
        return "";
    }
}
