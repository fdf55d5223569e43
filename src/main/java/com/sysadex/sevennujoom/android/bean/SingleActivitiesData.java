/*
 * Holds one ActivitiesInfo with its state, gift id and several long time values.
 */
package com.sysadex.sevennujoom.android.bean;

public class SingleActivitiesData {
    public ActivitiesInfo info;
    public int acState;
    public long startTime;
    public long endTime;
    public int gifiId;
    public long time;
    public long showStartTime;
    public long showEndTime;
}
