/*
 * Turns a follow-list page response into a bean list plus paging counters using fastjson. Values
 * are read only when the body has a "dataInfo" object that contains "list". Otherwise the list
 * stays null and total, page and pageCount keep their zero defaults. The list text is parsed
 * separately into FansOrFollowBean elements.
 */
package com.sysadex.sevennujoom.userfollow.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.bean.FansOrFollowBean;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

import java.util.List;

public class FollowListData extends BaseParser {

    public List<FansOrFollowBean> list;
    public int total = 0;
    public int page = 0;
    public int pageSize;
    public int pageCount = 0;

    @Override
    protected void parseData(String jsonBody) {
        JSONObject jsonObject = JSON.parseObject(jsonBody);
        if (jsonObject.containsKey("dataInfo")) {
            JSONObject jsonValue = jsonObject.getJSONObject("dataInfo");
            if (jsonValue.containsKey("list")) {
                list = JsonUtil.parseList(jsonValue.getString("list"),
                        FansOrFollowBean.class);
                total = jsonValue.getInteger("total");
                page = jsonValue.getInteger("page");
                pageCount = jsonValue.getInteger("pageCount");
            }
        }
    }
}
