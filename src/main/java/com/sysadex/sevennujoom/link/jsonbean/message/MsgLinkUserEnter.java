package com.sysadex.sevennujoom.link.jsonbean.message;

import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;

/**
 * Socket command 500015: a user who can be invited to link entered the room.
 */
public class MsgLinkUserEnter extends BaseMessage {
    public int userId;
    public String nickName;
    public String headPic;
    public int headgear;
    public int vip;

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
}
