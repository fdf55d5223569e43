package com.sysadex.sevennujoom.union.union.message;

/**
 * 800004 and 800015: a request to join the family came in or was answered.
 */
public class UnionApplyMessage extends BaseUnionMessage {

    public int applyNumber;
}
