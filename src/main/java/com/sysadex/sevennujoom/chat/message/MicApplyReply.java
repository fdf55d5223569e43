/*
 * Owner's answer to a mic request: userId and targetId identify the two sides, and agree is true
 * to accept or false to refuse.
 */
package com.sysadex.sevennujoom.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

/**
 * 同意或拒绝上麦申请
 */
public class MicApplyReply extends Event {

    public String userId;

    public String targetId;

    public boolean agree;

    public MicApplyReply(String userId, String targetId, boolean agree) {
        super(1034);
        this.userId = userId;
        this.targetId = targetId;
        this.agree = agree;
    }
}
