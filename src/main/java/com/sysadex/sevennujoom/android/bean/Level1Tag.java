/*
 * Describes a first-level tab and picks its title text for the app's current language, falling
 * back to the raw value v when the language-specific text is empty.
 */
package com.sysadex.sevennujoom.android.bean;

import android.text.TextUtils;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import java.io.Serializable;
import java.util.List;

public class Level1Tag implements Serializable {
    /**
     * Negative ids mark built-in tabs that have no server language data; getTabText gives them
     * titles from localized string resources.
     */
    public static final int NAME_RELATED = -11;
    public static final int NAME_VIDEO = -12;

    public int id;
    public int isr;
    public int iss;
    public String k;
    public int l;
    public String v;
    public int s;
    public int sp;
    public int st;
    public int pid;
    public boolean isBanner;
    public List<Level2Tag> sn;
    public LanguageBean lg;

    public static int TYPE_CHAT_ROOM = -2;

    public Level1Tag() {
    }

    public Level1Tag(int id) {
        this.id = id;
    }

    /**
     * With no lg, only the two built-in ids get a title, and every other id gets an empty string,
     * not v. With lg, "ar" and "tr" pick their own text and any other language uses English; for
     * example, language "tr" with an empty Turkish text returns v.
     */
    public String getTabText() {
        String lan = MyApplication.getInstance().getLanguage();
        String tabText = "";
        if (lg == null) {
            if (id == NAME_RELATED) {
                tabText = MyApplication.getInstance().getLocalizedString(R.string.related_level1tag);
            } else if (id == NAME_VIDEO) {
                tabText = MyApplication.getInstance().getLocalizedString(R.string.video_level1tag);
            }

        } else {
            if (lan.equals("ar")) {
                tabText = lg.getAr();
                if (TextUtils.isEmpty(tabText)) {
                    tabText = v;
                }
            } else if (lan.equals("tr")) {
                tabText = lg.getTr();
                if (TextUtils.isEmpty(tabText)) {
                    tabText = v;
                }
            } else {
                tabText = lg.getEn();
                if (TextUtils.isEmpty(tabText)) {
                    tabText = v;
                }
            }
        }
        return tabText;
    }

    public boolean isRelatedTab() {
        return id == NAME_RELATED;
    }

    public boolean isVideoTab() {
        return id == NAME_VIDEO;
    }
}
