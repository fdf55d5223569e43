package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

/**
 * Asks for one page of the family list; UnionListService answers with a UnionListResultEvent.
 */
public final class UnionListRequestEvent extends ChatEvents.Event {
    private final int page;
    private final int pageSize;

    public UnionListRequestEvent(int page, int pageSize, int id) {
        super(id);
        this.page = page;
        this.pageSize = pageSize;
    }

    public final int getPage() {
        return page;
    }

    public final int getPageSize() {
        return pageSize;
    }
}
