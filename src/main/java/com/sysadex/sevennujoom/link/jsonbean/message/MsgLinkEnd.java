package com.sysadex.sevennujoom.link.jsonbean.message;

import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;

/**
 * Socket command 300083: a link ended, by the linked user (state 1) or by the host (state 2).
 */
public class MsgLinkEnd extends BaseMessage {
    public int userId;
    public int state;

    public int getUserId() {
        return userId;
    }

    public int getState() {
        return state;
    }
}
