/*
 * Plain holder of a user's family data: ten private fields, each exposed through a getter and
 * setter pair that does no checking or conversion. Fields not set keep Java defaults, 0 for
 * numbers and null for the name and badge URL, so readers must allow for those. Only titleTime is
 * a long; totalBalance and lackOfBalance are int, so their setters accept int values only.
 */
package com.sysadex.sevennujoom.optimize.bean;

/**
 * 用户所在公会 (family) as the user, room user and union screens read it.
 */
public class FamilyInfo {
    private int familyId;
    private String familyName;
    private String badgeUrl;
    private int level;
    private int duties;
    private int status;
    private int lackOfBalance;
    /**
     * The only long field; its accessors take and return long.
     */
    private long titleTime;
    private int totalBalance;
    private int createUserId;

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDuties() {
        return duties;
    }

    public void setDuties(int duties) {
        this.duties = duties;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLackOfBalance() {
        return lackOfBalance;
    }

    public void setLackOfBalance(int lackOfBalance) {
        this.lackOfBalance = lackOfBalance;
    }

    public long getTitleTime() {
        return titleTime;
    }

    public void setTitleTime(long titleTime) {
        this.titleTime = titleTime;
    }

    public int getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(int totalBalance) {
        this.totalBalance = totalBalance;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }
}
