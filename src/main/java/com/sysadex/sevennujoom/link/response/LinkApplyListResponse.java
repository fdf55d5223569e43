/*
 * Parses the apply-list reply. It reads the top-level code and, only when that is 0, decodes the
 * dataInfo string with Gson as a JSON array of LinkApplyInfo. applyList stays null when the body
 * does not parse, the code is non-zero or dataInfo is empty.
 */
package com.sysadex.sevennujoom.link.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.link.jsonbean.LinkApplyInfo;
import com.sysadex.sevennujoom.optimize.response.BaseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class LinkApplyListResponse extends BaseParser {
    public int parsedCode;
    public List<LinkApplyInfo> applyList;
    @Override
    protected void parseData(String result) {
        JSONObject json = JsonUtil.parseObject(result);
        if (json != null) {
            parsedCode = json.getIntValue("code");
            if (parsedCode == 0) {

              String dataInfo=json.getString("dataInfo");
                if(!TextUtils.isEmpty(dataInfo)){
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds LinkApplyInfo objects rather than plain maps.
                    Type type = new TypeToken<List<LinkApplyInfo>>(){}.getType();
                    Gson gson=new Gson();
                    applyList=gson.fromJson(dataInfo,type);
                }



            }
        }

    }
}
