/*
 * Reads dataInfo from a response, recording its type number and parsing its data array into Host
 * beans.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.List;

public class HostListParser extends BaseParser {

    public List<Host> hosts;
    /**
     * -1 remains only when the root is unparsable or has no dataInfo; a dataInfo without type sets
     * 0 through getIntValue.
     */
    public int type=-1;

    @Override
    protected void parseData(String rawData) {
        JSONObject rootJson = JsonUtil.parseJson(rawData);
        if(rootJson!=null&&rootJson.containsKey("dataInfo")){
            JSONObject dataInfo=rootJson.getJSONObject("dataInfo");
            type=dataInfo.getIntValue("type");
            if(dataInfo.containsKey("data")){
                hosts= JsonUtil.parseList(dataInfo.getString("data"),Host.class);
            }
        }
    }
}
