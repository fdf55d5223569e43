/*
 * One sign-in entry: pool, index and type numbers plus its list of Rewards.
 */
package com.sysadex.sevennujoom.optimize.bean;

import com.sysadex.sevennujoom.android.models.Rewards;

import java.util.List;

public class SignData {
    public int poolId;
    public int signIndex;
    public int signType;
    public List<Rewards> awards;
}
