/*
 * Holds a single public int addCoin with no getter; unset reads 0.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgTotalCoinChange extends BaseMessage {
    public int addCoin;
}
