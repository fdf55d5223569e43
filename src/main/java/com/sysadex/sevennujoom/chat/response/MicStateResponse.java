/*
 * Parses a mic state reply into seat states plus lock and max counts. Nothing is set unless the
 * reply parses with code 0. micStates also needs a list key in dataInfo, or it stays null.
 */
package com.sysadex.sevennujoom.chat.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.chat.uibean.MickerState;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

import java.util.List;

/**
 * 麦克风状态响应
 *
 */
public class MicStateResponse extends BaseParser {

    public List<MickerState> micStates;

    public int lockNum;

    public int maxNum;

    @Override
    protected void parseData(String data) {
        JSONObject json = JsonUtil.parseObject(data);
        if (json != null && json.getIntValue("code") == 0) {
            JSONObject info = JsonUtil.parseObject(json.getString("dataInfo"));
            // Both counts are read whenever code is 0, whether or not a list is present.
            lockNum = JsonUtil.getInt(info, "lockNum");
            maxNum = JsonUtil.getInt(info, "maxNum");
            if (info != null && info.containsKey("list")) {
                micStates = JsonUtil.parseArray(info.getString("list"), MickerState.class);
            }
        }
    }
}
