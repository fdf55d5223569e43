/*
 * Parses one page of a single search category into the one list that matches the type fixed at
 * construction. Unlike SearchResponseParser, dataInfo here is parsed directly as the array of
 * items, not as an object keyed by category.
 */
package com.sysadex.sevennujoom.search.parser;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.response.BaseParser;
import com.sysadex.sevennujoom.search.jsonbean.SearchAudioRoom;
import com.sysadex.sevennujoom.search.jsonbean.SearchMusic;
import com.sysadex.sevennujoom.search.jsonbean.SearchTopic;
import com.sysadex.sevennujoom.search.jsonbean.SearchUser;

import java.util.List;

/**
 * 搜索字段某个子模块某页数据（1-用户，2-直播间，3-话题，4-音乐）
 */
public class SearchTypedResponseParser extends BaseParser {

    /**
     * Picks the target list; any value other than 1 to 4 falls to the default branch and nothing
     * is parsed.
     */
    private short type;
    public List<SearchUser> users;
    public List<SearchMusic> music;
    public List<SearchTopic> topics;
    public List<SearchAudioRoom> audioRooms;

    public SearchTypedResponseParser(short type) {
        this.type = type;
    }

    @Override
    protected void parseData(String response) {
        JSONObject root = JsonUtil.parseObject(response);

        if (root == null) {
            return;
        }
        // An unparsable response or a nonzero code leaves every list null.
        int ret = root.getIntValue("code");
        if (ret != 0) {
            return;
        }
        String dataInfo = root.getString("dataInfo");
        // At most one list is filled per response; the other three stay null even on success, so a
        // caller reads only the list matching the type it passed in.
        switch (type) {
            case 1:
                users = JsonUtil.parseArray(dataInfo, SearchUser.class);
                break;
            case 2:
                audioRooms = JsonUtil.parseArray(dataInfo, SearchAudioRoom.class);
                break;
            case 3:
                topics = JsonUtil.parseArray(dataInfo, SearchTopic.class);
                break;
            case 4:
                music = JsonUtil.parseArray(dataInfo, SearchMusic.class);
                break;
            default:
        }
    }
}
