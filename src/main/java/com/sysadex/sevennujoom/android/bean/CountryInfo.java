/*
 * Holds a country's int cid, code, name and nf, each exposed by a plain getter with no checks.
 */
package com.sysadex.sevennujoom.android.bean;

public class CountryInfo {
    public int cid;
    public String code;
    public String name;
    public String nf;

    public int getCid() {
        return cid;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getNf() {
        return nf;
    }
}
