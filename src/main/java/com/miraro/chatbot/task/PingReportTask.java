/*
 * Sends the full ping report for one host as a form post. `run` copies each `NetworkDiagnostics`
 * value the report uses into a string map, plus the app channel from `ChatManager`.
 * `sendPingReport` posts the map to the address from `MqttChatClient.getPlayerUid`. `PingTask`
 * starts this task alongside `PingCallbackTask`, sharing one diagnostics object.
 */
package com.miraro.chatbot.task;

import android.text.TextUtils;

import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.data.MqttChatClient;
import com.miraro.chatbot.model.NetworkDiagnostics;
import com.miraro.chatbot.utils.HttpDownloader;
import com.miraro.chatbot.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class PingReportTask implements Runnable {

    NetworkDiagnostics diagnostics;

    /**
     * `diagnostics` must be non-null: `fillUserInfo` is called on it here, before `run`.
     */
    public PingReportTask(NetworkDiagnostics diagnostics) {
        this.diagnostics = diagnostics;

        diagnostics.fillUserInfo();

    }

    @Override
    public void run() {
        Logger.getInstance().printOut1("SendPingTask begin  6. SendPingTask run begin.");

        try {
            if (diagnostics != null) {

                Map<String, String> jParams = new HashMap<>();
                jParams.put("clientip", diagnostics.clientIp);
                jParams.put("clientip1", diagnostics.clientIpv6);
                jParams.put("avgtime", diagnostics.avgDelay);
                jParams.put("maxtime", diagnostics.maxDelay);
                jParams.put("mdevtime", diagnostics.jitter);
                jParams.put("mintime", diagnostics.minDelay);
                jParams.put("pingresult", diagnostics.detailLog);
                jParams.put("pingresult_errors", diagnostics.errorLog);
                jParams.put("packet_loss_rate", diagnostics.packetLoss);
                jParams.put("mnc", diagnostics.mncCode);
                jParams.put("mnc_name", diagnostics.mncName);
                jParams.put("networktype", diagnostics.networkType);
                // The hostip key carries sessionId, the same value `PingCallbackTask` sends as
                // servername.
                jParams.put("hostip", diagnostics.sessionId);

                jParams.put("wifi", diagnostics.wifi);
                jParams.put("wifi_name", diagnostics.wifiName);
                // Form keys do not match the field names: wifi_gateway_mac gets deviceModel, uid
                // gets configId and deviceid gets userId.
                jParams.put("wifi_gateway_mac", diagnostics.deviceModel);
                // Read when the task runs, so it carries whatever channel `init` or `setAppId` set
                // last.
                jParams.put("appid", ChatManager.getInstance().getAppConfig().getChannel());
                jParams.put("uid", diagnostics.configId);
                jParams.put("deviceid", diagnostics.userId);

                Logger.getInstance().printOut1("SendPingTask begin  7. SendPingTask run begin process.");

                this.sendPingReport(jParams);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * send http ping report
     *
     * @param params
     */
    private boolean sendPingReport(Map<String, String> params) {
        // success is true
        boolean success = false;
        String serverName = MqttChatClient.getPlayerUid();
        // The address is used as returned by `getPlayerUid`, with no emptiness check.
        HttpDownloader downloader = new HttpDownloader(serverName);
        downloader.postForm(params);
        String responseStr = downloader.readResponse();
        // Any non-empty response counts as success; `run` discards the result.
        if (!TextUtils.isEmpty(responseStr)) {
            success = true;
        }
        return success;
    }

}
