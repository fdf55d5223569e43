package com.sysadex.sevennujoom.shortvideo.bean;

import com.alibaba.fastjson.JSON;

/**
 * A board stay record; toString is the JSON sent as the record's "d" parameter.
 */
public class RecordStayBoard {
    public String boardName;
    public int boardNo;
    public String startTime;
    public String endTime;

    public RecordStayBoard(String boardName, int boardNo, String startTime, String endTime) {
        this.boardName = boardName;
        this.boardNo = boardNo;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
