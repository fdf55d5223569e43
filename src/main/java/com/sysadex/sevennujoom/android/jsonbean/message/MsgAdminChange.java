/*
 * Socket message saying whether toUserId is a room admin. setToRoomAdmin lets the app change the
 * flag after parsing.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgAdminChange extends BaseMessage {
    public boolean toRoomAdmin;
    public String toUserId;

    public boolean isToRoomAdmin() {
        return toRoomAdmin;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToRoomAdmin(boolean toRoomAdmin) {
        this.toRoomAdmin = toRoomAdmin;
    }
}
