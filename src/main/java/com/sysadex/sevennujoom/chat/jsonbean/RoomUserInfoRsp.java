package com.sysadex.sevennujoom.chat.jsonbean;

/**
 * Answer of the room or union user card request.
 */
public class RoomUserInfoRsp {
    public int code;
    public ChatRoomUser dataInfo;
}
