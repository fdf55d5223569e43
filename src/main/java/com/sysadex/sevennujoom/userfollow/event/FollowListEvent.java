package com.sysadex.sevennujoom.userfollow.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.userfollow.parser.FollowListData;

/**
 * Result of one page load; hasMore tells the list whether another page may be requested.
 */
public class FollowListEvent extends ChatEvents.Event {

    public boolean hasMore;
    public FollowListData listData;

    public FollowListEvent(int eventId, boolean hasMore, FollowListData listData) {
        super(eventId);
        this.hasMore = hasMore;
        this.listData = listData;
    }
}
