/*
 * Callback that runs the base handling, then maps the dataInfo of a JSON response with code 0 into
 * the public OpenBonusBagData field.
 */
package com.sysadex.sevennujoom.union.union.request;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.union.ChatTextCallback;
import com.sysadex.sevennujoom.union.union.uibean.OpenBonusBagData;

public class OpenBonusBagParser extends ChatTextCallback {
    public OpenBonusBagData data;
    public OpenBonusBagParser(EventSender eventSender) {
        super(eventSender);

    }

    @Override
    protected void parseData(String origRsp) {
        super.parseData(origRsp);
        JSONObject body = JsonUtil.toJsonObject(origRsp);

        if (body != null) {
            int code = body.getIntValue("code");
            // Any other code leaves data at its previous value, null if never set. A missing code
            // reads as 0 and passes.
            if (code == 0) {
                String dataInfo = body.getString("dataInfo");
                data = JsonUtil.toBean(dataInfo, OpenBonusBagData.class);
            }
        }


    }
}
