/*
 * Logs a tap on a card in the data card list. The action is passed to logPageAction, which wraps
 * it with page "DataCardListPage" and sends the event string to EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class DataCardListPageEvents extends ClickStat {

    public DataCardListPageEvents(String action){
        super("DataCardListPage",action);
    }

    private static void logPageAction(String action){
        DataCardListPageEvents stat = new DataCardListPageEvents(action);
        EventLogger.logEvent(new BaseEvent(stat.toEventString()));
    }

    public static void clickCard(){
        logPageAction("CardClick");
    }
}
