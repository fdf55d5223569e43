/*
 * Carries the inviting side's user id, head picture, headgear and vip level, each through a plain
 * getter. Unlike the apply message, it has no nickname and no state.
 */
package com.sysadex.sevennujoom.link.jsonbean.message;

import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;

/**
 * Socket command 500016: the host invites this user to link.
 */
public class MsgLinkInvite extends BaseMessage {
    public int userId;
    public String headPic;
    public int headgear;
    public int vip;

    public int getUserId() {
        return userId;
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
