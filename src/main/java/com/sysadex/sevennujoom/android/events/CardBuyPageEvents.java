/*
 * Logs taps on the card purchase page. Each static method passes an action name to logPageAction,
 * which wraps a CardBuyPageEvents for page "CardBuyPage" and hands its event string to
 * EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class CardBuyPageEvents extends ClickStat {

	public CardBuyPageEvents(String action) {
		super("CardBuyPage", action);
	}

	private static void logPageAction(String action) {
		CardBuyPageEvents stat = new CardBuyPageEvents(action);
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
	 * planIndex is appended as decimal text, so index 2 logs action "Plan2".
	 */
	public static void clickPlan(int planIndex) {
		logPageAction("Plan" + planIndex);
	}
}
