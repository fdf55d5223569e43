package com.sysadex.sevennujoom.android.jsonbean;

/**
 * The user's unread counts: system notices (su), messages to you (yu) and all of them (au).
 */
public class UserMsgCount {
    public int su;
    public int yu;
    public int au;
}
