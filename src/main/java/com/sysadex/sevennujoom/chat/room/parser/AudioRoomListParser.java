package com.sysadex.sevennujoom.chat.room.parser;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

import java.util.List;

public class AudioRoomListParser extends BaseParser {
    public List<AudioRoom> rooms;
    public int code4;

    @Override
    protected void parseData(String data) {
        JSONObject object = JsonUtil.parseJson(data);
        // Unparseable data returns early, leaving code4 at 0 and rooms null, the same as an empty
        // success.
        if (object == null) {
            return;
        }
        // Any nonzero code leaves rooms null; code4 still holds that code for the caller.
        code4 = object.getIntValue("code");
        if (code4 != 0) {
            return;
        }
        rooms = JsonUtil.parseList(object.getString("dataInfo"), AudioRoom.class);
    }
}
