/*
 * Builds analytics reports as string maps and sends them through an HttpDownloader created for the
 * current chat user name. Device fields parsed by loadDeviceInfo are kept in a shared static map
 * and merged into every report with app, session and settings values. If loadDeviceInfo has not
 * run or has failed, reports go out without those fields. Reports are dropped silently when the
 * user name is empty, and send failures only print a stack trace.
 */
package com.miraro.chatbot.utils;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.data.MqttChatClient;
import com.miraro.chatbot.facade.SettingsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatsReporter {
    /**
     * Filled by loadDeviceInfo and copied into every report; it stays empty until a parse
     * succeeds.
     */
    private static Map<String, String> deviceInfo = new HashMap<>();

    public static void loadDeviceInfo(String deviceHardwareInfo) {
        try {
            JSONObject jsonData = new JSONObject(deviceHardwareInfo);
            JSONObject deviceInfo = jsonData.getJSONObject("HARDWARE");
            JSONObject deviceOtherInfo = jsonData.getJSONObject("OTHER");
            // Keys are stored one by one, so a missing later field keeps the earlier ones; a
            // missing HARDWARE or OTHER object stores none.
            StatsReporter.deviceInfo.put("country_code", deviceOtherInfo.getString("Country_Code"));
            StatsReporter.deviceInfo.put("device_model", deviceInfo.getString("Device_Model"));
            StatsReporter.deviceInfo.put("network_type", deviceOtherInfo.getString("Network_Type"));
            StatsReporter.deviceInfo.put("os_version", deviceOtherInfo.getString("OS_Version"));
            StatsReporter.deviceInfo.put("year_class", deviceOtherInfo.getString("yearClass"));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private static HttpDownloader createReporter() {
        String userName = MqttChatClient.getUserName();
        // With no user name there is no reporter, so send drops the report.
        if (TextUtils.isEmpty(userName)) {
            return null;

        }
        return new HttpDownloader(userName);
    }

    private static Map<String, String> addCommonParams(Map<String, String> params) {
        // Device fields go in first and the fixed keys after, so caller keys with the same names
        // are overwritten; the caller's map itself is changed.
        params.putAll(deviceInfo);
        ChatManager info = ChatManager.getInstance();
        params.put("appId", info.getAppConfig().getAppId());
        params.put("platform", "android");
        params.put("sdk_version", Config.sdkVersion);
        params.put("language", SettingsStore.getInstance().getLanguage());
        params.put("deviceid", info.getUserCache().getDeviceId());
        params.put("parseRegisterId", info.getSessionData().getParseRegisterId());
        params.put("server_id", info.getSessionData().getServerId());
        params.put("user_id", info.getSessionData().getUserId());
        params.put("application_version", info.getAppConfig().getAppVersion());
        return params;
    }

    public static void send(Map<String, String> params) {
        if (params == null) return;

        HttpDownloader reporter = null;
        if ((reporter = createReporter()) != null) {
            try {
                reporter.sendForm(addCommonParams(params));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public static void sendEvent(String eventId, String eventValue) {
        Map<String, String> params = new HashMap<>();
        params.put("id", eventId);
        // Events are marked with type1 "4" and carry their value in type2.
        params.put("type1", "4");
        params.put("type2", eventValue);
        send(params);
    }
}
