package com.sysadex.sevennujoom.union.union.message;

/**
 * 800010: a member's level in the family went up.
 */
public class UnionUserUpgradeMessage extends BaseUnionMessage {

    public int buid;
    public int userLevel;
}
