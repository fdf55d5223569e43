/*
 * Pairs a picture with a count held as a string; Serializable.
 */
package com.sysadex.sevennujoom.android.bean;

public class RechargeGiftBean implements java.io.Serializable {
    public String pic;
    public String num;
}
