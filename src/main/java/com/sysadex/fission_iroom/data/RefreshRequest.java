/*
 * An immutable request body: the constructor takes camel-case arguments and stores them in final
 * underscored fields. Their getters give bean properties named group_id, device_id, sdk_version
 * and uid when fastjson serializes the body.
 */
package com.sysadex.fission_iroom.data;

/**
 * Body of /rooms/memberships/refresh/: asks for the user's current room state.
 */
public class RefreshRequest {
    private final String group_id;
    private final String device_id;
    private final String sdk_version;
    private final String uid;

    public RefreshRequest(String groupId, String deviceId, String sdkVersion, String uid) {
        this.group_id = groupId;
        this.device_id = deviceId;
        this.sdk_version = sdkVersion;
        this.uid = uid;
    }

    public String getGroup_id() { return group_id; }
    public String getDevice_id() { return device_id; }
    public String getSdk_version() { return sdk_version; }
    public String getUid() { return uid; }
}
