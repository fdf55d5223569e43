/*
 * Logs taps on the entertainment page, such as banners, live room entry, mall, new stars and the
 * broadcast guide. Every method goes through logPageAction, which pairs the action with page
 * "EntertainmentPage" and queues it with EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class EntertainmentPageEvents extends ClickStat {

    public EntertainmentPageEvents(String action){
        super("EntertainmentPage",action);
    }

    private static void logPageAction(String action){
        EntertainmentPageEvents stat = new EntertainmentPageEvents(action);
        EventLogger.logEvent(new BaseEvent(stat.toEventString()));
    }

    /**
     * The banner position is appended to the action, so index 3 logs "Banner3" and each position
     * counts separately.
     */
    public static void clickBanner(int index){
        logPageAction("Banner"+index);
    }

    public static void clickJoinLiveRoom(){
        logPageAction("JoinLiveRoom");
    }

    public static void clickMall(){
        logPageAction("MALL");
    }

    public static void clickNewStars(){
        logPageAction("NewStars");
    }
    public static void clickBroadcastGuide(){
        logPageAction("EnterBroadcastingRoomGuide");
    }
}
