/*
 * Event with the fixed id 3406 that carries a result code and a UnionDetailBean in public,
 * writable fields that are never null-checked.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.union.union.uibean.UnionDetailBean;

public class UnionDetailResultEvent extends ChatEvents.Event {

    public int code;

    public UnionDetailBean detail;//工会信息

    public UnionDetailResultEvent(int code, UnionDetailBean detail) {
        super(3406);
        this.code = code;
        this.detail = detail;
    }
}
