package com.sysadex.sevennujoom.android.jsonbean.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat socket message: the command id and its information object. toString is the JSON text that
 * goes over the socket; the typed messages (Msg*) are parsed from the information of one. The app hands
 * them on in broadcast intents, read back with getParcelableExtra: a parcel holds the class and the JSON.
 */
public class BaseMessage implements Parcelable {
    public static final Creator<BaseMessage> CREATOR = new Creator<BaseMessage>() {
        @Override
        public BaseMessage createFromParcel(Parcel in) {
            try {
                return (BaseMessage) JSON.parseObject(in.readString(), Class.forName(in.readString()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public BaseMessage[] newArray(int size) {
            return new BaseMessage[size];
        }
    };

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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(toString());
        out.writeString(getClass().getName());
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
