/*
 * Extracts the "to" string from the dataInfo object of a reply whose code is 0. target stays null
 * on a non-zero code, an empty or unparsable dataInfo, or a missing "to" key.
 */
package com.sysadex.sevennujoom.link.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

public class LinkTargetResponse extends BaseParser {
    public int parsedCode;
    public String target;

    @Override
    protected void parseData(String result) {
        JSONObject json = JsonUtil.parseObject(result);
        if (json != null) {
            parsedCode = json.getIntValue("code");
            if (parsedCode == 0) {
                // dataInfo arrives as a string holding a JSON object, so it is parsed again before
                // "to" can be read.
                String dataInfo=json.getString("dataInfo");
                if(!TextUtils.isEmpty(dataInfo)){
                    JSONObject jsonObject=JsonUtil.parseObject(dataInfo);
                    if(jsonObject!=null){
                        if(jsonObject.containsKey("to")){
                            target = jsonObject.getString("to");
                        }

                    }

                }

            }
        }

    }
}
