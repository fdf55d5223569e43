/*
 * Reads the verification result from the "dataInfo" JSON text when the code is 0. It fills
 * isVerified from "iv", isLiveChecked from "ilc", and token.
 */
package com.sysadex.sevennujoom.optimize.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class VerifyTokenParser extends BaseParser {

    public boolean isVerified;

    public boolean isLiveChecked;

    public String token;

    /**
     * Copy of the response code taken inside parseData, so it is only set for codes that reach
     * parseData.
     */
    int parsedCode;

    @Override
    protected void parseData(String s) {
        JSONObject jsonObject = JsonUtil.toJsonObject(s);
        if (jsonObject != null) {
            parsedCode = jsonObject.getIntValue("code");
            if (parsedCode == 0) {
                String dataInfo = jsonObject.getString("dataInfo");
                if (!TextUtils.isEmpty(dataInfo)) {
                    JSONObject json = JsonUtil.toJsonObject(dataInfo);
                    if (json != null) {
                        // getBooleanValue gives false when "iv" or "ilc" is absent.
                        isVerified = json.getBooleanValue("iv");
                        isLiveChecked = json.getBooleanValue("ilc");
                        token = json.getString("token");
                    }
                }
            }
        }
    }
}
