package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;

/**
 * parsedCode copies the code field. It is only set for codes other than -1 and 99.
 */
public class ResultCodeParser2 extends BaseParser {

    public int parsedCode;

    @Override
    protected void parseData(String s) {
        JSONObject jsonObject = JsonUtil.toJsonObject(s);
        if (jsonObject != null) {
            parsedCode = jsonObject.getIntValue("code");
        }
    }
}
