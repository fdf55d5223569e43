/*
 * Logs a host's taps in the live room around link requests: the invite and waiting lists, user
 * cards, accept, delete and ending a link. Every method routes through logPageAction, which uses
 * page "HostLiveRoomPage" and queues the event with EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class HostLiveRoomPageEvents extends ClickStat {

    public HostLiveRoomPageEvents(String action){
        super("HostLiveRoomPage",action);
    }

    private static void logPageAction(String action){
        HostLiveRoomPageEvents stat = new HostLiveRoomPageEvents(action);
        EventLogger.logEvent(new BaseEvent(stat.toEventString()));
    }

    public static void clickInviteList() {
        logPageAction("InviteList");
    }

    public static void clickLink() {
        logPageAction("Link");
    }

    public static void clickInvitationListUserCard() {
        logPageAction("InvitationListUserCard");
    }

    public static void clickAccept() {
        logPageAction("Accept");
    }

    public static void clickDelete() {
        logPageAction("Delete");
    }

    public static void clickWaitingListUserCard() {
        logPageAction("WaitingListUserCard");
    }

    public static void clickEndLink() {
        logPageAction("EndLink");
    }

    /**
     * "EndLink" and "EndLinkOK" are separate actions, so the two taps are counted apart.
     */
    public static void clickEndLinkOk() {
        logPageAction("EndLinkOK");
    }

}
