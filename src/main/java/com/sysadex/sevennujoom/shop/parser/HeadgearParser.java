package com.sysadex.sevennujoom.shop.parser;

import com.alibaba.fastjson.JSONObject;
import com.b.app.http.response.Response;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.shop.bean.Headgear;

import java.util.List;

/**
 * Reads the shop's headgear list (/head/mall/all): the headgears in dataInfo, and the whole
 * answer, which is kept as the list's version.
 */
public class HeadgearParser {

    public int code = -2;
    public List<Headgear> data;
    public String rawData;

    public void parse(Response response) {
        // As for every parser of this client, the body is read through getContentType.
        rawData = response.getContentType();
        JSONObject body = JsonUtil.toJsonObject(rawData);
        if (body != null) {
            code = body.getIntValue("code");
            if (code == 0) {
                data = JsonUtil.parseArray(body.getString("dataInfo"), Headgear.class);
            }
        }
    }
}
