/*
 * Keeps a chat room notice in three languages in private shared preferences and hands back the one
 * matching the app's current language. saveNotice writes all three texts under fixed keys in one
 * edit, and loadNotice reads only the text whose key equals the language code.
 */
package com.sysadex.sevennujoom.chat.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysadex.sevennujoom.android.constant.MyApplication;

public class NoticeStore {
    private final String prefsName = "chat_room_notice";
    final String arKey = "ar";
    final String trKey = "tr";
    final String enKey = "en";

    public void saveNotice(String ar, String en, String tr) {
        SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(arKey, ar);
        editor.putString(trKey, tr);
        editor.putString(enKey, en);

        // apply() stores the values in memory at once and writes them to disk in the background,
        // so a loadNotice right after sees the new text.
        editor.apply();
    }

    public String loadNotice() {
        String language = MyApplication.getInstance().getLanguage();
        SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String notice = null;

        // Any language other than "ar" or "tr", including null, gets the English text; a notice
        // never saved comes back as an empty string rather than null.
        if (arKey.equals(language)) {
            notice = prefs.getString(arKey, "");
        } else if (trKey.equals(language)) {
            notice = prefs.getString(trKey, "");
        } else {
            notice = prefs.getString(enKey, "");
        }
        return notice;
    }
}
