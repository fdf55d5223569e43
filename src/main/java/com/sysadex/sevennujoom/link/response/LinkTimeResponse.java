/*
 * Reads the reply's code and, only when it is 0 and dataInfo is a non-empty JSON object, stores
 * that object's "t" value in timestamp. Otherwise timestamp keeps its default of 0.
 */
package com.sysadex.sevennujoom.link.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

public class LinkTimeResponse extends BaseParser {
    public int parsedCode;
    private long timestamp;

    @Override
    protected void parseData(String result) {
        JSONObject json = JsonUtil.parseObject(result);
        if (json != null) {
            parsedCode = json.getIntValue("code");
            if (parsedCode == 0) {
                // As in the other link replies, dataInfo is a string holding a JSON object, so it
                // goes through a second parse.
                String dataInfo=json.getString("dataInfo");
                if(!TextUtils.isEmpty(dataInfo)){
                    JSONObject jsonObject=JsonUtil.parseObject(dataInfo);
                    if(jsonObject!=null){
                        timestamp= jsonObject.getLong("t");

                    }

                }

            }
        }

    }
}
