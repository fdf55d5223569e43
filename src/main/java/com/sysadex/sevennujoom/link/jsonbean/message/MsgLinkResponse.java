package com.sysadex.sevennujoom.link.jsonbean.message;

import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;

/**
 * Socket command 300082: the answer to a link apply (isApply 1) or invite (isApply 2), accepted
 * (state 1) or refused (state 2), with the linked user and the link's type and token.
 */
public class MsgLinkResponse extends BaseMessage {
    public int isApply;
    public int state;
    public int userId;
    public int roomId;
    public String nickName;
    public String headPic;
    public int liveConnectionType;
    public String token;

    public int getIsApply() {
        return isApply;
    }

    public int getState() {
        return state;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public int getLiveConnectionType() {
        return liveConnectionType;
    }

    public void setLiveConnectionType(int liveConnectionType) {
        this.liveConnectionType = liveConnectionType;
    }

    public String getToken() {
        return token;
    }
}
