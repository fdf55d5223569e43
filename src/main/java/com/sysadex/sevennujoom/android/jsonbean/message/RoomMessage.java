package com.sysadex.sevennujoom.android.jsonbean.message;

/**
 * A socket message about one room.
 */
public class RoomMessage extends BaseMessage {
    private int roomId;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
