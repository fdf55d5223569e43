package com.sysadex.sevennujoom.shortvideo.bean;

import java.io.Serializable;

/**
 * One short video as the lists return it. Two infos are equal when their video ids are.
 */
public class SvVideoInfo implements Serializable {
    public int videoId;
    public int userId;
    public String userPic;
    public String nickName;
    public String videoDes;
    public String videoUrl;
    public String vidoPic;
    public String videoWebP;
    public long videoPlushTime;
    public int lookNum;
    public int likedNum;
    public String labelColor;
    public String tabContent;
    /**
     * 1 while the author is live, 2 while the author's chat room is open.
     */
    public int inLiveOrChat;
    /**
     * Set on the placeholder row the user center puts first; never sent by the server.
     */
    public boolean isMaster;

    public String getTabContent() {
        return tabContent;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SvVideoInfo && ((SvVideoInfo) o).videoId == videoId;
    }

    @Override
    public int hashCode() {
        return videoId;
    }
}
