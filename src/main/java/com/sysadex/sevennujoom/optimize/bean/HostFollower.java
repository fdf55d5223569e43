/*
 * One follower entry whose short-named fields are used as they stand; it holds no logic.
 */
package com.sysadex.sevennujoom.optimize.bean;

import java.util.List;

public class HostFollower {
    public String pic;
    public String nk;
    public int ul;
    public long cst;
    public long cg;
    public int sex;
    public List<String> ub;
}
