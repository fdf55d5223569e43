/*
 * Immutable event pairing a user id with a union id, both fixed at construction, and always
 * created under the event id 3407.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

/**
 * 功能描述：邀请加入工会
 */
public final class InviteUnionEvent extends ChatEvents.Event {

    private final int userId;
    private final int unionId;


    public InviteUnionEvent(int userId, int unionId) {
        super(3407);

        this.userId = userId;
        this.unionId = unionId;
    }


    public final int getUserId() {
        return userId;
    }

    public final int getUnionId() {
        return unionId;
    }

}
