package com.sysadex.sevennujoom.chat.jsonbean;

import java.util.List;

/**
 * Answer of the room user list request.
 */
public class RoomUserRsp {
    public int code;
    public List<ChatRoomUser> dataInfo;
}
