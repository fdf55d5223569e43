/*
 * Carries one entry of a room fan ranking as plain fields with getters and setters, and extends
 * RoomRankBaseBean. It holds the strings nk and pic and the integers uid, ul, surf, uls, fgc and
 * gc. There is no logic or validation, so each getter returns exactly the value last set, and each
 * int is 0 until set.
 */
package com.sysadex.sevennujoom.android.jsonbean;

public class RoomRankFans extends RoomRankBaseBean {

    private String nk;

    private String pic;

    private int surf;

    private int uid;

    private int ul;
    private int uls;//坐骑徽章

    private int fgc;//家族徽章

    private int gc;//贡献值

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

    public int getSurf() {
        return surf;
    }

    public void setSurf(int surf) {
        this.surf = surf;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    public int getFgc() {
        return fgc;
    }

    public void setFgc(int fgc) {
        this.fgc = fgc;
    }

    public int getGc() {
        return gc;
    }

    public void setGc(int gc) {
        this.gc = gc;
    }

}
