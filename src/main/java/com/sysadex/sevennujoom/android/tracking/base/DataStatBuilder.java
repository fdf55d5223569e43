/*
 * Assembles a tracking event name as prefix, action type, page key and item key joined by
 * underscores.
 */
package com.sysadex.sevennujoom.android.tracking.base;

public class DataStatBuilder {
    protected static final String STAT_PREFIX = "DataSta";
    protected static final String SEPARATOR = "_";
    protected static final String CLICK_TYPE = "Click";
    protected static final String OPEN_TYPE = "Open";

    /**
     * Filled once in the constructor and never changed afterwards, so toEventString returns the
     * same text on every call.
     */
    private StringBuffer builder = new StringBuffer();

    public DataStatBuilder(String actionType, String pageKey, String itemKey) {
        builder.append(STAT_PREFIX)
                .append(SEPARATOR)
                .append(actionType)
                .append(SEPARATOR)
                .append(pageKey)
                .append(SEPARATOR)
                .append(itemKey);
    }

    public String toEventString() {
        return builder.toString();
    }
}
