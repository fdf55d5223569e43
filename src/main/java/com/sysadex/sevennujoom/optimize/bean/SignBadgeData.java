/*
 * Holds two picture fields and an expire time, with no logic.
 */
package com.sysadex.sevennujoom.optimize.bean;

public class SignBadgeData {
    public String bpic;
    public String cpic;
    public long expire;
}
