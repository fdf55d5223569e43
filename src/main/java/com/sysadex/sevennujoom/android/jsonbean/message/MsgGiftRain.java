/*
 * Gift rain message built on RoomMessage, with an activity id, type and package id;
 * setActivityType lets the app change the type after parsing.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgGiftRain extends RoomMessage {
    public int activityId;
    public int activityType;
    public int packageId;

    public int getActivityId() {
        return activityId;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }
}
