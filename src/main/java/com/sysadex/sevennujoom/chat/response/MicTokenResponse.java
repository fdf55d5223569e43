/*
 * Heartbeat reply that reads mic token fields from the data after the base class has parsed it.
 * Code 0 yields number and agoraToken, and code 5217 yields number and time. An unparsed reply or
 * any other code leaves the initial values.
 */
package com.sysadex.sevennujoom.chat.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.ChatHeartbeat;
import com.sysadex.sevennujoom.chat.EventSender;

public class MicTokenResponse extends ChatHeartbeat {

    public MicTokenResponse(EventSender sender) {
        super(sender);
    }

    /**
     * Stays -1 until a code 0 or code 5217 reply supplies it.
     */
    public int number = -1;

    public int time = 0;

    public String agoraToken = "";

    @Override
    protected void parseData(String data) {
        // The base parsing runs first, before any of these fields are set.
        super.parseData(data);

        JSONObject json = JsonUtil.parseObject(data);
        if (json != null) {
            int code = json.getIntValue("code");
            // 成功
            if (code == 0) {
                JSONObject info = JsonUtil.parseObject(json.getString("dataInfo"));
                number = JsonUtil.getInt(info, "number");
                if (info.containsKey("agoraToken")) {
                    agoraToken = info.getString("agoraToken");
                }
            } else if (code == 5217) {
                JSONObject info = JsonUtil.parseObject(json.getString("dataInfo"));
                number = JsonUtil.getInt(info, "number");
                if (info.containsKey("time")) {
                    time = info.getInteger("time");
                }
            }
        }
    }
}
