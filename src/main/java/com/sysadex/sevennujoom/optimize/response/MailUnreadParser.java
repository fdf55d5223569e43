/*
 * Reads a mail summary much like MailMessageParser does, but also keeps the response code, which
 * decides isSuccess, and an unread count for each style. In dataInfo.sys.list, an entry whose
 * latest message has style 1 fills the system mail and its count, and style 2 fills the other mail
 * and its count. Only the system mail has a getter.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.bean.MailMessageBean;
import com.sysadex.sevennujoom.android.bean.UnreadMessageBean;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.List;

public class MailUnreadParser extends BaseParser {

    /**
     * Stays -1 until a parsable root is seen, so isSuccess is false for unparsable input.
     */
    public int resultCode = -1;

    private int userSn = 0;
    private int systemSn = 0;

    private int otherUnreadNum = 0;
    private int systemUnreadNum = 0;

    private MailMessageBean systemMail;

    private MailMessageBean otherMail;

    @Override
    public boolean isSuccess() {
        // Replaces the base rule, so success depends only on the code of the response most
        // recently parsed.
        return resultCode == 0;
    }

    @Override
    protected void parseData(String rawData) {
        JSONObject rootJson = JSON.parseObject(rawData);
        if(rootJson!=null){
            resultCode = rootJson.getIntValue("code");
            JSONObject dataInfoJson = null;
            if(rootJson.containsKey("dataInfo")){
                dataInfoJson=rootJson.getJSONObject("dataInfo");
            }else{
                // resultCode is already set here, so a response without dataInfo can still report
                // success.
                return;
            }
            if(dataInfoJson.containsKey("sn")){
                userSn=dataInfoJson.getInteger("sn");
            }
            if(dataInfoJson.containsKey("sys")){
                JSONObject sysJson=dataInfoJson.getJSONObject("sys");
                if(sysJson.containsKey("sn")){
                    systemSn=sysJson.getInteger("sn");
                }
                if(sysJson.containsKey("list")) {
                    List<UnreadMessageBean> msgs = JsonUtil.parseList(sysJson.getString("list"), UnreadMessageBean.class);
                    // Later entries of the same style overwrite earlier ones; for example, two
                    // style-1 entries with unread numbers 3 and 5 leave systemUnreadNum at 5.
                    for (UnreadMessageBean msg : msgs) {
                        if (msg.getLatestBean() != null) {
                            if ( msg.getLatestBean().getMessageStyle()==1) {
                                systemMail =msg.getLatestBean();

                                this.systemUnreadNum = msg.getUnReadNum();
                                // Also written to the static MyApplication.unreadSystemCount,
                                // which is shared beyond this parser.
                                MyApplication.unreadSystemCount = systemUnreadNum;

                            } else if ( msg.getLatestBean().getMessageStyle()==2) {
                                otherMail = msg.getLatestBean();
                                this.otherUnreadNum = msg.getUnReadNum();
                            }
                        }
                    }

                }
            }
        }
    }

    public MailMessageBean getSystemMail() {
        return systemMail;
    }
}
