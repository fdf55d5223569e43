/*
 * Parser for coin-bag detail and catch replies. When code is 0 it maps dataInfo onto coinBag, then
 * parses dataInfo again to fill subCoinBagList from its rank array.
 */
package com.sysadex.sevennujoom.chat.coinbag.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.ChatHeartbeat;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.coinbag.uibean.CoinBag;
import com.sysadex.sevennujoom.chat.coinbag.uibean.SubCoinBag;

public class CoinBagDetailResponse extends ChatHeartbeat {

    public CoinBag coinBag;

    public CoinBagDetailResponse(EventSender eventSender) {
        super(eventSender);
    }

    @Override
    protected void parseData(String data) {
        super.parseData(data);
        JSONObject jsonObject = JsonUtil.parseJsonObject(data);
        if (jsonObject != null) {
            int code = jsonObject.getIntValue("code");
            if (code == 0) {
                String dataInfo = jsonObject.getString("dataInfo");
                coinBag = JsonUtil.parseObject(dataInfo, CoinBag.class);
                // The second parse reads rank into a SubCoinBag list with a call of its own.
                // Without a rank key, subCoinBagList keeps whatever the object mapping gave it.
                JSONObject jsonDataInfo = JsonUtil.parseJsonObject(dataInfo);
                if(jsonDataInfo != null && jsonDataInfo.containsKey("rank")){
                    String rank = jsonDataInfo.getString("rank");
                    coinBag.subCoinBagList = JsonUtil.parseArray(rank,SubCoinBag.class);
                }
            }
        }
    }
}
