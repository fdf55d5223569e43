/*
 * Event naming a from user id and a to user id, in that constructor order.
 */
package com.sysadex.sevennujoom.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class MicUserPair extends Event {

    public String fromUserId;

    public String toUserId;

    public MicUserPair(String fromUserId, String toUserId) {
        super(1032);
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
    }
}
