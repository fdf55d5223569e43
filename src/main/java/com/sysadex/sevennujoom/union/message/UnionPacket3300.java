/*
 * A chat event with code 3300 that carries a union ID, set once in the constructor and read
 * through getUnionId.
 */
package com.sysadex.sevennujoom.union.message;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class UnionPacket3300 extends ChatEvents.Event {
    int unionId;

    public UnionPacket3300(int unionId) {
        super(3300);
        this.unionId = unionId;
    }

    public int getUnionId() {
        return unionId;
    }
}
