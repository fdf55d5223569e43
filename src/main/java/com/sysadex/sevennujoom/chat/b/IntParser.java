/*
 * Turns decimal strings into ints and never throws: null, empty or unparsable text gives the
 * caller's default, which is zero for the one-argument form.
 */
package com.sysadex.sevennujoom.chat.b;

import android.text.TextUtils;

public class IntParser {

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value,int defaultValue){
        int result = defaultValue;
        if (!TextUtils.isEmpty(value)) {
            try {
                // Any parse failure, such as "12a" or "3000000000" (beyond int range), is caught
                // and leaves result at the default.
                result = Integer.valueOf(value);
            } catch (Exception e) {
            }
        }
        return result;
    }
}
