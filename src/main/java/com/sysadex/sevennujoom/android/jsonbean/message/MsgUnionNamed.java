/*
 * Holds a host id and four short-named values, fb as text, fid and nc as ints and spt as a long,
 * each returned unchanged by its getter.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgUnionNamed extends BaseMessage {
    public String fb;
    public int fid;
    public int hostId;
    public int nc;
    public long spt;

    public String getFb() {
        return fb;
    }

    public int getFid() {
        return fid;
    }

    public int getHostId() {
        return hostId;
    }

    public int getNc() {
        return nc;
    }

    public long getSpt() {
        return spt;
    }
}
