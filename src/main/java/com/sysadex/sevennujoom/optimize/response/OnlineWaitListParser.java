/*
 * Parses a response's dataInfo array into OnlineWaitListBean.DataInfoBean items held in waitList;
 * the list stays null when the root is unparsable or dataInfo is absent.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.chat.chat.uibean.OnlineWaitListBean;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.List;

public class OnlineWaitListParser extends BaseParser {


    public List<OnlineWaitListBean.DataInfoBean> waitList;


    @Override
    protected void parseData(String rawData) {
        JSONObject rootJson = JsonUtil.parseJson(rawData);
        if (rootJson != null) {
            if (rootJson.containsKey("dataInfo")) {
                waitList = JsonUtil.parseList(rootJson.getString("dataInfo"), OnlineWaitListBean.DataInfoBean.class);
            }
        }
    }
}
