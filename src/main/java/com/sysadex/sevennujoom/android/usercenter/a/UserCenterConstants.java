package com.sysadex.sevennujoom.android.usercenter.a;

/**
 * These are static, process-wide counters. showUnreadCounts reads them.
 */
public class UserCenterConstants {
    // Both counts are summed for the unread red dot on the user center
    public static int unreadNoticeCount = 0;
    public static int unreadMessageCount = 0;
}
