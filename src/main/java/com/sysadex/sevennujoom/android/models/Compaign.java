/*
 * A plain holder of a cid, name, pic, type and url, each with a getter; ut and un are public
 * fields with no getter and are read directly.
 */
package com.sysadex.sevennujoom.android.models;

public class Compaign {
    public int ut;
    public String un;
    public int cid;
    public String name;
    public String pic;
    public int type;
    public String url;

    public int getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
