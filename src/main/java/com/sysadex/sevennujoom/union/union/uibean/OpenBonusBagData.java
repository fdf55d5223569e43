package com.sysadex.sevennujoom.union.union.uibean;

/**
 * What an opened bonus bag gave (dataInfo of /family/exp/open).
 */
public class OpenBonusBagData {

    /** The bag asked for; set by the caller, not sent by the server. */
    public int bagId;
    public int getCoinNum;
}
