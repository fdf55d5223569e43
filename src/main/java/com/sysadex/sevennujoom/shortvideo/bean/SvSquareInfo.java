package com.sysadex.sevennujoom.shortvideo.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * A page of the video lists.
 */
public class SvSquareInfo {
    public int code;
    @JSONField(name = "dataInfo")
    public List<SvVideoInfo> videoInfos;
}
