package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgUnionNamed extends BaseMessage {
    public String fb;
    public int fid;
    public int hostId;
    public String nc;
    public String spt;

    public String getFb() {
        return fb;
    }

    public int getFid() {
        return fid;
    }

    public int getHostId() {
        return hostId;
    }

    public String getNc() {
        return nc;
    }

    public String getSpt() {
        return spt;
    }
}
