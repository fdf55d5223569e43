package com.sysadex.sevennujoom.home;

/**
 * Process-wide state of the main screen's red dots and lists, shared by the tabs and the
 * MainPageController. The tab states use 3 for active; values above 2 are clamped to 2 once the
 * user has seen the tab.
 */
public class HomeState {

    /** State of the audio (chat room) tab dot. */
    public static int audioState;
    /** State of the user centre tab dot. */
    public static int userCenterState;
    /** State of the guild entry's badge in the user centre. */
    public static int unionBadgeState;
    /** Guild notice and guild chat notice states, raised by the guild detail request. */
    public static int unionNotice;
    public static int unionChatNotice;
    /** Replies in the user's guild, from the guild detail request. */
    public static int unionReplyNumber;
    /** Count behind the related-video dot; the dot shows above 1. */
    public static int videoDotCount;
    /** Unread messages shown on the audio room rows. */
    public static int unreadCount;

    /** Set once the following-videos check found videos. */
    public static boolean hasFollowingVideos;
    /** True while the user is in a live or chat room. */
    public static boolean isRoomActive;
    /** Cleared once the related page has loaded the followed hosts. */
    public static boolean needRefreshFollows = true;
    /** Cleared once the related page has loaded the videos. */
    public static boolean needRefreshVideos = true;
}
