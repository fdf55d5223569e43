package com.sysadex.sevennujoom.union.union.message;

/**
 * 800005: fnickname removed buid from the family.
 */
public class UnionKickedMessage extends BaseUnionMessage {

    public int buid;
    public String fnickname;
}
