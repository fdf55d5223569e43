/*
 * Carries a gift command: the constructor keeps target, type, gift id and count, and fillJson
 * writes them under the gift command code once Message2.toJsonString has added the route; roomId
 * is kept on the object but is not written to the JSON.
 */
package com.sysadex.sevennujoom.chat.chat.command;

import com.alibaba.fastjson.JSONObject;

public class GiftMessage extends Message2 {

    private String target;

    private int type;

    private int giftId;

    private int count;

    public GiftMessage(String roomId, String target, int type, int giftId, int count) {
        this.target = target;
        this.type = type;
        this.giftId = giftId;
        this.roomId = roomId;
        this.count = count;

    }

    @Override
    protected void fillJson(JSONObject object) {
        object.put(cmdKey, CMD_GIFT);
        object.put(KEY_TO, target);
        object.put(KEY_TYPE, type);
        object.put(KEY_GID, giftId);
        object.put(KEY_NUM, count);
    }

}
