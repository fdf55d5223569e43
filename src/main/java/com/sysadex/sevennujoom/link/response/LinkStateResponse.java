/*
 * Reads the code and, only when it is 0 and dataInfo is non-empty, maps the dataInfo string to a
 * LinkState bean through JsonUtil.parseBean; otherwise linkState stays null. This field holds that
 * bean, not the integer state LinkController keeps.
 */
package com.sysadex.sevennujoom.link.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.link.jsonbean.LinkState;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

public class LinkStateResponse extends BaseParser {
    public int parsedCode;
    public LinkState linkState;
    @Override
    protected void parseData(String result) {
        JSONObject json = JsonUtil.parseObject(result);
        if (json != null) {
            parsedCode = json.getIntValue("code");
            if (parsedCode == 0) {

                String dataInfo=json.getString("dataInfo");
                if(!TextUtils.isEmpty(dataInfo)){
                    linkState=JsonUtil.parseBean(dataInfo,LinkState.class);
                }


            }
        }
    }
}
