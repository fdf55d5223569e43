package com.sysadex.fission_iroom.core;

import com.sysadex.fission_iroom.data.PlayTarget;
import com.sysadex.fission_iroom.data.PushTarget;
import com.sysadex.fission_iroom.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A room message passed between peers through the app's own channel: JOIN (54) carries the
 * joiner's push and play targets, LEFT (56) names who left, DESTROYED (57) ends the room.
 */
public class PIiRoomMessage {
    public static final int TYPE_JOIN = 54;
    public static final int TYPE_LEFT = 56;
    public static final int TYPE_DESTROYED = 57;

    /** Results of isValid, named by EnumLabels.errorCodeName. */
    public static final int VALID = 0;
    public static final int ERR_IGNORE = 1;
    public static final int ERR_REPORT = 2;

    private int type;
    private long room_id;
    private String uid;
    private List<PushTarget> push_targets;
    private List<PlayTarget> play_targets;

    /**
     * ERR_REPORT when the message names no room or, for JOIN and LEFT, no user; ERR_IGNORE for
     * unknown types and for our own JOIN coming back.
     */
    public int isValid(String selfUid) {
        if (type != TYPE_JOIN && type != TYPE_LEFT && type != TYPE_DESTROYED) {
            return ERR_IGNORE;
        }
        if (room_id == 0) {
            return ERR_REPORT;
        }
        if (type != TYPE_DESTROYED && TextUtils.isEmpty(uid)) {
            return ERR_REPORT;
        }
        if (type == TYPE_JOIN && TextUtils.equals(uid, selfUid)) {
            return ERR_IGNORE;
        }
        return VALID;
    }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getRoom_id() { return room_id; }
    public void setRoom_id(long room_id) { this.room_id = room_id; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }

    public List<PushTarget> getPush_targets() {
        return push_targets == null ? new ArrayList<PushTarget>() : push_targets;
    }

    public void setPush_targets(List<PushTarget> push_targets) { this.push_targets = push_targets; }

    public List<PlayTarget> getPlay_targets() {
        return play_targets == null ? new ArrayList<PlayTarget>() : play_targets;
    }

    public void setPlay_targets(List<PlayTarget> play_targets) { this.play_targets = play_targets; }

    @Override
    public String toString() {
        return "PIiRoomMessage{type=" + type + ", room_id=" + room_id + ", uid=" + uid + "}";
    }
}
