/*
 * Holds three strings, ar, en and tr, and returns each unchanged through its getter.
 */
package com.sysadex.sevennujoom.android.bean;

public class LanguageBean {
    public String ar;
    public String en;
    public String tr;

    public String getAr() {
        return ar;
    }

    public String getEn() {
        return en;
    }

    public String getTr() {
        return tr;
    }
}
