/*
 * Response holder with a numeric code, a loginKey string and a list of FansBean entries under
 * dataInfo. FansBean is a flat record of ints and strings, each behind a getter and setter, and
 * nothing here validates or interprets them.
 */
package com.sysadex.sevennujoom.android.jsonbean;

import java.util.List;

public class HostFansRsp {


    /**
     * code : 0
     * loginKey :
     */

    private int code;
    private String loginKey;
    private List<FansBean> dataInfo;

    /**
     * An unset code also reads as 0, since int fields start at 0, so an absent code and a code of
     * 0 look the same.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    /**
     * Returns the stored list itself, or null if it was never set; callers should check before
     * iterating.
     */
    public List<FansBean> getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(List<FansBean> dataInfo) {
        this.dataInfo = dataInfo;
    }

    /**
     * Static nested type, so entries can be built without an enclosing HostFansRsp.
     */
    public static class FansBean {

        private int sex;
        private String uatr;
        private int bt;
        private int ul;
        private int uls;
        private int gc;
        private int uid;
        private String nk;
        private String pic;
        private int fgc;
        private int surf;

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getUatr() {
            return uatr;
        }

        public void setUatr(String uatr) {
            this.uatr = uatr;
        }

        public int getBt() {
            return bt;
        }

        public void setBt(int bt) {
            this.bt = bt;
        }

        public int getUl() {
            return ul;
        }

        public void setUl(int ul) {
            this.ul = ul;
        }

        public int getUls() {
            return uls;
        }

        public void setUls(int uls) {
            this.uls = uls;
        }

        public int getGc() {
            return gc;
        }

        public void setGc(int gc) {
            this.gc = gc;
        }

        /**
         * An int, so the value is limited to the int range; nothing here checks it.
         */
        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getNk() {
            return nk;
        }

        public void setNk(String nk) {
            this.nk = nk;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getFgc() {
            return fgc;
        }

        public void setFgc(int fgc) {
            this.fgc = fgc;
        }

        public int getSurf() {
            return surf;
        }

        /**
         * Stored as given; no member here derives anything from it.
         */
        public void setSurf(int surf) {
            this.surf = surf;
        }
    }
}
