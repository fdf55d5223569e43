package com.sysadex.sevennujoom.shortvideo.bean;

import java.util.List;

/**
 * The videos made with one music.
 */
public class SvMusicVideos {
    public int code;
    public List<SvVideoInfo> dataInfo;
}
