package com.sysadex.sevennujoom.android.bean;

/**
 * The weekly rank lists, shaped like the daily ones.
 */
public class RankWeeklyMainInfo extends ResponseDataBase {
    public RankDailyMainInfo.DataInfo dataInfo;
}
