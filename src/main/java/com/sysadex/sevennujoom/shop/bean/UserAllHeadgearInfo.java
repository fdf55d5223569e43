package com.sysadex.sevennujoom.shop.bean;

/**
 * A headgear the user owns (a row of /head/user/allhead).
 */
public class UserAllHeadgearInfo {

    public int goodId;
    public String name;
    /** 1 for the one worn. */
    public int isUse;
    /** When it runs out, in milliseconds, as text. */
    public String deadlineTime;
}
