/*
 * Holds an int ugcLiveCode and a ugcLiveMessage string, each returned by a getter.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgUgcStartLive extends BaseMessage {
    public int ugcLiveCode;
    public String ugcLiveMessage;

    public int getUgcLiveCode() {
        return ugcLiveCode;
    }

    public String getUgcLiveMessage() {
        return ugcLiveMessage;
    }
}
