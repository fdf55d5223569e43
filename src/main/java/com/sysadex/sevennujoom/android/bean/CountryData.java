/*
 * Holds content text, a country code and an int onOff, each with a plain getter and no checks.
 */
package com.sysadex.sevennujoom.android.bean;

public class CountryData {
    public String content;
    public String countryCode;
    public int onOff;

    public String getContent() {
        return content;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getOnOff() {
        return onOff;
    }
}
