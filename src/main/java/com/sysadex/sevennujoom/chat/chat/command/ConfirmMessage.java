/*
 * Builds the confirm command: fillJson writes the confirm command code, the target user, the type
 * string and a numeric state, after Message2.toJsonString has already put the route.
 */
package com.sysadex.sevennujoom.chat.chat.command;

import com.alibaba.fastjson.JSONObject;

public class ConfirmMessage extends Message2 {

    private String target;
    private int state;
    private String type;

    public ConfirmMessage(String roomId, String to, String type, boolean toggle) {
        this.target = to;
        this.type = type;
        // The flag is inverted on the wire, so toggle true is sent as state 0 and false as state
        // 1.
        this.state = toggle ? 0 : 1;
        this.roomId = roomId;
    }

    @Override
    protected void fillJson(JSONObject object) {
        object.put(cmdKey, CMD_CONFIRM);
        object.put(KEY_TO, target);
        object.put(KEY_TYPE, type);
        object.put(KEY_STATE, state);
    }

}
