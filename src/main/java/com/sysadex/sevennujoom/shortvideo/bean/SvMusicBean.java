package com.sysadex.sevennujoom.shortvideo.bean;

/**
 * One music of the picker; duration is in seconds.
 */
public class SvMusicBean {
    public int id;
    public String name;
    public String author;
    public String imgUrl;
    public String musicUrl;
    public int duration;
    public boolean isLike;
}
