package com.sysadex.sevennujoom.union.union.message;

/**
 * 800003: the family's bonus bags changed.
 */
public class UnionBonusChangeMessage extends BaseUnionMessage {

    public int bonusBagNumber;
}
