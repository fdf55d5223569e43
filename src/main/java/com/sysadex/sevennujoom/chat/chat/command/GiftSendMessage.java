/*
 * Same fields and keys as GiftMessage but tagged with the gift-send command code;
 * Message2.toJsonString supplies the route, and fillJson adds target, type, gift id and count,
 * while roomId stays off the JSON.
 */
package com.sysadex.sevennujoom.chat.chat.command;

import com.alibaba.fastjson.JSONObject;

public class GiftSendMessage extends Message2 {

    private String target;

    private int type;

    private int giftId;

    private int count;

    public GiftSendMessage(String roomId, String target, int type, int giftId, int count) {
        this.roomId = roomId;
        this.target = target;
        this.type = type;
        this.giftId = giftId;
        this.count = count;

    }

    @Override
    protected void fillJson(JSONObject object) {
        object.put(cmdKey, CMD_GIFT_SEND);
        object.put(KEY_TO, target);
        object.put(KEY_TYPE, type);
        object.put(KEY_GID, giftId);
        object.put(KEY_NUM, count);
    }

}
