package com.sysadex.sevennujoom.shop.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

/**
 * Asks for the faces of one emoji pack (3700); ExpressionDetailService answers with an
 * ExpressionDetailResultEvent (3701).
 */
public final class ExpressionDetailEvent extends ChatEvents.Event {
    private final int id;

    public ExpressionDetailEvent(int id) {
        super(3700);
        this.id = id;
    }

    public final int getId() {
        return id;
    }
}
