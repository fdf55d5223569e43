package com.sysadex.sevennujoom.android.views.ticker;

/**
 * Character lists a TickerView rolls through.
 */
public class TickerUtils {
    public static final char EMPTY_CHAR = (char) 0;

    /** Blank, the digits, and the signs of a US dollar amount. */
    public static char[] getDefaultListForUSCurrency() {
        return (EMPTY_CHAR + "0123456789.,$").toCharArray();
    }
}
