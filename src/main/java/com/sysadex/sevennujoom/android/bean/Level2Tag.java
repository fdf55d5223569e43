/*
 * Describes a second-level tab parsed by fastjson, picks its title for the current language, and
 * orders tabs by count so the highest counts come first when sorted.
 */
package com.sysadex.sevennujoom.android.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import java.io.Serializable;

public class Level2Tag implements Serializable, Comparable<Level2Tag> {
    public int id;
    public int isr;
    public int iss;
    public String k;
    public int l;
    public String v;
    public int pid;
    public LanguageBean lg;
    public int s;
    public int sp;
    public int st;
    public int count;

    /**
     * fi and tpu fill the newstar index and background URL; these two and name are not part of
     * toString.
     */
    @JSONField(name = "fi")
    public int newstarIndex;
    @JSONField(name = "tpu")
    public String newstarBgUrl;

    public String name;

    public Level2Tag() {
    }

    public Level2Tag(int id) {
        this.id = id;
    }

    public String getTabText() {
        String lan = MyApplication.getInstance().getLanguage();
        String tabText = "";
        // Unlike Level1Tag, a missing lg still yields v for ordinary ids; only id -1 is titled
        // from the localized following string.
        if (lg == null) {
            if(id == -1){
                tabText = MyApplication.getInstance().getLocalizedString(R.string.following);
            }else{
                tabText = v;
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

    /**
     * Subtracts this count from the other's, giving descending order: with this.count 3 and
     * o.count 7 the result is 4, so this tag sorts after the other.
     */
    @Override
    public int compareTo(@NonNull Level2Tag o) {
        return o.count - count;
    }

    @Override
    public String toString() {
        return "Level2Tag{" +
                "id=" + id +
                ", isr=" + isr +
                ", iss=" + iss +
                ", k='" + k + '\'' +
                ", l=" + l +
                ", pid=" + pid +
                ", lg=" + lg +
                ", s=" + s +
                ", sp=" + sp +
                ", st=" + st +
                ", v='" + v + '\'' +
                ", count=" + count +
                '}';
    }
}
