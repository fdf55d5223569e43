/*
 * Fills hostRewards from the "dataInfo" array whenever that key is present, whatever the code.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.bean.HostReward;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.List;

public class HostRewardParser extends BaseParser {

    public List<HostReward> hostRewards;

    @Override
    protected void parseData(String s) {
        JSONObject jsonObject = JsonUtil.toJsonObject(s);
        if (jsonObject.containsKey("dataInfo")) {
            hostRewards = JsonUtil.parseList(jsonObject.getString("dataInfo"), HostReward.class);
        }
    }
}
