package com.sysadex.sevennujoom.android.player.ijk.api;

public class LiveSessionBean {
    public String showTime;
    public String nowTimeMilliseconds;

    public String getNowTimeMilliseconds() {
        return nowTimeMilliseconds;
    }
}
