/*
 * Builds and logs monitor events. Subclasses fill target, and sendMonitor builds "M", the prefix,
 * "#" and the target, adds login info when a user is logged in, and passes the event to the event
 * logger.
 */
package com.sysadex.sevennujoom.android.tracking;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.util.Logger;

public class MonitorEvent {
    /**
     * This value is taken once when the class loads, so every instance shares the same default
     * prefix until setPrefix replaces it.
     */
    private static final String STARTUP_TIME = System.currentTimeMillis() + "";
    private String prefix = STARTUP_TIME;

    protected String target;

    protected void sendMonitor() {
        String event = "M" + getPrefix();
        BaseEvent baseEvent;
        event += "#" + target;
        if (MyApplication.isLoggedIn()) {
            baseEvent = new BaseEvent(event, MyApplication.getLoginInfo(1));
        } else {
            baseEvent = new BaseEvent(event);
        }
        baseEvent.setCategory("monitor");
        Logger.debug("Monitor", "userid:" + baseEvent.getUser_id() + ";action:" + baseEvent.getAction_type());
        EventLogger.logEvent(baseEvent);
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

}
