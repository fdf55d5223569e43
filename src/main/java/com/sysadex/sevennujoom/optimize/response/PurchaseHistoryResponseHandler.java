/*
 * Parses a purchase-history reply. It reads total and the HistoryPurchaseBean list from dataInfo,
 * plus a map of month keys to totals taken only from the monthTotal object of the first list
 * entry.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.bean.HistoryPurchaseBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PurchaseHistoryResponseHandler extends BaseParser {
	public List<HistoryPurchaseBean> purchases;
	public Map<String, String> monthTotals = new HashMap<String, String>();
	public int total;
	@Override
	protected void parseData(String dataSource) {

		JSONObject json = JsonUtil.parseJsonObject(dataSource);
		if (json.containsKey("dataInfo")) {
			JSONObject dataInfo = json.getJSONObject("dataInfo");
			total = dataInfo.getIntValue("total");
			String string = dataInfo.getString("list");
			purchases = JSON.parseArray(string,HistoryPurchaseBean.class);
			if (purchases.size() > 0){
				// monthTotal sits on the first raw entry, so the list string is parsed again as
				// plain JSON. With an empty list, monthTotals stays empty.
				JSONArray array = JSON.parseArray(string);
				JSONObject jsonObject = array.getJSONObject(0);
				if (jsonObject.containsKey("monthTotal")){
					JSONObject list = jsonObject.getJSONObject("monthTotal");
					Iterator<String> it = list.keySet().iterator();
					while (it.hasNext()){
						String key = it.next();
						// Values are kept as strings. A handler that parses twice adds to and
						// overwrites keys in the same map.
						monthTotals.put(key, list.getString(key));
					}
				}
			}
		}
	}
}
