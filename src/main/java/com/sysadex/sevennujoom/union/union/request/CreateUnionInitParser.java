/*
 * Callback that runs the base handling and then fills the public initData field from the dataInfo
 * of a JSON response whose code is 0.
 */
package com.sysadex.sevennujoom.union.union.request;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.union.ChatTextCallback;
import com.sysadex.sevennujoom.union.union.uibean.CreateUnionInitBean;

public class CreateUnionInitParser extends  ChatTextCallback{

    public CreateUnionInitBean initData;
    public CreateUnionInitParser(EventSender eventSender) {
        super(eventSender);
    }

    @Override
    protected void parseData(String origRsp) {
        super.parseData(origRsp);
        JSONObject body = JsonUtil.toJsonObject(origRsp);
        if (body != null) {
            int code = body.getIntValue("code");
            // On any other code, or an unparsable body, initData keeps its previous value, which
            // is null if nothing was parsed yet.
            if (code == 0) {
                String data = body.getString("dataInfo");
                initData = JsonUtil.toBean(data, CreateUnionInitBean.class);
            }
        }
    }
}
