/*
 * Fills exchangeRule from the "dataInfo" field, and only when the body parses and its code is 0;
 * otherwise exchangeRule keeps its previous value.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.bean.ExchangeRule;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class ExchangeRuleParser extends BaseParser {

    public ExchangeRule exchangeRule;

    @Override
    protected void parseData(String s) {
        JSONObject jsonObject = JsonUtil.toJsonObject(s);
        if (jsonObject != null && JsonUtil.getInt(jsonObject, "code") == 0) {
            exchangeRule = JsonUtil.parseObject(jsonObject.getString("dataInfo"), ExchangeRule.class);
        }
    }
}
