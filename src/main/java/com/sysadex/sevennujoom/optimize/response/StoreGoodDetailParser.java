/*
 * Maps the dataInfo object of any parsable response onto a StoreGoodDetail, with no code check and
 * no test that dataInfo exists.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.optimize.bean.StoreGoodDetail;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class StoreGoodDetailParser extends BaseParser {

    public StoreGoodDetail goodDetail;

    @Override
    protected void parseData(String rawData) {
        JSONObject rootJson = JsonUtil.parseJson(rawData);
        if (rootJson != null) {
            goodDetail=JsonUtil.parseBean(rootJson.getString("dataInfo"),StoreGoodDetail.class);
        }
    }

}
