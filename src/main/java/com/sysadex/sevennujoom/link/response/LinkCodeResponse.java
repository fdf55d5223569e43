package com.sysadex.sevennujoom.link.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

/**
 * Only the top-level "code" is read. parsedCode stays 0 when parseObject returns null.
 */
public class LinkCodeResponse extends BaseParser {
    public int parsedCode;

    @Override
    protected void parseData(String result) {
        JSONObject json = JsonUtil.parseObject(result);
        if (json != null) {
            parsedCode = json.getIntValue("code");
        }
    }
}
