/*
 * Reads only a reply's code and ignores every other field; a missing code reads as 0, and a reply
 * JsonUtil yields no object for leaves code unchanged.
 */
package com.sysadex.sevennujoom.shop.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

public class ResultCodeParser extends BaseParser {

    public int code;

    @Override
    protected void parseData(String jsonStr) {
        JSONObject jsonObject = JsonUtil.parseJsonObject(jsonStr);
        if (jsonObject != null) {
            code = jsonObject.getIntValue("code");
        }
    }
}
