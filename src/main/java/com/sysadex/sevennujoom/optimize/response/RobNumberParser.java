/*
 * Stores the response code in the inherited code field and, when isSuccess holds, reads robNumber
 * from dataInfo.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class RobNumberParser extends BaseParser {

    public int robNumber=-1;

    @Override
    protected void parseData(String rawData) {
        JSONObject rootJson=JsonUtil.parseJson(rawData);
        if(rootJson!=null){
            // Assigned before the isSuccess check that decides whether dataInfo is read.
            code=rootJson.getIntValue("code");
            if (isSuccess()){
                JSONObject  dataInfoJson=rootJson.getJSONObject("dataInfo");
                this.robNumber = JsonUtil.getInt(dataInfoJson, "robNumber");
            }

        }
    }
}
