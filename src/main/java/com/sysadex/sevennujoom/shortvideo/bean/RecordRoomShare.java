package com.sysadex.sevennujoom.shortvideo.bean;

import com.alibaba.fastjson.JSON;

/**
 * A room share record; toString is the JSON sent as the record's "d" parameter.
 */
public class RecordRoomShare {
    public int from;
    public String name;

    public RecordRoomShare(int from, String name) {
        this.from = from;
        this.name = name;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
