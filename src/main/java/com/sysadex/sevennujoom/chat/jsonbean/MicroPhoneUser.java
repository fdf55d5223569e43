package com.sysadex.sevennujoom.chat.jsonbean;

import com.sysadex.sevennujoom.android.models.Badge;

import java.util.List;

/**
 * A user of the mic lists (speaking and applying) as the mic requests return it.
 */
public class MicroPhoneUser {
    public String userId;
    public String userName;
    public String userPic;
    public int headgearId;
    public int userVip;
    public List<Badge> userBadge;
    public boolean isSpeaking;
    /**
     * When the user applied, in milliseconds.
     */
    public long time;
}
