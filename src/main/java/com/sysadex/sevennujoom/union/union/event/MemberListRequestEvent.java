/*
 * Carries the family id and paging for one member-list request, with an event id chosen by the
 * caller.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

/**
 * Asks for one page of a family's members; MemberListService answers with a MemberListResultEvent.
 */
public final class MemberListRequestEvent extends ChatEvents.Event {
    private final int unionId;
    private final int pageSize;
    private final int pageNo;

    /**
     * Note the argument order, page size before page number; id is handed unchanged to the base
     * Event.
     */
    public MemberListRequestEvent(int unionId, int pageSize, int pageNo, int id) {
        super(id);
        this.unionId = unionId;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
    }

    public final int getUnionId() {
        return unionId;
    }

    public final int getPageSize() {
        return pageSize;
    }

    public final int getPageNo() {
        return pageNo;
    }
}
