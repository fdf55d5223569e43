package com.sysadex.sevennujoom.shortvideo.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Answer of the one-video query.
 */
public class SvVideoDetail {
    public int code;
    @JSONField(name = "dataInfo")
    public SvVideoInfo svVideoInfo;
}
