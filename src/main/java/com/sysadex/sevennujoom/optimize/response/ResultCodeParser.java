/*
 * Keeps the response code and the dataInfo value as a raw string, whatever shape dataInfo has.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class ResultCodeParser extends BaseParser {

    /**
     * -1 and the empty string remain only when the root is unparsable; a missing dataInfo sets
     * data to null.
     */
    public int resultCode=-1;
    public String data="";

    @Override
    protected void parseData(String rawData) {
        JSONObject rootJson=JsonUtil.parseJson(rawData);
        if(rootJson!=null){
            resultCode=rootJson.getIntValue("code");
            data=rootJson.getString("dataInfo");
        }
    }
}
