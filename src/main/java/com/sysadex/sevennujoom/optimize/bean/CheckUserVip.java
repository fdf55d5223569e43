/*
 * Holds a user's VIP type and its expiry time, with no logic.
 */
package com.sysadex.sevennujoom.optimize.bean;

public class CheckUserVip {
    public int vipType;//1 vip, 2 svip
    public long expireTime;
}
