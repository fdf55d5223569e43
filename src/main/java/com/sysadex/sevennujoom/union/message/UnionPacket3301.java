/*
 * A chat event with code 3301 that carries a union ID; it has the same shape as UnionPacket3300
 * and differs only in the event code.
 */
package com.sysadex.sevennujoom.union.message;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class UnionPacket3301 extends ChatEvents.Event {
    int unionId;

    public UnionPacket3301(int unionId) {
        super(3301);
        this.unionId = unionId;
    }

    public int getUnionId() {
        return unionId;
    }
}
