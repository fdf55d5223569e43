/*
 * Logs go-buy and details taps on the emoticon list. Both pass their action to logPageAction,
 * which builds the event under page "EmoticonListPage" and queues it with EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class EmoticonListPageEvents extends ClickStat {

	public EmoticonListPageEvents(String action) {
		super("EmoticonListPage", action);
	}

	private static void logPageAction(String action) {
		EmoticonListPageEvents stat = new EmoticonListPageEvents(action);
		EventLogger.logEvent(new BaseEvent(stat.toEventString()));
	}

	public static void clickGoBuy() {
		logPageAction("GoBuy");
	}

    public static void clickDetails() {
        logPageAction("Details");
    }
}
