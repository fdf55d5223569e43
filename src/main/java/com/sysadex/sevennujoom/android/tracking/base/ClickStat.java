/*
 * Builds click event keys of the form DataSta_Click_ followed by the given parts joined with
 * underscores.
 */
package com.sysadex.sevennujoom.android.tracking.base;

public class ClickStat extends DataStatBuilder {
    public ClickStat(String pageKey, String itemKey) {
        super(CLICK_TYPE, pageKey, itemKey);
    }

    /**
     * buildKey("ChatPage", "Search") returns "DataSta_Click_ChatPage_Search", the same text as a
     * ClickStat with those keys; with no parts, only "DataSta_Click" is returned.
     */
    public static String buildKey(String... parts){
        StringBuffer buffer = new StringBuffer();
        buffer.append(STAT_PREFIX)
                .append(SEPARATOR)
                .append(CLICK_TYPE);
        for (String part: parts){
            buffer.append(SEPARATOR)
                    .append(part);
        }
        return buffer.toString();
    }
}
