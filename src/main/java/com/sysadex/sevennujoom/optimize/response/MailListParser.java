/*
 * Reads one page of mail from "dataInfo". The list with its total, page and pageCount is read when
 * "list" is present. flagNum is read from ext.flag_num.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.bean.MailMessageBean;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.List;

public class MailListParser extends BaseParser {

    /**
     * These counters stay 0 until a response carries a "list", and they are all set together with
     * mails.
     */
    public int total = 0;

    public int page = 0;

    public int pageCount = 0;

    public List<MailMessageBean> mails;

    public long flagNum = 0;

    @Override
    protected void parseData(String s) {
        JSONObject jsonObject = JSON.parseObject(s);
        if (jsonObject.containsKey("dataInfo")) {
            JSONObject dataInfo = jsonObject.getJSONObject("dataInfo");
            if (dataInfo.containsKey("list")) {
                String list = dataInfo.getString("list");
                mails = JsonUtil.parseList(list, MailMessageBean.class);
                // getInteger returns a boxed value that is unboxed into the int fields here.
                total = dataInfo.getInteger("total");
                page = dataInfo.getInteger("page");
                pageCount = dataInfo.getInteger("pageCount");
            }

            if (dataInfo.containsKey("ext")) {
                JSONObject extern = dataInfo.getJSONObject("ext");
                if (extern.containsKey("flag_num")) {
                    // getLongValue gives 0 when flag_num holds no number.
                    flagNum = extern.getLongValue("flag_num");
                }
            }
        }
    }
}
