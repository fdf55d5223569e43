/*
 * Holds one reward given to a host: the day as a string, the host id, the amount as an int and the
 * reward's name, with plain getters and setters and no checks on any value.
 */
package com.sysadex.sevennujoom.android.bean;

public class HostReward {
    /**
     * dayTime
     * hostId
     * rewardMoney
     * rewardName
     */

    private String dayTime;
    private int hostId;
    private int rewardMoney;
    private String rewardName;

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public int getHostId() {
        return hostId;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public int getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(int rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }
}
