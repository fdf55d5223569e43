/*
 * Reports a follow-state change for one list row: its adapter position, its bean and the new
 * following flag, under an event id the sender chooses.
 */
package com.sysadex.sevennujoom.userfollow.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.optimize.bean.FansOrFollowBean;

public class FollowStatusEvent extends ChatEvents.Event {
    public boolean isFollowing;
    public FansOrFollowBean fansOrFollowBean;
    public int position;

    public FollowStatusEvent(int eventId, int position,
            FansOrFollowBean fansOrFollowBean, boolean isFollowing) {
        super(eventId);
        this.isFollowing = isFollowing;
        this.fansOrFollowBean = fansOrFollowBean;
        this.position = position;
    }
}
