/*
 * Parses a combined search response into user, music and topic lists. The response must parse as a
 * JSON object with code 0 and a dataInfo field whose text is itself a JSON object. Its keys r, m
 * and t, when present, become users, music and topics. Any failed step returns early, so callers
 * must null-check every list.
 */
package com.sysadex.sevennujoom.search.parser;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.response.BaseParser;
import com.sysadex.sevennujoom.search.jsonbean.SearchMusic;
import com.sysadex.sevennujoom.search.jsonbean.SearchTopic;
import com.sysadex.sevennujoom.search.jsonbean.SearchUser;

import java.util.List;

/**
 * 搜索
 */
public class SearchResponseParser extends BaseParser {
	public List<SearchUser> users;
	public List<SearchMusic> music;
	public List<SearchTopic> topics;

	@Override
	protected void parseData(String response) {
		JSONObject root = JsonUtil.parseObject(response);
		if (root == null) {
			return;
		}
		// A nonzero code leaves all three lists null.
		int ret = root.getIntValue("code");
		if (ret != 0) {
			return;
		}

		String dataInfo = root.getString("dataInfo");
		JSONObject dataInfoJsonObj = JsonUtil.parseObject(dataInfo);
		if (dataInfoJsonObj == null) {
			return;
		}

		// A missing key leaves only that list null; the other keys are still parsed.
		if (dataInfoJsonObj.containsKey("r")) {
			String usersJson = dataInfoJsonObj.getString("r");
			users = JsonUtil.parseArray(usersJson, SearchUser.class);
		}
		if (dataInfoJsonObj.containsKey("m")) {
			String musicJson = dataInfoJsonObj.getString("m");
			music = JsonUtil.parseArray(musicJson, SearchMusic.class);
		}
		if (dataInfoJsonObj.containsKey("t")) {
			String topicsJson = dataInfoJsonObj.getString("t");
			topics = JsonUtil.parseArray(topicsJson, SearchTopic.class);
		}
	}
}
