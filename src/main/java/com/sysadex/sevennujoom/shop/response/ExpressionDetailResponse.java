/*
 * Turns the JSON text of the face list answer into beans for one emoji pack.
 */
package com.sysadex.sevennujoom.shop.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.response.BaseParser;
import com.sysadex.sevennujoom.shop.bean.ExpressionDetailBean;

import java.util.List;

/**
 * Reads the faces of one emoji pack (/face/getFaceInfos).
 */
public final class ExpressionDetailResponse extends BaseParser {

    public List<ExpressionDetailBean.DataInfoBean> data;

    @Override
    protected void parseData(String jsonStr) {
        // data stays null when the text cannot be parsed or the code is not 0, so callers must
        // check it before use.
        JSONObject jsonObject = JsonUtil.parseJsonObject(jsonStr);
        if (jsonObject != null && jsonObject.getIntValue("code") == 0) {
            data = JsonUtil.parseArray(jsonObject.getString("dataInfo"), ExpressionDetailBean.DataInfoBean.class);
        }
    }
}
