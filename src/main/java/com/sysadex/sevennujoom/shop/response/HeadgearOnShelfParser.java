/*
 * Builds a list of HeadgearOnShelfInfo from a reply whose dataInfo holds a JSON array, using
 * fastjson to read the code and Gson to map the array. code keeps the last parsed code, while
 * headgearList is set only on success.
 */
package com.sysadex.sevennujoom.shop.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.response.BaseParser;
import com.sysadex.sevennujoom.shop.bean.HeadgearOnShelfInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class HeadgearOnShelfParser extends BaseParser {
    //返回代码
    int code;
    public List<HeadgearOnShelfInfo> headgearList;

    @Override
    protected void parseData(String jsonStr) {
        JSONObject jsonObject = JsonUtil.parseJsonObject(jsonStr);
        if (jsonObject != null) {
            code = jsonObject.getIntValue("code");
            // Only code 0 fills the list; any other code leaves headgearList as before, null on a
            // fresh parser.
            if (code == 0) {
                //解析数据
                String dataInfo = jsonObject.getString("dataInfo");
                // TextUtils.isEmpty is true for both a missing and an empty dataInfo, so neither
                // reaches Gson.
                if (!TextUtils.isEmpty(dataInfo)) {
                    //转数据对象
                    Type listType = new TypeToken<List<HeadgearOnShelfInfo>>() {
                    }.getType();
                    Gson gson = new Gson();
                    headgearList = gson.fromJson(dataInfo, listType);
                }
            }
        }
    }
}
