/*
 * Parser for a coin-bag check reply. After the base parse it reads the JSON again and fills
 * coinBag from dataInfo only when code is 0, leaving it null otherwise.
 */
package com.sysadex.sevennujoom.chat.coinbag.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.ChatHeartbeat;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.coinbag.uibean.CoinBag;

public class CoinBagCheckResponse extends ChatHeartbeat {

    public CoinBag coinBag;

    public CoinBagCheckResponse(EventSender eventSender) {
        super(eventSender);
    }

    @Override
    protected void parseData(String data) {
        super.parseData(data);
        // If this yields null, coinBag stays null.
        JSONObject jsonObject = JsonUtil.parseJsonObject(data);
        if (jsonObject != null) {
            int code = jsonObject.getIntValue("code");
            if (code == 0) {
                String dataInfo = jsonObject.getString("dataInfo");
                coinBag = JsonUtil.parseObject(dataInfo, CoinBag.class);
            }
        }
    }
}
