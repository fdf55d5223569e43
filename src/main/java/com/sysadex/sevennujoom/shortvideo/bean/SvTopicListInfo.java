package com.sysadex.sevennujoom.shortvideo.bean;

import java.util.List;

/**
 * A page of one topic's videos.
 */
public class SvTopicListInfo {
    public int code;
    public List<SvVideoInfo> dataInfo;
}
