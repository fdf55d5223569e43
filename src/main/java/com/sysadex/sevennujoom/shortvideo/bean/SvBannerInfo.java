/*
 * Nests the banner campaigns as code, then dataInfo, then bannervideo, then d. Each level is a
 * getter/setter bean whose field stays null when never set.
 */
package com.sysadex.sevennujoom.shortvideo.bean;

import com.sysadex.sevennujoom.android.models.Compaign;

import java.util.List;

/**
 * The banner part of the static data.
 */
public class SvBannerInfo {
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
        private BannervideoBean bannervideo;

        public BannervideoBean getBannervideo() {
            return bannervideo;
        }

        public void setBannervideo(BannervideoBean bannervideo) {
            this.bannervideo = bannervideo;
        }
    }

    public static class BannervideoBean {
        /**
         * Reading it takes getDataInfo().getBannervideo().getD(), and each step can be null.
         */
        private List<Compaign> d;

        public List<Compaign> getD() {
            return d;
        }

        public void setD(List<Compaign> d) {
            this.d = d;
        }
    }
}
