/*
 * Pairs the latest mail message with the unread count.
 */
package com.sysadex.sevennujoom.android.bean;

public class UnreadMessageBean {
    public MailMessageBean latestBean;
    public int unReadNum;

    public MailMessageBean getLatestBean() {
        return latestBean;
    }

    public int getUnReadNum() {
        return unReadNum;
    }
}
