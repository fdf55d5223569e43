/*
 * Converts a server reply into a CardBgReplaceBean.DataInfoBean: parseData checks the reply's code
 * and, on success, maps its dataInfo field, which callers then read through getData.
 */
package com.sysadex.sevennujoom.shop.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.response.BaseParser;
import com.sysadex.sevennujoom.shop.bean.CardBgReplaceBean;

import org.jetbrains.annotations.Nullable;

public final class CardBgReplaceParser extends BaseParser {

    @Nullable
    private CardBgReplaceBean.DataInfoBean data;

    @Nullable
    public final CardBgReplaceBean.DataInfoBean getData() {
        return this.data;
    }

    public final void setData(@Nullable CardBgReplaceBean.DataInfoBean data) {
        this.data = data;
    }

    @Override
    protected void parseData(@Nullable String jsonStr) {
        JSONObject jsonObject = JsonUtil.parseJsonObject(jsonStr);
        if (jsonObject != null) {
            // getIntValue gives 0 when code is missing, so such a reply counts as success; any
            // other code leaves data as it was.
            if (jsonObject.getIntValue("code") == 0) {
                data = JsonUtil.parseBean(jsonObject.getString("dataInfo"), CardBgReplaceBean.DataInfoBean.class);
            }
        }
    }
}
