package com.sysadex.sevennujoom.android.jsonbean.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A chat socket message: the command id and its information object. toString is the JSON text that
 * goes over the socket; the typed messages (Msg*) are parsed from the information of one.
 */
public class BaseMessage implements Serializable {
    private int commandId;
    private JSONObject information;

    public int getCommandId() {
        return commandId;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    public JSONObject getInformation() {
        return information;
    }

    public void setInformation(JSONObject information) {
        this.information = information;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
