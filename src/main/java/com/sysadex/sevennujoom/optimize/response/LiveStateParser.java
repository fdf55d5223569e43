/*
 * Reads the state number from dataInfo when the response code is 0.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class LiveStateParser extends BaseParser {

    /**
     * -100 marks that no state was read, because the root was unparsable or the code was nonzero.
     */
    public int state=-100;

    @Override
    protected void parseData(String rawData) {
        JSONObject json=JsonUtil.parseJson(rawData);
        if(json!=null){
            int code=json.getInteger("code");
            if(code==0){
                JSONObject dataInfo=json.getJSONObject("dataInfo");
                state=dataInfo.getIntValue("state");
            }
        }
    }
}
