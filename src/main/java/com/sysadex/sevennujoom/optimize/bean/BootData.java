/*
 * Holds one splash picture entry with its time window and link. save writes all six fields in a
 * single editor batch and applies it in the background.
 */
package com.sysadex.sevennujoom.optimize.bean;

import android.content.SharedPreferences;

import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;

/**
 * 开屏图信息 (static data "boot"). save() stores it under the bootinfo_* keys that the splash
 * screen reads.
 */
public class BootData {
    public int id;
    public String pic;
    public long start;
    public long end;
    public String link;
    public int linkType;

    public void save() {
        SharedPreferences prefs = MyApplication.appStatusPrefs;
        // Without the preferences nothing is stored and no error is raised.
        if (prefs == null) {
            return;
        }
        // The picture is stored as resolved by resolveUrl, not as received.
        prefs.edit().putInt(ApiConstants.AppPrefs.bootInfoId, id)
                .putString(ApiConstants.AppPrefs.bootInfoPic, ApiConstants.resolveUrl(pic))
                .putLong(ApiConstants.AppPrefs.bootInfoStart, start)
                .putLong(ApiConstants.AppPrefs.bootInfoEnd, end)
                .putString(ApiConstants.AppPrefs.bootInfoLink, link)
                .putInt(ApiConstants.AppPrefs.bootInfoLinkType, linkType)
                .apply();
    }
}
