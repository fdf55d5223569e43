/*
 * Fills hostFollowers from the "dataInfo" list, and only when the body parses and its code is 0.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.bean.HostFollower;

import java.util.List;

public class HostFollowerParser extends BaseParser {

    public List<HostFollower> hostFollowers;

    @Override
    protected void parseData(String s) {
        JSONObject jsonObject = JsonUtil.toJsonObject(s);
        if (jsonObject != null) {
            // This local shadows the inherited code field but holds the same value, read again
            // from the body.
            int code = jsonObject.getIntValue("code");
            if (code == 0) {
                hostFollowers = JsonUtil.parseList(jsonObject.getString("dataInfo"), HostFollower.class);
            }
        }
    }
}
