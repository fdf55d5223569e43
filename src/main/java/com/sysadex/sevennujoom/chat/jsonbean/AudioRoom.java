package com.sysadex.sevennujoom.chat.jsonbean;

import com.sysadex.sevennujoom.android.bean.CountryInfo;

/**
 * An audio chat room as the room requests return it. roomType 4 is a guild room; freeType 2 lets
 * anyone take a free mic seat.
 */
public class AudioRoom {
    public String roomId;
    public String roomName;
    public String roomDesc;
    public String userId;
    public String owerName;
    public String headPic;
    public int headgearId;
    public int roomType;
    public int freeType;
    public int onlineNum;
    public int capacity;
    public int top;
    public int recommend;
    public int contribution;
    public boolean isFavorite;
    public boolean hasMicPermission;
    public int unionLevel;
    public int unionOwnerId;
    public String unionOwnerNickname;
    public CountryInfo countryInfo;

    public CountryInfo getCountryInfo() {
        return countryInfo;
    }

    public boolean isRoomFree() {
        return freeType == 2;
    }
}
