/*
 * Builds the command with code 2 for a target user and a type, taking the room id from RoomStore
 * when constructed rather than from the caller; fillJson sends only target and type.
 */
package com.sysadex.sevennujoom.chat.chat.command;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;

public class TargetMessage extends Message2 {

    public TargetMessage(String target, int type) {
        this.target = target;
        this.type = type;
        this.roomId = RoomStore.getRoomId();
    }

    /**
     * extra is kept on the object for readers of the message but is not written by fillJson.
     */
    public TargetMessage(String target, int type, String extra) {
        this.target = target;
        this.type = type;
        this.roomId = RoomStore.getRoomId();
        this.extra = extra;
    }

    @Override
    protected void fillJson(JSONObject object) {
        object.put(cmdKey, CMD_TARGET);
        object.put(KEY_TO, target);
        object.put(KEY_TYPE, type);
    }

    public String target;

    public String extra;

    private int type;

}
