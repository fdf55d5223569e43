/*
 * Uses the same scheme as the click builder but with the Open action type, so keys start with
 * DataSta_Open_.
 */
package com.sysadex.sevennujoom.android.tracking.base;

public class OpenStat extends DataStatBuilder {
    public OpenStat(String pageKey, String itemKey) {
        super(OPEN_TYPE, pageKey, itemKey);
    }

    /**
     * For example, buildKey("Home", "Tab") returns "DataSta_Open_Home_Tab"; with no parts, only
     * "DataSta_Open" is returned.
     */
    public static String buildKey(String... parts){
        StringBuffer buffer = new StringBuffer();
        buffer.append(STAT_PREFIX)
                .append(SEPARATOR)
                .append(OPEN_TYPE);
        for (String part: parts){
            buffer.append(SEPARATOR)
                    .append(part);
        }
        return buffer.toString();
    }
}
