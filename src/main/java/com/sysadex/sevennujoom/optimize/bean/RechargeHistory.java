/*
 * Short-named fields are used as they stand; getShowRmb only returns the public showRmb.
 */
package com.sysadex.sevennujoom.optimize.bean;

public class RechargeHistory {
    public long tm;
    public long b;
    public long rb;
    public int rs;
    public String type;
    public double showRmb;

    public double getShowRmb() {
        return showRmb;
    }
}
