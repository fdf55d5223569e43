/*
 * Reads one page of special items from "dataInfo", taking its list, total and pageCount whenever
 * "dataInfo" is present.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.bean.SpecialBean;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.List;

public class SpecialListParser extends BaseParser {

    public int total;
    public int pageCount;
    public List<SpecialBean> specialList;

    @Override
    protected void parseData(String s) {
        JSONObject jsonObject = JsonUtil.toJsonObject(s);
        if (jsonObject.containsKey("dataInfo")) {
            JSONObject dataInfo = jsonObject.getJSONObject("dataInfo");
            String list = dataInfo.getString("list");
            // getIntValue gives 0 for a missing total or pageCount.
            total = dataInfo.getIntValue("total");
            pageCount = dataInfo.getIntValue("pageCount");
            specialList = JsonUtil.parseList(list, SpecialBean.class);
        }
    }
}
