/*
 * Received danmaku message as public fields; only commandId has a setter, and the others are
 * assigned directly.
 */
package com.sysadex.sevennujoom.android.jsonbean;

public class RecDanmakuBean {
    public int bi;
    public int uid;
    public String nn;
    public int ul;
    public String ms;
    public int vl;
    public int hg;
    public String hp;
    public int commandId;

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }
}
