package com.sysadex.sevennujoom.union.union.message;

/**
 * 800013: new bonus bags, one id each in pids.
 */
public class UnionBonusHappenMessage extends BaseUnionMessage {

    public int[] pids;
}
