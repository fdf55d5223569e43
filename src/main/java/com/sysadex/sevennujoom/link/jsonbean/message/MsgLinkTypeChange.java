package com.sysadex.sevennujoom.link.jsonbean.message;

import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;

/**
 * Socket command 300084: the running link switched between video (0) and voice (1).
 */
public class MsgLinkTypeChange extends BaseMessage {
    public int liveConnectionType;

    public int getLiveConnectionType() {
        return liveConnectionType;
    }
}
