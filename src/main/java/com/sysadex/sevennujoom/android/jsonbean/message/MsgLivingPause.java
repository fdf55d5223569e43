/*
 * Socket message with a live pause state; setState lets the app overwrite it.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgLivingPause extends BaseMessage {
    public int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
