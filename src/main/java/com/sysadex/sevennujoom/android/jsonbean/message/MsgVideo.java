/*
 * Holds a room's video state: disable and link flags, prompt and reason texts, a room id and type,
 * a short screen direction, a long stop time, stop counts and the video address. Every field has a
 * getter that returns it as stored.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgVideo extends BaseMessage {
    public boolean disable;
    public int id;
    public boolean link;
    public String prompt;
    public String reason;
    public int reasonGroup;
    public int roomId;
    public int roomType;
    public short screenDirection;
    public int star;
    public long stopLiveTime;
    public int stopNum;
    public int stopType;
    public String videoAddr;

    public boolean isDisable() {
        return disable;
    }

    public int getId() {
        return id;
    }

    public boolean isLink() {
        return link;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getReason() {
        return reason;
    }

    public int getReasonGroup() {
        return reasonGroup;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getRoomType() {
        return roomType;
    }

    public short getScreenDirection() {
        return screenDirection;
    }

    public int getStar() {
        return star;
    }

    public long getStopLiveTime() {
        return stopLiveTime;
    }

    public int getStopNum() {
        return stopNum;
    }

    public int getStopType() {
        return stopType;
    }

    public String getVideoAddr() {
        return videoAddr;
    }

    /**
     * This is the only setter here, so stopType is the one field other code can change through a
     * method after the message is built.
     */
    public void setStopType(int stopType) {
        this.stopType = stopType;
    }
}
