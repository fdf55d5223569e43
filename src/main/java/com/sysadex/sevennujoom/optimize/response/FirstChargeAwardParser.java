/*
 * Reads the code again into resultCode and, on 0 with a non-empty "dataInfo", uses Gson to
 * deserialize that text into awardInfo.
 */
package com.sysadex.sevennujoom.optimize.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.optimize.bean.FirstChargeAwardInfo;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.google.gson.Gson;

public class FirstChargeAwardParser extends BaseParser {

    /**
     * Copy of the response code taken inside parseData, so it is set only for codes that reach
     * parseData.
     */
    int resultCode;

    public FirstChargeAwardInfo awardInfo;

    @Override
    protected void parseData(String s) {
        JSONObject jsonObject = JsonUtil.toJsonObject(s);
        if (jsonObject != null) {
            resultCode = jsonObject.getIntValue("code");
            if (resultCode == 0) {
                String dataInfo = jsonObject.getString("dataInfo");
                if (!TextUtils.isEmpty(dataInfo)) {
                    // Gson rather than fastjson builds this bean, so Gson's field naming rules
                    // apply to FirstChargeAwardInfo.
                    awardInfo = new Gson().fromJson(dataInfo, FirstChargeAwardInfo.class);
                }
            }
        }
    }
}
