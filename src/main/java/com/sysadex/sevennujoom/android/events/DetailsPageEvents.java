/*
 * Logs the go-buy tap on the details page. logPageAction pairs the action with page "DetailsPage"
 * and passes the resulting event string to EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class DetailsPageEvents extends ClickStat {

    public DetailsPageEvents(String action){
        super("DetailsPage", action);
    }

    private static void logPageAction(String action){
        DetailsPageEvents stat = new DetailsPageEvents(action);
        EventLogger.logEvent(new BaseEvent(stat.toEventString()));
    }

    public static void clickGoBuy() {
        logPageAction("GoBuy");
    }
}
