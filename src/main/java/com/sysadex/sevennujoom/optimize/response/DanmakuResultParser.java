/*
 * Adds to the EnterRoomParser handling: it reads the response code, takes a long time value from
 * dataInfo for code 34, and maps dataInfo onto a SendDanmakuResultBean only when built with
 * withResult true.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.optimize.bean.SendDanmakuResultBean;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class DanmakuResultParser extends EnterRoomParser {

    public int resultCode;

    public long time;

    public SendDanmakuResultBean result;

    public boolean withResult;

    /**
     * Leaves withResult false, so dataInfo is never mapped into result.
     */
    public DanmakuResultParser() {

    }

    public DanmakuResultParser(boolean withResult) {
        this.withResult = withResult;
    }

    @Override
    protected void parseData(String rawData) {
        // EnterRoomParser processes the raw string first, and the same text is then parsed a
        // second time here.
        super.parseData(rawData);
        JSONObject json = JsonUtil.parseJson(rawData);
        if (json != null) {
            this.resultCode = json.getIntValue("code");
            // code 34 carries a time value in dataInfo
            if (resultCode == 34) {
                this.time = json.getLongValue("dataInfo");
            }

            if (withResult) {
                this.result = json.getObject("dataInfo", SendDanmakuResultBean.class);
            }

        }
    }

    public boolean isSendSuccess() {
        return resultCode == 0;
    }
}
