/*
 * Stores the raw response, then parses the gift array inside dataInfo into UserPackage beans;
 * packages stays null when any level is missing.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.optimize.bean.UserPackage;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.List;

public class UserPackageParser  extends  BaseParser{

    public List<UserPackage> packages;

    public String rawData;
    @Override
    protected void parseData(String rawData) {
        // Saved before parsing, so rawData is set even when the JSON cannot be parsed.
        this.rawData=rawData;
        JSONObject rootJson=JsonUtil.parseJson(rawData);

        if (rootJson!=null&&rootJson.containsKey("dataInfo")){
            JSONObject dataInfo=  rootJson.getJSONObject("dataInfo");
            if(dataInfo!=null&&dataInfo.containsKey("gift")){
                packages= JsonUtil.parseList(dataInfo.getString("gift"),UserPackage.class);
            }
        }
    }
}
