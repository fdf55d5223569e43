/*
 * Socket message on a connection between rooms: change and connect type, the connect id, two room
 * lists of id and url, and the current user ids. currentUserIds holds Long values while PKRoomBean
 * room ids are int. Each list stays null when the JSON lacks it.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

import java.util.ArrayList;
import java.util.List;

public class MsgLink extends BaseMessage {
    public int changeType;
    public int connectId;
    public int connectType;
    public List<PKRoomBean> cuids;
    public ArrayList<Long> currentUserIds;
    public List<PKRoomBean> ruids;

    public int getChangeType() {
        return changeType;
    }

    public int getConnectId() {
        return connectId;
    }

    public int getConnectType() {
        return connectType;
    }

    public List<PKRoomBean> getCuids() {
        return cuids;
    }

    public ArrayList<Long> getCurrentUserIds() {
        return currentUserIds;
    }

    public List<PKRoomBean> getRuids() {
        return ruids;
    }

    /**
     * One room of a connection: its int id and a url string.
     */
    public static class PKRoomBean {
        public int roomId;
        public String url;

        public int getRoomId() {
            return roomId;
        }

        public String getUrl() {
            return url;
        }
    }
}
