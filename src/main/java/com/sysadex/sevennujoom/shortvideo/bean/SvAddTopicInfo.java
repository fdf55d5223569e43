package com.sysadex.sevennujoom.shortvideo.bean;

/**
 * Answer of the topic search.
 */
public class SvAddTopicInfo {
    public int code;
}
