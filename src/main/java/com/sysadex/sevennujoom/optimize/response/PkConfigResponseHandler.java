/*
 * Parses a PK configuration reply: on code 0 it reads dataInfo.currentTime and converts
 * dataInfo.pk into a PkConfigBean.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.bean.PkConfigBean;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class PkConfigResponseHandler extends BaseParser {
	public PkConfigBean pkConfig;
	public long currentTime;
	@Override
	protected void parseData(String dataSource) {
		try {
			JSONObject json = JSON.parseObject(dataSource);

			int code = json.getIntValue("code");
			if (code == 0) {
				JSONObject dataInfo = json.getJSONObject("dataInfo");

				currentTime = dataInfo.getLongValue("currentTime");

				pkConfig = JsonUtil.parseBean(
						dataInfo.getString("pk"),
						PkConfigBean.class);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
