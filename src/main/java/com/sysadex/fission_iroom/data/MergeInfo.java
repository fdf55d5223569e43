package com.sysadex.fission_iroom.data;

import java.util.List;

/**
 * Sent with a join that merges rooms: the primary room and all rooms in the merged stream.
 */
public class MergeInfo {
    private long primary_room;
    private List<Long> rooms;

    public MergeInfo() {
    }

    public MergeInfo(long primaryRoom, List<Long> rooms) {
        this.primary_room = primaryRoom;
        this.rooms = rooms;
    }

    public long getPrimary_room() { return primary_room; }
    public void setPrimary_room(long primary_room) { this.primary_room = primary_room; }
    public List<Long> getRooms() { return rooms; }
    public void setRooms(List<Long> rooms) { this.rooms = rooms; }
}
