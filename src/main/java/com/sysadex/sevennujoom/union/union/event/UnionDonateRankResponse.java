/*
 * Chat event with the fixed id 3635 whose public code and data fields are read and written
 * directly, with no accessors or null checks.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.union.union.uibean.DonateRankBean;

/**
 * 家族的捐献信息
 */
public class UnionDonateRankResponse extends ChatEvents.Event {

    public int code;
    public DonateRankBean data;

    public UnionDonateRankResponse(int code, DonateRankBean data) {
        super(3635);
        this.code = code;
        this.data = data;
    }
}
