/*
 * Reads the response code and, when dataInfo is present, maps that object onto an ActivityRankBean
 * held in rank.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.jsonbean.ActivityRankBean;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class ActivityRankParser extends BaseParser {


    public int resultCode;
    public ActivityRankBean rank;

    @Override
    protected void parseData(String rawData) {

        JSONObject jsonObject = JsonUtil.parseJson(rawData);
        if (jsonObject != null) {
            // fastjson's getIntValue yields 0 for a missing code, so an absent code reads the same
            // as 0.
            resultCode = jsonObject.getIntValue("code");

            if (jsonObject.containsKey("dataInfo")) {
                rank = JsonUtil.parseBean(jsonObject.getString("dataInfo"), ActivityRankBean.class);
            }
        }

    }
}
