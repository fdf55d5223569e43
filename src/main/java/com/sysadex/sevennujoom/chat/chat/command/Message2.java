/*
 * Base of the outgoing chat commands: toJsonString creates a fresh JSONObject, puts the route
 * under "rte", lets the subclass add its command code and fields through fillJson, and returns the
 * serialized string. Subclasses assign roomId themselves, and this class does not write it into
 * the JSON.
 */
package com.sysadex.sevennujoom.chat.chat.command;

import com.alibaba.fastjson.JSONObject;

public abstract class Message2 {

    protected static final int CMD_TARGET = 2;

    protected static final int CMD_TEXT = 5;

    protected static final int CMD_GIFT = 6;

    protected static final int CMD_CONFIRM = 15;

    protected static final int CMD_GIFT_SEND = 22;


    /**
     * An instance field, not a constant, holding the key under which every subclass writes its
     * command code.
     */
    protected String cmdKey = "cmd";

    public short getRoute() {
        return route;
    }

    public void setRoute(short route) {
        this.route = route;
    }

    /**
     * 消息路由 , default ：2
     */
    public short route = 2;

    public String roomId;

    /**
     * Builds a new object on each call, so setter changes made after construction, such as a new
     * route or a TextMessage text, appear in the next call's output.
     */
    public String toJsonString() {
        JSONObject object = new JSONObject();
        object.put(KEY_RTE, route);
        fillJson(object);
        return object.toString();
    }

    /**
     * Implementations add the command code under cmdKey plus their own fields, using the KEY_
     * names below.
     */
    protected abstract void fillJson(JSONObject object);

    protected final String KEY_TO = "to";

    protected final String KEY_TYPE = "tp";

    protected final String KEY_MTYPE = "mtype";

    protected final String KEY_MSG = "msg";

    protected final String KEY_GID = "gid";

    protected final String KEY_NUM = "num";

    protected final String KEY_STATE = "state";

    protected final String KEY_RTE = "rte";

}
