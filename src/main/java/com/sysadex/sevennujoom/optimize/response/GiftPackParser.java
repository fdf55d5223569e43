/*
 * Maps a response's dataInfo object onto a GiftPackBean; giftPack stays null when the root cannot
 * be parsed or lacks dataInfo.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.optimize.bean.GiftPackBean;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class GiftPackParser extends BaseParser {

    public GiftPackBean giftPack;

    @Override
    protected void parseData(String rawData) {
        JSONObject rootJson = JsonUtil.parseJson(rawData);
        if (rootJson != null && rootJson.containsKey("dataInfo")) {
            giftPack=JsonUtil.parseBean(rootJson.getString("dataInfo"),GiftPackBean.class);
        }
    }
}
