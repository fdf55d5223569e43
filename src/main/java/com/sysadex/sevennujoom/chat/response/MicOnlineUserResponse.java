/*
 * Parses a server reply into the list of on-mic users. micUsers is filled only when the reply
 * parses, its code is 0 and dataInfo has a list; otherwise it stays null.
 */
package com.sysadex.sevennujoom.chat.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.jsonbean.MicroPhoneUser;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

import java.util.List;

/**
 * 麦克风在线用户
 * 
 */
public class MicOnlineUserResponse extends BaseParser {

    public List<MicroPhoneUser> micUsers;

    @Override
    protected void parseData(String data) {
        JSONObject json = JsonUtil.parseObject(data);
        if (json != null && json.getIntValue("code") == 0) {
            // dataInfo arrives as a string and is parsed again as its own object.
            JSONObject dataInfo = JsonUtil.parseObject(json.getString("dataInfo"));
            if (dataInfo != null && dataInfo.containsKey("list")) {
                micUsers = JsonUtil.parseArray(dataInfo.getString("list"), MicroPhoneUser.class);
            }
        }
    }
}
