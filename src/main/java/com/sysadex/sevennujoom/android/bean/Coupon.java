package com.sysadex.sevennujoom.android.bean;

import java.util.List;

/**
 * A recharge coupon. useType 1 adds rate times the recharged coins, useType 2 adds a fixed balance
 * when money (0 for any) is recharged; it counts from beginTime to endTime (epoch ms) on the
 * channels listed.
 */
public class Coupon {
    public static final int USE_TYPE_RATE = 1;
    public static final int USE_TYPE_ADD = 2;

    public int ticketId;
    public String ticketName;
    public String pic;
    public int useType;
    public int money;
    public int balance;
    public float rate;
    public long beginTime;
    public long endTime;
    public List<String> channel;
    public boolean isCurrentChannel;

    public boolean typeForRate() {
        return useType == USE_TYPE_RATE;
    }

    public boolean typeForAdd() {
        return useType == USE_TYPE_ADD;
    }

    /** Whether the coupon's time has come and not yet passed. */
    public boolean canUse() {
        long now = System.currentTimeMillis();
        return beginTime <= now && now <= endTime;
    }
}
