/*
 * Socket message for a gift during an activity: the activity id and type, a number, a type and two
 * names, sendUserName and username. Like every BaseMessage, its public fields go into its JSON and
 * come back from it across a parcel.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgActRecGift extends BaseMessage {
    public int activityId;
    public int activityType;
    public int number;
    public String sendUserName;
    public int type;
    public String username;

    public int getActivityId() {
        return activityId;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getNumber() {
        return number;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }
}
