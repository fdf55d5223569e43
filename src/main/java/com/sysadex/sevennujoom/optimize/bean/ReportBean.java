/*
 * Holds one text item keyed by id, with the raw text in n and optional translations in lg.
 * getCotent picks the string to show for the language saved in the app's preferences.
 */
package com.sysadex.sevennujoom.optimize.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;

public class ReportBean {
    @JSONField(name = "id")
    public int id;//id
    @JSONField(name = "n")
    public String n;//原始文案

    @JSONField(name = "lg")
    public Lan lg;//语言国际化对象
    //{"ar":"a","en":"b","tr":"c"}

    public String getCotent() {
        String content = "";
        // When lg is null, n is returned whatever the language.
        if (lg == null) {
            content = n;
        } else {
            // The "language" preference defaults to ApiConstants.AppPrefs.trCode. "ar" and "tr"
            // pick their own translation, and any other value picks en.
            String lang  = MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode);
            if ("ar".equals(lang)){
                content = lg.ar;
            }else if ("tr".equals(lang)){
                content = lg.tr;
            }else {
                content = lg.en;
            }
        }
        return content;
    }

    public static class Lan {
        @JSONField(name = "ar")
        public String ar;//语言阿拉伯语
        @JSONField(name = "en")
        public String en;//语言英文
        @JSONField(name = "tr")
        public String tr;//语言土耳其语言
    }
}
