/*
 * Formats numbers with English-locale digit grouping, so 1234567 becomes "1,234,567". The format
 * overloads only forward to the typed methods.
 */
package com.sysadex.sevennujoom.android.util;

import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatter {
    public static String formatInt(int number){
        return NumberFormat.getInstance(Locale.ENGLISH).format(number);
    }
    public static String formatString(String number) {
        NumberFormat numberFormat =NumberFormat.getInstance(Locale.ENGLISH);
        String result="";
        try {
            // The string is parsed as a float, so large integers lose precision: "16777217"
            // becomes 16777216 and prints "16,777,216".
            result=numberFormat.format(Float.valueOf(number));
        }catch (Exception e){
            // A null or non-numeric string throws and falls back to "0".
            result=numberFormat.format(0L);
        }
        return result;
    }
    public static String formatLong(long number){
        return NumberFormat.getInstance(Locale.ENGLISH).format(number);
    }
    public static String formatFloat(float number){
        return NumberFormat.getInstance(Locale.ENGLISH).format(number);
    }

    public static String format(int number) {
        return formatInt(number);
    }

    public static String format(long number) {
        return formatLong(number);
    }

    public static String format(float number) {
        return formatFloat(number);
    }

    public static String format(String number) {
        return formatString(number);
    }
}
