/*
 * Extracts a host list nested as dataInfo.ai.dt from a response whose code is 0. Each level is
 * checked before the next is read, and hosts stays null whenever a level is missing or dt is
 * empty.
 */
package com.sysadex.sevennujoom.optimize.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.List;

public class AiHostListParser extends BaseParser {

    public List<Host> hosts;

    @Override
    protected void parseData(String rawData) {
        JSONObject rootJson = JsonUtil.parseJson(rawData);
        int code = rootJson.getIntValue("code");
        // Any nonzero code skips everything below, leaving hosts null.
        if (code == 0) {
            if (rootJson.containsKey("dataInfo")) {
                JSONObject dataInfo = rootJson.getJSONObject("dataInfo");
                if (dataInfo != null) {
                    JSONObject aiJson = dataInfo.getJSONObject("ai");
                    if (aiJson != null) {
                        if (aiJson.containsKey("dt")) {
                            String dt = aiJson.getString("dt");
                            if (!TextUtils.isEmpty(dt)) {
                                // dt holds the list as a JSON string, which is parsed into Host
                                // beans.
                                hosts = JsonUtil.parseList(dt, Host.class);
                            }
                        }
                    }
                }
            }
        }
    }
}
