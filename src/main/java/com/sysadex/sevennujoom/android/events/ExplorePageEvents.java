/*
 * Logs taps on the explore page: search, rank, joining a video and guild. Each method passes its
 * action to logPageAction, which builds the event under page "ExplorePage" and queues it with
 * EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class ExplorePageEvents extends ClickStat {

    public ExplorePageEvents(String action){
        super("ExplorePage", action);
    }

    private static void logPageAction(String action){
        ExplorePageEvents stat = new ExplorePageEvents(action);
        EventLogger.logEvent(new BaseEvent(stat.toEventString()));
    }

    public static void clickSearch() {
        logPageAction("Search");
    }

    public static void clickRank() {
        logPageAction("Rank");
    }

    public static void clickJoinVideo() {
        logPageAction("JoinVideo");
    }

    public static void clickGuild() {
        logPageAction("Guild");
    }

}
