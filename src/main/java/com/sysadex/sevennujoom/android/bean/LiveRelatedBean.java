package com.sysadex.sevennujoom.android.bean;

import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;

/**
 * A row of the related-lives list: a label, a live host or a short video, told apart by
 * liveRelateType.
 */
public class LiveRelatedBean {
    public int liveRelateType;
    public Host liveHost;
    public SvVideoInfo videoInfo;

    public LiveRelatedBean(int liveRelateType) {
        this.liveRelateType = liveRelateType;
    }

    public LiveRelatedBean(int liveRelateType, Host liveHost) {
        this.liveRelateType = liveRelateType;
        this.liveHost = liveHost;
    }

    public LiveRelatedBean(int liveRelateType, SvVideoInfo videoInfo) {
        this.liveRelateType = liveRelateType;
        this.videoInfo = videoInfo;
    }

    public int getLiveRelateType() {
        return liveRelateType;
    }

    public Host getLiveHost() {
        return liveHost;
    }

    public SvVideoInfo getVideoInfo() {
        return videoInfo;
    }
}
