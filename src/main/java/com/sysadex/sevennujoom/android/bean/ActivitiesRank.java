/*
 * A rank row holding a name, a count, a gift id and picture, and the isFist flag.
 */
package com.sysadex.sevennujoom.android.bean;

public class ActivitiesRank {
    public String name;
    public int num;
    public int giftId;
    public String giftPic;
    public boolean isFist;
}
