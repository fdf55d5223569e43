/*
 * Stores purchase records in the app-private SharedPreferences file named by PREFS_NAME, mode 0
 * being Context.MODE_PRIVATE. save writes one entry per record key, and the methods below read,
 * remove or clear the same file. The aliases at the end all forward to these.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.SharedPreferences;

import com.sysadex.sevennujoom.android.billing.PurchaseInfo;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import java.util.Map;

/**
 * pref 的 util
 */

public class LoginUtil {
    static final String PREFS_NAME = "sp_purchase";
    /**
     * Returns false without touching storage when info is null; otherwise commit writes
     * synchronously and returns whether it succeeded.
     */
    public static boolean save(PurchaseInfo info){
        boolean result = false;
        if (info != null) {
            SharedPreferences settings = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, 0);
            // Joins the three parts with '|', e.g. head "A", body "B" and tail 3 give "A|B|3".
            String value = info.getRecordHead() + "|" + info.getRecordBody() + "|" + String.valueOf(info.getRecordTail());
            Logger.error("PurchaseUtil", "onSave key " + info.toString());
            result = settings.edit().putString(info.getRecordKey(), value).commit();

        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> getAll3() {
        SharedPreferences settings = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, 0);

        // The unchecked cast holds as long as only save writes this file, since it stores strings
        // only; callers should not modify the returned map.
        return (Map<String, String>) settings.getAll();
    }

    public static void remove2(String key) {
        SharedPreferences settings = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, 0);
        // apply writes in the background and reports no result, unlike the commit in save.
        settings.edit().remove(key).apply();
        Logger.error("PurchaseUtil", "onRemove key " + key);
    }

    public static void clear2() {
        SharedPreferences settings = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, 0);
        settings.edit().clear().apply();
    }

    public static boolean isValidPurchase(PurchaseInfo info) {
        return save(info);
    }

    public static Map<String, String> getGooglePayMap() {
        return getAll3();
    }

    /**
     * Returns the same full map as getGooglePayMap; both read every entry in the file.
     */
    public static Map<String, String> getPendingRetryMap() {
        return getAll3();
    }

    public static void removeTradNo(String key) {
        remove2(key);
    }
}
