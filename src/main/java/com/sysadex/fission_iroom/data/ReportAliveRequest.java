/*
 * An immutable heartbeat body that the constructor fills once, with underscored getters that give
 * the JSON property names. The rooms list is kept by reference, not copied, so changes the caller
 * makes to it before serialization show up in the body.
 */
package com.sysadex.fission_iroom.data;

import java.util.List;

/**
 * Body of the heartbeat /rooms/memberships/new_hb/: the rooms the user is still in.
 */
public class ReportAliveRequest {
    private final String group_id;
    private final String device_id;
    private final String sdk_version;
    private final String uid;
    private final List<Long> rooms;

    public ReportAliveRequest(String groupId, String deviceId, String sdkVersion, String uid, List<Long> rooms) {
        this.group_id = groupId;
        this.device_id = deviceId;
        this.sdk_version = sdkVersion;
        this.uid = uid;
        this.rooms = rooms;
    }

    public String getGroup_id() { return group_id; }
    public String getDevice_id() { return device_id; }
    public String getSdk_version() { return sdk_version; }
    public String getUid() { return uid; }
    public List<Long> getRooms() { return rooms; }
}
