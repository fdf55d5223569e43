package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgRoomTask extends BaseMessage {
    public int state;

    /** Whether the room task is done (state 1). */
    public boolean taskIsDone() {
        return state == 1;
    }
}
