/*
 * Plain public fields for one barrage message, with no logic.
 */
package com.sysadex.sevennujoom.android.jsonbean;

public class BarrageBean {
    public int bi;
    public int bv;
    public int rte;
    public int mtype;
    public String msg;
    public String cmd;
}
