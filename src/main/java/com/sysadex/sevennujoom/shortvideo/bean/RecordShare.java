package com.sysadex.sevennujoom.shortvideo.bean;

import com.alibaba.fastjson.JSON;

/**
 * A video share record; toString is the JSON sent as the record's "d" parameter.
 */
public class RecordShare {
    public int videoId;
    public String channel;

    public RecordShare(int videoId, String channel) {
        this.videoId = videoId;
        this.channel = channel;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
