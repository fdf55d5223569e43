package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

/**
 * Asks for one page of the requests to join a family; ApplyListService answers with an
 * ApplyListResultEvent.
 */
public final class ApplyListRequestEvent extends ChatEvents.Event {
    private final int page;
    private final int size;
    private final int unionId;

    public ApplyListRequestEvent(int page, int size, int unionId, int id) {
        super(id);
        this.page = page;
        this.size = size;
        this.unionId = unionId;
    }

    public final int getPage() {
        return page;
    }

    public final int getSize() {
        return size;
    }

    public final int getUnionId() {
        return unionId;
    }
}
