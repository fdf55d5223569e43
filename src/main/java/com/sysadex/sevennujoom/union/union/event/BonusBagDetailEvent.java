package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

/**
 * Asks for one page of a family's bonus bag records (3604); UnionEventHandler answers with a
 * BonusBagDetailListResultEvent (3605).
 */
public final class BonusBagDetailEvent extends ChatEvents.Event {
    private final int unionId;
    private final int page;
    private final int pageSize;

    public BonusBagDetailEvent(int unionId, int page, int pageSize) {
        super(3604);
        this.unionId = unionId;
        this.page = page;
        this.pageSize = pageSize;
    }

    public final int getUnionId() {
        return unionId;
    }

    public final int getPage() {
        return page;
    }

    public final int getPageSize() {
        return pageSize;
    }
}
