package com.sysadex.sevennujoom.chat.room.parser;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

import java.util.List;

public class AudioRoomListParser extends BaseParser {
    public List<AudioRoom> rooms;
    public int parsedCode;

    @Override
    protected void parseData(String data) {
        JSONObject object = JsonUtil.parseJson(data);
        // Unparseable data returns early, leaving parsedCode at 0 and rooms null, the same as an empty
        // success.
        if (object == null) {
            return;
        }
        // Any nonzero code leaves rooms null; parsedCode still holds that code for the caller.
        parsedCode = object.getIntValue("code");
        if (parsedCode != 0) {
            return;
        }
        rooms = JsonUtil.parseList(object.getString("dataInfo"), AudioRoom.class);
    }
}
