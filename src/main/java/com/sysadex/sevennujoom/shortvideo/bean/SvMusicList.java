package com.sysadex.sevennujoom.shortvideo.bean;

import java.util.List;

/**
 * A page of musics with the music types shown above them.
 */
public class SvMusicList {
    private int code;
    private DataInfoBean dataInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataInfoBean getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(DataInfoBean dataInfo) {
        this.dataInfo = dataInfo;
    }

    public static class DataInfoBean {
        private List<SvMusicBean> musicList;
        private List<TabBean> tabList;

        public List<SvMusicBean> getMusicList() {
            return musicList;
        }

        public void setMusicList(List<SvMusicBean> musicList) {
            this.musicList = musicList;
        }

        public List<TabBean> getTabList() {
            return tabList;
        }

        public void setTabList(List<TabBean> tabList) {
            this.tabList = tabList;
        }

        /**
         * A music type; isMore marks the row that expands the list and is not sent by the server.
         */
        public static class TabBean {
            public int id;
            public String name;
            public String imgUrl;
            public boolean isMore;
        }
    }
}
