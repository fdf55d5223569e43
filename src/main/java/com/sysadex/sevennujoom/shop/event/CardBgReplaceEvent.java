package com.sysadex.sevennujoom.shop.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

/**
 * Asks to wear another owned card background (3755); CardBgReplaceService answers with a
 * CardBgReplaceResultEvent (3756).
 */
public final class CardBgReplaceEvent extends ChatEvents.Event {
    private final int id;

    public CardBgReplaceEvent(int id) {
        super(3755);
        this.id = id;
    }

    public final int getId() {
        return id;
    }
}
