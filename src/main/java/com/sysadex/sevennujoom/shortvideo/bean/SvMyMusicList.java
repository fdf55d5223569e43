package com.sysadex.sevennujoom.shortvideo.bean;

import java.util.List;

/**
 * A page of musics: the favourites, or the musics of one type.
 */
public class SvMyMusicList {
    private int code;
    private List<SvMusicBean> dataInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<SvMusicBean> getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(List<SvMusicBean> dataInfo) {
        this.dataInfo = dataInfo;
    }
}
