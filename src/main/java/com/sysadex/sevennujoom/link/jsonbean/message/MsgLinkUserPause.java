package com.sysadex.sevennujoom.link.jsonbean.message;

import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;

/**
 * Socket command 300086: the linked user paused (state 0) or resumed (state 1).
 */
public class MsgLinkUserPause extends BaseMessage {
    public int state;

    public int getState() {
        return state;
    }
}
