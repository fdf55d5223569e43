/*
 * Asks for one page of a user's follow list, sent under the fixed event id 3230.
 */
package com.sysadex.sevennujoom.userfollow.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class FollowListRequest extends ChatEvents.Event {

    public int page;
    public String userId;

    public FollowListRequest(int page, String userId) {
        super(3230);
        this.page = page;
        this.userId = userId;
    }
}
