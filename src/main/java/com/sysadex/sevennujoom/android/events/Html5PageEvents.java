/*
 * Logs return and share taps on the HTML5 page. Both go through logPageAction with page
 * "Html5Page".
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class Html5PageEvents extends ClickStat {

    public Html5PageEvents(String action){
        super("Html5Page", action);
    }

    private static void logPageAction(String action){
        Html5PageEvents stat = new Html5PageEvents(action);
        EventLogger.logEvent(new BaseEvent(stat.toEventString()));
    }

    public static void clickReturn() {
        logPageAction("Return");
    }

    /**
     * Java string concatenation appends the platform text as is, so "Twitter" gives "ShareTwitter"
     * and null gives "Sharenull".
     */
    public static void clickShare(String sharePlatform) {
        logPageAction("Share"+sharePlatform);
    }
}
