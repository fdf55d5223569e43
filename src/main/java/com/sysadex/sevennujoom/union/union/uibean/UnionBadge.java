package com.sysadex.sevennujoom.union.union.uibean;

/**
 * A badge a new family may take.
 */
public class UnionBadge {

    public int badgeId;
    public String badgePic;
    /** 0 free, otherwise paid with badgeData.num diamonds. */
    public int badgeType;
    /** 1 when another family already wears it. */
    public int badgeStatus;
    public BadgeData badgeData;

    public static class BadgeData {
        /** Price in diamonds. */
        public int num;
    }
}
