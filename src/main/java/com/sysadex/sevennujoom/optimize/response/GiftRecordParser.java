/*
 * Deserializes the whole response body, including its code, into a GiftRecordRsp stored in
 * giftRecord.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.sysadex.sevennujoom.android.bean.GiftRecordRsp;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class GiftRecordParser extends BaseParser {

    public GiftRecordRsp giftRecord;

    @Override
    protected void parseData(String s) {
        giftRecord = JsonUtil.parseObject(s, GiftRecordRsp.class);
    }
}
