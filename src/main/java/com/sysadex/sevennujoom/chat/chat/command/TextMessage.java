/*
 * Builds a text chat command whose JSON holds command code 5, target, type string, message text
 * and a numeric message type under "mtype". The three factories differ only in that message type:
 * createMessage uses TYPE_SEND (1), createSilent uses TYPE_SILENT (0), and createDefault uses
 * TYPE_DEFAULT (9) with an empty message. The setters change the message and type after
 * construction, and the next toJsonString call picks them up.
 */
package com.sysadex.sevennujoom.chat.chat.command;

import com.alibaba.fastjson.JSONObject;

public class TextMessage extends Message2 {

    private String target;

    private String type;

    private String message;

    private int msgType;

    public static final int TYPE_SILENT = 0;

    public static final int TYPE_SEND = 1;

    public static final int TYPE_DEFAULT = 9;

    public TextMessage(String roomId, String target, String type, String message, int msgType) {
        this.target = target;
        this.type = type;
        this.message = message;
        this.msgType = msgType;
        this.roomId = roomId;
    }

    public static TextMessage createMessage(String roomId, String target, String type, String message) {
        return new TextMessage(roomId, target, type, message, TYPE_SEND);
    }

    public static TextMessage createSilent(String roomId, String target, String type, String message) {
        return new TextMessage(roomId, target, type, message, TYPE_SILENT);
    }

    /**
     * Takes no text argument; the message is the empty string, so the "msg" key is still present
     * in the JSON.
     */
    public static TextMessage createDefault(String roomId, String target, String type) {
        return new TextMessage(roomId, target, type, "", TYPE_DEFAULT);
    }


    @Override
    protected void fillJson(JSONObject object) {
        // All five keys are written on every call, so a null field is passed to the JSON object as
        // null rather than being skipped.
        object.put(cmdKey, CMD_TEXT);
        object.put(KEY_TO, target);
        object.put(KEY_TYPE, type);
        object.put(KEY_MSG, message);
        object.put(KEY_MTYPE, msgType);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

}
