/*
 * Holds one gift banner entry as plain fields, each with a getter and all but giftType with a
 * setter. Several getters are second names for one field, so both names always read the same
 * value: setNickName changes getUserName too. Nothing here checks or copies values.
 */
package com.sysadex.sevennujoom.android.gift;

/**
 * One gift sending shown in a gift banner: who sent what and how many. Gifts sent singly and
 * quickly after each other are added up in one message (single), whose count then steps up.
 */
public class GiftMessage {
    private String userId;
    private String nickName;
    private String headPic;
    private int vipLevel;
    private int fansLevel;
    private int giftId;
    private String giftPic;
    private int giftNum;
    /** 0 an ordinary gift, whose count is shown. */
    private int giftType;
    private boolean single;
    private long time;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returns nickName; there is no separate user name field.
     */
    public String getUserName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    /**
     * Returns headPic, the same value as getHeadPic.
     */
    public String getAvatarId() {
        return headPic;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getFansLevel() {
        return fansLevel;
    }

    public void setFansLevel(int fansLevel) {
        this.fansLevel = fansLevel;
    }

    /**
     * Returns the fans level, not vipLevel.
     */
    public int getLevel() {
        return fansLevel;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftPic() {
        return giftPic;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    /**
     * Same value as getGiftPic.
     */
    public String getGiftIcon() {
        return giftPic;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    /**
     * Same value as getGiftNum: a message counted up from 3 to 4 reads 4 through both.
     */
    public int getCount() {
        return giftNum;
    }

    public int getGiftType() {
        return giftType;
    }

    public boolean isSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    /**
     * Same flag as isSingle; setSingle changes both.
     */
    public boolean isIncremental() {
        return single;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
