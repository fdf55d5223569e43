/*
 * Holds one gift record row as five public fields, with no methods.
 */
package com.sysadex.sevennujoom.android.bean;

public class GiftRecordBean {
    public long t;
    public String c;
    public int pt;
    public String nm;
    public String p;
}
