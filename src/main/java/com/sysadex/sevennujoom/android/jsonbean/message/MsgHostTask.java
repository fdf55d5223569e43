/*
 * Socket message on a host task: its type, its progress as a String and a state.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgHostTask extends BaseMessage {
    public String schedule;
    public int type;

    public String getSchedule() {
        return schedule;
    }

    public int getType() {
        return type;
    }

    public int state;

    /** Whether the host task is done (state 1). */
    public boolean taskIsDone() {
        // Any other state, including the default 0, counts as not done.
        return state == 1;
    }
}
