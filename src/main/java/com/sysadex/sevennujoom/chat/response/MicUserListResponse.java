/*
 * Heartbeat reply that extracts the mic user list after the base class has handled the data. The
 * list is set only for a parsed reply with code 0 whose dataInfo contains a list; otherwise
 * micUsers is left untouched.
 */
package com.sysadex.sevennujoom.chat.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.ChatHeartbeat;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.jsonbean.MicroPhoneUser;

import java.util.List;

public class MicUserListResponse extends ChatHeartbeat {

    public List<MicroPhoneUser> micUsers;

    public MicUserListResponse(EventSender sender) {
        super(sender);
    }

    @Override
    protected void parseData(String data) {
        // Runs the heartbeat's own parsing before the list is read.
        super.parseData(data);
        JSONObject json = JsonUtil.parseObject(data);
        if (json != null && json.getIntValue("code") == 0) {
            JSONObject dataInfo = JsonUtil.parseObject(json.getString("dataInfo"));
            if (dataInfo != null && dataInfo.containsKey("list")) {
                micUsers = JsonUtil.parseArray(dataInfo.getString("list"), MicroPhoneUser.class);
            }
        }
    }
}
