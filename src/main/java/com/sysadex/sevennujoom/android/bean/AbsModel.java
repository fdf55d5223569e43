/*
 * Holds the account fields that all accounts share, with plain getters and setters. It is
 * Serializable, so it can be put in Intent extras or Bundles.
 */
package com.sysadex.sevennujoom.android.bean;

import java.io.Serializable;

/**
 * What every account shares: its name, picture, vip level (1 VIP, 2 SVIP), its own room id
 * (surfing) and the type of room it is in.
 */
public class AbsModel implements Serializable {
    public static final int TYPE_VIP = 1;
    public static final int TYPE_SVIP = 2;

    private String nickName;
    private String headPic;
    private int vipValue;
    private String surfing;
    private int roomType;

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

    public int getVipValue() {
        return vipValue;
    }

    public void setVipValue(int vipValue) {
        this.vipValue = vipValue;
    }

    /**
     * Both checks are exact matches: vipValue 2 gives isVip false and isSvip true, and 0 or any
     * other value gives false for both.
     */
    public boolean isVip() {
        return vipValue == TYPE_VIP;
    }

    public boolean isSvip() {
        return vipValue == TYPE_SVIP;
    }

    public String getSurfing() {
        return surfing;
    }

    public void setSurfing(String surfing) {
        this.surfing = surfing;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }
}
