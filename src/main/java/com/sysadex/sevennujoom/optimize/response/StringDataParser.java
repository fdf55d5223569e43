/*
 * Keeps the dataInfo value as a raw string, null when the key is absent, and never reads the code.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class StringDataParser extends BaseParser {

    public String data;
    @Override
    protected void parseData(String rawData) {
        JSONObject rootJson=JsonUtil.parseJson(rawData);
        if(rootJson!=null){
           this.data =rootJson.getString("dataInfo");
        }
    }
}
