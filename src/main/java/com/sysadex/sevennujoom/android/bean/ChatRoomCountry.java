/*
 * Wraps a response: an int code and the list of CountryInfo entries in dataInfo.
 */
package com.sysadex.sevennujoom.android.bean;

import java.util.List;

public class ChatRoomCountry {
    public int code;
    public List<CountryInfo> dataInfo;

    public int getCode() {
        return code;
    }

    public List<CountryInfo> getDataInfo() {
        return dataInfo;
    }
}
