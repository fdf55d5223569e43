/*
 * Reads the response code into resultCode and keeps dataInfo as a raw string only when isSuccess
 * holds.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class StringResultParser extends  BaseParser{

    /**
     * Package-private, unlike data, and -1 until a parsable root is seen.
     */
    int resultCode=-1;
    public  String data;
    @Override
    protected void parseData(String rawData) {
        JSONObject jsonObject=JsonUtil.parseJson(rawData);

        if (jsonObject!=null){
            resultCode=jsonObject.getIntValue("code");
            if (isSuccess()){
                data=jsonObject.getString("dataInfo");
            }
        }
    }
}
