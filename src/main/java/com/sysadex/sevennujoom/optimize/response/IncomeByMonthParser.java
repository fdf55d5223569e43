/*
 * Parses the response with fastjson directly and, when the code is 0, turns the dataInfo array
 * into HostIncomeByMonthBean entries.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.bean.HostIncomeByMonthBean;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.List;

public class IncomeByMonthParser extends BaseParser {

    public int resultCode;

    public List<HostIncomeByMonthBean> incomeList;

    @Override
    protected void parseData(String rawData) {
        JSONObject rootJson = JSON.parseObject(rawData);
        resultCode = rootJson.getIntValue("code");
        // For a nonzero code incomeList stays null, and only resultCode reports the outcome.
        if (resultCode == 0) {
            String dataInfo = rootJson.getString("dataInfo");
            incomeList = JsonUtil.parseList(dataInfo, HostIncomeByMonthBean.class);
        }
    }
}
