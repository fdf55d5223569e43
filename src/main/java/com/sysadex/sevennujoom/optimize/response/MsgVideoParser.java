/*
 * Turns a response's dataInfo array into MsgVideo beans and offers a check for a non-empty result.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.List;

public class MsgVideoParser extends BaseParser {

    public List<MsgVideo> videos;

    @Override
    protected void parseData(String rawData) {
        JSONObject rootJson = JsonUtil.parseJson(rawData);
        if (rootJson != null && rootJson.containsKey("dataInfo")) {
            videos = JsonUtil.parseList(rootJson.getString("dataInfo"), MsgVideo.class);
        }
    }

    public boolean hasVideos() {
        // Returns false both when parsing never set the list and when the list is empty.
        return videos != null && videos.size() > 0;
    }
}
