package com.sysadex.sevennujoom.android.jsonbean;

/**
 * One entry of the user centre's menu: its icon, title, the screen it opens and its unread count.
 */
public class UserCenterBehaviorUserProfile {
    public int index;
    public int drawableResource;
    public int txtResource;
    public String action;
    public int messageCount;
}
