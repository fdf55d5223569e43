package com.sysadex.sevennujoom.userfollow.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.userfollow.parser.FollowListData;

/**
 * Result of one page load; success is true only when the response reported success.
 */
public class FollowListEvent extends ChatEvents.Event {

    public boolean success;
    public FollowListData listData;

    public FollowListEvent(int eventId, boolean success, FollowListData listData) {
        super(eventId);
        this.success = success;
        this.listData = listData;
    }
}
