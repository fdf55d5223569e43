/*
 * Holds a time, a signed flag and sch, with no logic.
 */
package com.sysadex.sevennujoom.optimize.bean;

public class UserSignInfo {
    public long tm;
    public boolean isSign;
    public int sch;
}
