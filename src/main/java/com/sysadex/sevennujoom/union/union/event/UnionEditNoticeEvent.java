/*
 * Carries a family id and the notice text that should replace the family's current notice.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

/**
 * Asks to replace a family's notice (3411); UnionEditNoticeService answers with a UnionCodeEvent
 * (3412).
 */
public final class UnionEditNoticeEvent extends ChatEvents.Event {
    private final int unionId;
    private final String notice;

    public UnionEditNoticeEvent(int unionId, String notice) {
        // The event number is fixed here, so callers pass only the family and the text.
        super(3411);
        this.unionId = unionId;
        this.notice = notice;
    }

    public final int getUnionId() {
        return unionId;
    }

    public final String getNotice() {
        return notice;
    }
}
