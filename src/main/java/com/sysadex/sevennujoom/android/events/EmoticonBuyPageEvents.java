/*
 * Logs taps on the emoticon purchase page. Each method hands an action to logPageAction, which
 * builds the event under page "EmoticonBuyPage" and queues it in EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class EmoticonBuyPageEvents extends ClickStat {

	public EmoticonBuyPageEvents(String action) {
		super("EmoticonBuyPage", action);
	}

	private static void logPageAction(String action) {
		EmoticonBuyPageEvents stat = new EmoticonBuyPageEvents(action);
		EventLogger.logEvent(new BaseEvent(stat.toEventString()));
	}

	public static void clickReturn() {
		logPageAction("Return");
	}

	public static void clickRecharge() {
		logPageAction("Recharge");
	}

	public static void clickBuy() {
		logPageAction("BuyButton");
	}

	/**
	 * The plan index becomes part of the action text, e.g. index 0 logs "Plan0".
	 */
	public static void clickPlan(int planIndex) {
		logPageAction("Plan" + planIndex);
	}
}
