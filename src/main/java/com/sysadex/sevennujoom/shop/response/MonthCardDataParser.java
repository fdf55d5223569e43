/*
 * Reads a reply's code and, when it is 0 and dataInfo is non-empty, maps that dataInfo string to a
 * MonthCardDataInfo with Gson.
 */
package com.sysadex.sevennujoom.shop.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.response.BaseParser;
import com.sysadex.sevennujoom.shop.bean.MonthCardDataInfo;
import com.google.gson.Gson;

public class MonthCardDataParser extends BaseParser {
    public int code;
    public MonthCardDataInfo data;

    @Override
    protected void parseData(String jsonStr) {
        JSONObject jsonObject = JsonUtil.parseJsonObject(jsonStr);
        if (jsonObject != null) {
            code = jsonObject.getIntValue("code");
            if (code == 0) {
                //解析数据
                String dataInfo = jsonObject.getString("dataInfo");
                // A missing or empty dataInfo skips mapping, so data keeps its prior value, null
                // on a fresh parser.
                if (!TextUtils.isEmpty(dataInfo)) {
                    //转数据对象
                    Gson gson = new Gson();
                    data = gson.fromJson(dataInfo, MonthCardDataInfo.class);
                }
            }
        }
    }
}
