/*
 * Invitation event naming a seat and whether the invitee must confirm; userId is set from the same
 * string passed as content.
 */
package com.sysadex.sevennujoom.chat.message;

/**
 * 邀请上麦
 * 
 */
public class MicInvite extends MicBaseMessage {
    public int seatIndex;

    public boolean needConfirm;

    public MicInvite(String content, int seatIndex, boolean needConfirm) {
        super(content, 1029);
        this.userId = content;
        this.seatIndex = seatIndex;
        this.needConfirm = needConfirm;
    }

    public String userId;
}
