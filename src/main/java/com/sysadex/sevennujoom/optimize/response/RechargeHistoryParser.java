/*
 * Reads a recharge history response: the code, the total from dataInfo, and each element of
 * dataInfo.list as a RechargeHistory bean. The first list element is parsed a second time so that
 * its rechargeMonthTotal object can be copied into monthTotals as string pairs.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.optimize.bean.RechargeHistory;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RechargeHistoryParser extends BaseParser {

    public int total;
    public List<RechargeHistory> histories;

    public int resultCode;

    /**
     * Created at construction, so callers get an empty map rather than null when no month totals
     * arrive; a second parse on the same instance adds to the earlier entries.
     */
    public Map<String, String> monthTotals = new HashMap<>();

    @Override
    protected void parseData(String rawData) {
        JSONObject rootJson = JsonUtil.parseJson(rawData);

        if (rootJson != null && rootJson.containsKey("dataInfo")) {

            // The code is read only when dataInfo exists; otherwise resultCode stays 0.
            resultCode = rootJson.getIntValue("code");

            JSONObject dataInfoJson = rootJson.getJSONObject("dataInfo");
            total = dataInfoJson.getIntValue("total");

            if (dataInfoJson != null && dataInfoJson.containsKey("list")) {
                JSONArray jsonArray = dataInfoJson.getJSONArray("list");
                if (jsonArray != null && jsonArray.size() > 0) {
                    // The list is created only for a non-empty array, so histories stays null when
                    // list is empty.
                    histories = new ArrayList<>();
                }
                for (int i = 0; i < jsonArray.size(); i++) {
                    String oneJsonData = jsonArray.getString(i);
                    RechargeHistory one = JsonUtil.parseBean(oneJsonData, RechargeHistory.class);
                    histories.add(one);
                    // Only index 0 is checked for rechargeMonthTotal; for example, {"k":12} there
                    // stores key k with the string value 12.
                    if (i == 0) {
                        JSONObject jsonObject = JsonUtil.parseJson(oneJsonData);
                        if (jsonObject.containsKey("rechargeMonthTotal")) {
                            JSONObject monthTotalsJson = jsonObject.getJSONObject("rechargeMonthTotal");
                            Set<String> keys = monthTotalsJson.keySet();
                            for (String key : keys) {
                                monthTotals.put(key, monthTotalsJson.getString(key));
                            }
                            
                        }
                    }
                    
                }
            }
        }
    }
}
