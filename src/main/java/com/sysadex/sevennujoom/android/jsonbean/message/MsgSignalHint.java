/*
 * Holds one int state, returned by getState; unset reads 0.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgSignalHint extends BaseMessage {
    public int state;

    public int getState() {
        return state;
    }
}
