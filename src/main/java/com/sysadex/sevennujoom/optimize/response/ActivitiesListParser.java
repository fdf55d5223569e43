/*
 * Maps the rank array inside a response's dataInfo object onto a list of ActivitiesList beans held
 * in rankList.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.bean.ActivitiesList;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.List;

public class ActivitiesListParser extends BaseParser {

    public List<ActivitiesList> rankList;

    public String rankTitle;

    @Override
    protected void parseData(String rawData) {
        JSONObject rootJson = JsonUtil.parseJson(rawData);
        if (rootJson != null && rootJson.containsKey("dataInfo")) {
            JSONObject dataJson = rootJson.getJSONObject("dataInfo");

            // rankList stays null when the root cannot be parsed or has no dataInfo key.
            rankList = JsonUtil.parseList(dataJson.getString("rank"), ActivitiesList.class);
        }
    }
}
