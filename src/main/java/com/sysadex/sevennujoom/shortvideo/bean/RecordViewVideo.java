package com.sysadex.sevennujoom.shortvideo.bean;

import com.alibaba.fastjson.JSON;

/**
 * A video view record; toString is the JSON sent as the record's "d" parameter.
 */
public class RecordViewVideo {
    public int videoId;
    public String startTime;
    public String endTime;

    public RecordViewVideo(int videoId, String startTime, String endTime) {
        this.videoId = videoId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
