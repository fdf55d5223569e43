package com.sysadex.sevennujoom.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysadex.sevennujoom.android.constant.MyApplication;

import java.util.UUID;

/**
 * A random device id made once and kept, for when the device gives none.
 */
public class FallbackId {
    static final String PREFS_NAME = "fallback_id";

    public static synchronized String generate() {
        SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
