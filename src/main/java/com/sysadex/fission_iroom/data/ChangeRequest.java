/*
 * Builds the body of a membership change in one step through change, which copies each argument
 * into its matching field. There are no setters, so a built request is only read through its
 * getters.
 */
package com.sysadex.fission_iroom.data;

import java.util.List;

/**
 * Body of /rooms/memberships/change/: the room commands of one user, appended to (reset false) or
 * replacing (reset true) what the server holds, with optional merge or split info.
 */
public class ChangeRequest {
    private String sdk_version;
    private String device_id;
    private String group_id;
    private String uid;
    private boolean reset;
    private List<Cmd> cmds;
    /**
     * Both are plain strings, stored exactly as passed, null included.
     */
    private String merge_info;
    private String split_info;

    public static ChangeRequest change(String sdkVersion, String deviceId, String groupId, String uid, boolean reset,
                                       List<Cmd> cmds, String mergeInfo, String splitInfo) {
        ChangeRequest request = new ChangeRequest();
        request.sdk_version = sdkVersion;
        request.device_id = deviceId;
        request.group_id = groupId;
        request.uid = uid;
        request.reset = reset;
        // The list is stored by reference, so changing it after change also changes the request.
        request.cmds = cmds;
        request.merge_info = mergeInfo;
        request.split_info = splitInfo;
        return request;
    }

    public String getSdk_version() { return sdk_version; }
    public String getDevice_id() { return device_id; }
    public String getGroup_id() { return group_id; }
    public String getUid() { return uid; }
    public boolean isReset() { return reset; }
    public List<Cmd> getCmds() { return cmds; }
    public String getMerge_info() { return merge_info; }
    public String getSplit_info() { return split_info; }
}
