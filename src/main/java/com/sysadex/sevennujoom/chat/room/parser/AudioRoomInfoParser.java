/*
 * Parses the JSON reply for a single audio room. Code 0 fills room from the dataInfo field. Code
 * 52 sets isRestricted and reads retryTime from the tm field inside dataInfo. Any other code, or
 * data that does not parse, leaves all three fields at their defaults.
 */
package com.sysadex.sevennujoom.chat.room.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

public class AudioRoomInfoParser extends BaseParser {
    public AudioRoom room;
    public boolean isRestricted = false;
    public long retryTime = 0;

    @Override
    protected void parseData(String data) {
        JSONObject object = JsonUtil.parseJson(data);
        if (object == null) {
            return;
        }
        int code = object.getIntValue("code");
        if (code == 0) {
            room = JsonUtil.parseBean(object.getString("dataInfo"), AudioRoom.class);
        } else if (code == 52) {
            isRestricted = true;
            String dataInfo = object.getString("dataInfo");
            // Under code 52 an empty or unparseable dataInfo still marks the room restricted, but
            // retryTime stays 0.
            if (!TextUtils.isEmpty(dataInfo)) {
                JSONObject paramsObject = JsonUtil.parseJson(dataInfo);
                if (paramsObject != null) {
                    retryTime = paramsObject.getLongValue("tm");
                }
            }
        }
    }
}
