/*
 * Reads mail counters and the latest messages from dataInfo: the user sn, the system sn from
 * dataInfo.sys, and, from the sys list, the newest message for style 1 and for style 2. It also
 * writes unread counts into the static MyApplication.unreadSystemCount, so parsing changes state
 * outside this object.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.bean.MailMessageBean;
import com.sysadex.sevennujoom.android.bean.UnreadMessageBean;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.List;

public class MailMessageParser extends BaseParser {
    public int userSn=0;
    public int systemSn=0;
    public MailMessageBean systemMail;
    public MailMessageBean otherMail;

    @Override
    protected void parseData(String rawData) {
        JSONObject rootJson = JsonUtil.parseJson(rawData);

        if(rootJson!=null){
            JSONObject dataInfoJson=null;
            if(rootJson.containsKey("dataInfo")){
                dataInfoJson=rootJson.getJSONObject("dataInfo");
            }else{
                // With no dataInfo nothing is read; both sn fields stay 0 and both mails stay
                // null.
                return;
            }
            if(dataInfoJson.containsKey("sn")){
                userSn=dataInfoJson.getInteger("sn");
            }
            if(dataInfoJson.containsKey("sys")){
                JSONObject sysJson=dataInfoJson.getJSONObject("sys");
                if(sysJson.containsKey("sn")){
                    systemSn=sysJson.getInteger("sn");
                    // This value can be replaced: a style-1 entry in the list below overwrites it
                    // with that entry's unread number.
                    MyApplication.unreadSystemCount=systemSn;
                }
                if(sysJson.containsKey("list")) {
                    List<UnreadMessageBean> msgs = JsonUtil.parseList(sysJson.getString("list"), UnreadMessageBean.class);
                    // When several entries share a style, the last one in list order sets both the
                    // mail and the count.
                    for (UnreadMessageBean msg : msgs) {
                        if (msg.getLatestBean() != null) {
                            if ( msg.getLatestBean().getMessageStyle()==1) {
                                systemMail =msg.getLatestBean();
                                MyApplication.unreadSystemCount = msg.getUnReadNum();
                            } else if ( msg.getLatestBean().getMessageStyle()==2) {
                                otherMail = msg.getLatestBean();
                            }
                        }
                    }
                }
            }
        }
    }

}
