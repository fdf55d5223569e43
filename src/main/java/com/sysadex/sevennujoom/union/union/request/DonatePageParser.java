/*
 * Parses a donate page response, storing the dataInfo of a code-0 JSON body as a DonatePageBean in
 * a public field.
 */
package com.sysadex.sevennujoom.union.union.request;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.union.ChatTextCallback;
import com.sysadex.sevennujoom.union.union.uibean.DonatePageBean;

public class DonatePageParser extends ChatTextCallback {

    public DonatePageBean donatePage;

    public DonatePageParser(EventSender eventSender) {
        super(eventSender);
    }

    @Override
    protected void parseData(String orginRsp) {
        super.parseData(orginRsp);
        JSONObject data = JsonUtil.parseJson(orginRsp);
        // Otherwise donatePage is left untouched, so it stays null for a fresh parser. fastjson's
        // getIntValue reads an absent code as 0.
        if (data != null && data.getIntValue("code") == 0) {
            donatePage = JsonUtil.parseBean(data.getString("dataInfo"), DonatePageBean.class);
        }
    }
}
