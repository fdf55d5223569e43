/*
 * Parses a message JSON string into a MsgYouJsonBean with JsonUtil and leaves it in the public
 * bean field, which is null until parseData has run.
 */
package com.sysadex.sevennujoom.home.message.json;

import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.home.jsonbean.MsgYouJsonBean;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

public class YouMsgJsonParser extends BaseParser
{
	public MsgYouJsonBean bean;

	@Override
	protected void parseData(String jsonData)
	{
		bean = JsonUtil.fromJson(jsonData, MsgYouJsonBean.class);
	}
}
