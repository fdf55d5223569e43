/*
 * Fills hostMonths from the "dataInfo" array whenever that key is present, whatever the code.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.bean.HostMonthBean;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.List;

public class HostMonthParser extends BaseParser {

    public List<HostMonthBean> hostMonths;

    @Override
    protected void parseData(String s) {
        JSONObject jsonObject = JsonUtil.toJsonObject(s);
        if (jsonObject.containsKey("dataInfo")) {
            hostMonths = JsonUtil.parseList(jsonObject.getString("dataInfo"), HostMonthBean.class);
        }
    }
}
