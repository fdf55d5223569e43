/*
 * Socket message with four short-named values, ri, rn, rp and tn, read only through getters.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgCardTop extends BaseMessage {
    public int ri;
    public String rn;
    public String rp;
    public String tn;

    public int getRi() {
        return ri;
    }

    public String getRn() {
        return rn;
    }

    public String getRp() {
        return rp;
    }

    public String getTn() {
        return tn;
    }
}
