/*
 * Parses a PK data reply: on code 0 it converts dataInfo into a PkDataBean and copies that bean's
 * ste value into pkTime.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.bean.PkDataBean;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class PkDataResponseHandler extends BaseParser {
	public int code;
	public PkDataBean pkData;
	public long pkTime;

	@Override
	protected void parseData(String dataSource) {
		JSONObject json = JSON.parseObject(dataSource);
		// Left at the reply's code; pkData and pkTime are assigned only when it is 0.
		code = json.getIntValue("code");

		if(code == 0){
			pkData = JsonUtil.parseBean(
					json.getString("dataInfo"),
					PkDataBean.class);
			pkTime = pkData.getSte();
		}
	}
}
