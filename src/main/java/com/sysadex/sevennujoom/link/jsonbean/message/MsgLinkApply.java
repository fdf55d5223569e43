/*
 * Holds one link apply as read from the socket: the applicant's id, name, head picture, headgear
 * and vip level, plus the apply state, each exposed through a plain getter.
 */
package com.sysadex.sevennujoom.link.jsonbean.message;

import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;

/**
 * Socket command 300081: a user applies to link (state 1) or withdraws (state 2).
 */
public class MsgLinkApply extends BaseMessage {
    public int userId;
    public String nickName;
    public String headPic;
    public int headgear;
    public int vip;
    public int state;

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public int getHeadgear() {
        return headgear;
    }

    public int getVip() {
        return vip;
    }

    public int getState() {
        return state;
    }
}
