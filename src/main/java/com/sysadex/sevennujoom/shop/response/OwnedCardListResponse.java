/*
 * Parses the JSON text of the owned card background answer into an ArrayList of beans.
 */
package com.sysadex.sevennujoom.shop.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.response.BaseParser;
import com.sysadex.sevennujoom.shop.bean.CardBgReplaceListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the card backgrounds the user owns (/filecard/buy/list).
 */
public final class OwnedCardListResponse extends BaseParser {

    public ArrayList<CardBgReplaceListBean.DataInfoBean> data;

    @Override
    protected void parseData(String jsonStr) {
        JSONObject jsonObject = JsonUtil.parseJsonObject(jsonStr);
        if (jsonObject != null && jsonObject.getIntValue("code") == 0) {
            List<CardBgReplaceListBean.DataInfoBean> list = JsonUtil.parseArray(jsonObject.getString("dataInfo"), CardBgReplaceListBean.DataInfoBean.class);
            // The parsed list is copied into an ArrayList, the public field's type; a null parse
            // result leaves data null, as does a non-zero code or text that cannot be read.
            data = list == null ? null : new ArrayList<CardBgReplaceListBean.DataInfoBean>(list);
        }
    }
}
