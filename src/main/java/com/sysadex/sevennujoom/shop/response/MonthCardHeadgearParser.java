/*
 * Pulls flat values out of a nested reply: the code, then expireTime from dataInfo, then id and
 * deadlineTime from the headGear object inside it. Each level is read only when the level above is
 * present, so missing parts leave the fields at their prior values, 0 on a fresh parser.
 */
package com.sysadex.sevennujoom.shop.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

public class MonthCardHeadgearParser extends BaseParser {
    public int code;
    //过期时间
    public long expireTime = 0;
    //头饰ID
    public int headgearId = 0;
    //头饰过期时间
    public long deadlineTime = 0;

    @Override
    protected void parseData(String jsonStr) {
        JSONObject jsonObject = JsonUtil.parseJsonObject(jsonStr);
        if (jsonObject != null) {
            code = jsonObject.getIntValue("code");
            if (code == 0) {
                //解析数据
                String dataInfo = jsonObject.getString("dataInfo");
                if (!TextUtils.isEmpty(dataInfo)) {
                    // dataInfo is taken as a string, so it is parsed again into its own JSONObject
                    // before its fields can be read.
                    JSONObject dataObject = JsonUtil.parseJsonObject(dataInfo);
                    if (dataObject != null) {
                        expireTime = dataObject.getLongValue("expireTime");
                        String headGear = dataObject.getString("headGear");
                        // headGear is likewise a nested string that is parsed separately before
                        // its id and deadlineTime are read.
                        if (!TextUtils.isEmpty(headGear)) {
                            JSONObject gearObject = JsonUtil.parseJsonObject(headGear);
                            headgearId = gearObject.getIntValue("id");
                            deadlineTime = gearObject.getLongValue("deadlineTime");
                        }
                    }
                }
            }
        }
    }
}
