package com.sysadex.sevennujoom.shortvideo.bean;

import java.io.Serializable;

/**
 * One publish: the local files made from the video, the ids the upload gives them, and the id of
 * the published video. shareType 1 or 2 names the share the share screen starts by itself.
 */
public class SvPublishInfo implements Serializable {
    public String videoPath;
    public String videoLogo;
    public String videoGif;
    public String videoPic;
    public String videoDes;
    public String musicId;
    public String videoId;
    public String logoVideoId;
    public String webpVideoId;
    public String fistFrmeId;
    public int showVideoId;
    public int shareType;
}
