/*
 * Reads the top-level code and applyResult integers from the reply. fastjson's getIntValue yields
 * 0 for a missing key, and both stay 0 when the body does not parse.
 */
package com.sysadex.sevennujoom.link.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

public class LinkApplyResultResponse extends BaseParser {
    public int parsedCode;
    private int applyResult;
    @Override
    protected void parseData(String result) {
        JSONObject json = JsonUtil.parseObject(result);
        if (json != null) {
            parsedCode = json.getIntValue("code");
            applyResult=json.getIntValue("applyResult");
        }
    }
}
