/*
 * Runs the EnterRoomParser handling first, then parses the same raw string again to map dataInfo
 * onto one RoomUser; user stays null when dataInfo is absent.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class RoomUserParser extends EnterRoomParser {

    public RoomUser user;

    @Override
    protected void parseData(String rawData) {
        super.parseData(rawData);
        JSONObject json = JsonUtil.parseJson(rawData);
        if (json != null) {
            if (json.containsKey("dataInfo")) {
                user = JsonUtil.parseBean(json.getString("dataInfo"), RoomUser.class);
            }
        }
    }
}
