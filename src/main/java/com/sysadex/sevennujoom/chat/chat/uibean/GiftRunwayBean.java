package com.sysadex.sevennujoom.chat.chat.uibean;

import com.sysadex.sevennujoom.android.jsonbean.message.MsgSendGift;

/**
 * A gift shown on the runway; gifts of one sender merge while they come close together.
 */
public class GiftRunwayBean {
    public int gid;
    public int giftNum;
    public String giftPic;
    public String userId;
    public String userName;
    public String userPic;
    public String toUserId;
    public String toUserName;
    /**
     * When the gift arrived, in milliseconds.
     */
    public long recTime;

    public GiftRunwayBean(MsgSendGift gift) {
        gid = gift.giftId;
        giftNum = gift.giftNum;
        giftPic = gift.gpic;
        userId = String.valueOf(gift.userId);
        userName = gift.nn;
        userPic = gift.hp;
        toUserId = String.valueOf(gift.toUserId);
        recTime = System.currentTimeMillis();
    }
}
