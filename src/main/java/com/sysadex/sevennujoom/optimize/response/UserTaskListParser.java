/*
 * Reads the response code and, when dataInfo exists, parses it as a list of UserTask beans
 * whatever the code is.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.optimize.bean.UserTask;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.List;

public class UserTaskListParser extends BaseParser {

    public int resultCode;

    public List<UserTask> tasks;

    @Override
    protected void parseData(String rawData) {
        JSONObject rootJson = JsonUtil.parseJson(rawData);
        resultCode = rootJson.getIntValue("code");

        // tasks is filled even for a nonzero code, as long as dataInfo is present.
        if (rootJson.containsKey("dataInfo")) {

            tasks = JsonUtil.parseList(rootJson.getString("dataInfo"), UserTask.class);
        }
    }
}
