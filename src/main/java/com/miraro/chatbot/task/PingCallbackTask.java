/*
 * Sends a compact ping summary for one host. `run` copies the session id, the four delay figures
 * and packet loss from a `NetworkDiagnostics` into a JSON object. `sendPingCallback` stamps it
 * with the current time, saves it in `SettingsStore` under the session id, and posts it as JSON to
 * the address from `MqttChatClient.getDeviceToken`. `PingTask` starts it beside `PingReportTask`
 * with the same diagnostics object.
 */
package com.miraro.chatbot.task;

import android.text.TextUtils;

import com.miraro.chatbot.data.MqttChatClient;
import com.miraro.chatbot.facade.SettingsStore;
import com.miraro.chatbot.model.NetworkDiagnostics;
import com.miraro.chatbot.utils.HttpDownloader;
import com.miraro.chatbot.utils.Logger;

import org.json.JSONObject;

// to send network param
public class PingCallbackTask implements Runnable {

    NetworkDiagnostics diagnostics;

    /**
     * `diagnostics` must be non-null: `fillUserInfo` is called here, on the constructing thread,
     * before `run` starts.
     */
    public PingCallbackTask(NetworkDiagnostics diagnostics) {
        this.diagnostics = diagnostics;

        diagnostics.fillUserInfo();

    }

    @Override
    public void run() {
        Logger.getInstance().printOut1("SendPingTask begin  6. SendPingCallbackTask run begin.");

        try {
            if (diagnostics != null) {

                JSONObject jParams = new JSONObject();
                jParams.put("servername", diagnostics.sessionId);
                jParams.put("pingmax", diagnostics.maxDelay);
                jParams.put("pingmin", diagnostics.minDelay);
                jParams.put("pingavg", diagnostics.avgDelay);
                jParams.put("pingmdev", diagnostics.jitter);
                jParams.put("loss", diagnostics.packetLoss);

                Logger.getInstance().printOut1("SendPingTask begin  7. SendPingCallbackTask run begin process.");

                this.sendPingCallback(jParams);
                return;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private boolean sendPingCallback(JSONObject params) throws Exception {
        // success is true
        boolean success = false;
        // Added here rather than in `run`, so the stored copy and the posted body carry the same
        // time.
        params.put("timetick", System.currentTimeMillis());
        // Saved before the server check, so the latest result is kept locally even when no post is
        // made or the post fails.
        SettingsStore.getInstance().setPingValue(diagnostics.sessionId, params.toString());
        String serverName = MqttChatClient.getDeviceToken();

        // A zero-length server name skips the post and returns false.
        if ("" != serverName && 0 != serverName.length()) {
            HttpDownloader downloader = new HttpDownloader(serverName);
            downloader.postJson(params);

            String responseStr = downloader.readResponse();
            Logger.getInstance().printOut1("SendPingTask begin  8. SendPingCallbackTask process. responseStr:" + responseStr);
            // Any non-empty body counts as success; `run` ignores the return value.
            if (!TextUtils.isEmpty(responseStr)) {
                success = true;
            }
        }

        return success;
    }
}
