package com.sysadex.sevennujoom.android.util;

import java.util.Date;

/**
 * DateUtils under the name part of the code calls it by.
 */
public class DateUtil extends DateUtils {

    public static String format(Date date, String formatStr) {
        return formatDate(date, formatStr);
    }
}
