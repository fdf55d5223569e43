/*
 * Holds the change flag and message returned after sending a danmaku.
 */
package com.sysadex.sevennujoom.optimize.bean;

public class SendDanmakuResultBean {
    public int changeFlag;
    public String msg;
}
