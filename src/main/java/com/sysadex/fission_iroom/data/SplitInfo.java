package com.sysadex.fission_iroom.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sent with a leave that splits a merged stream: the old primary room and the groups of rooms
 * that stream separately afterwards.
 */
public class SplitInfo {
    private long old_primary_room;
    private List<List<Long>> groups;

    /**
     * Every joined room becomes its own group.
     */
    public static SplitInfo getDiscreteSplitInfo(long oldPrimaryRoom, List<Long> joinedRooms) {
        SplitInfo info = new SplitInfo();
        info.old_primary_room = oldPrimaryRoom;
        info.groups = new ArrayList<>();
        for (Long room : joinedRooms) {
            info.groups.add(Collections.singletonList(room));
        }
        return info;
    }

    public long getOld_primary_room() { return old_primary_room; }
    public void setOld_primary_room(long old_primary_room) { this.old_primary_room = old_primary_room; }
    public List<List<Long>> getGroups() { return groups; }
    public void setGroups(List<List<Long>> groups) { this.groups = groups; }
}
