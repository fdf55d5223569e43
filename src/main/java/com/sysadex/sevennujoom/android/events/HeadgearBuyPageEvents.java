/*
 * Logs headgear purchase taps: plan choice, payment confirmation and recharge. logPageAction pairs
 * each action with page "HeadgearBuyPage" and queues the event with EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class HeadgearBuyPageEvents extends ClickStat {

	public HeadgearBuyPageEvents(String action) {
		super("HeadgearBuyPage", action);
	}

	private static void logPageAction(String action) {
		HeadgearBuyPageEvents stat = new HeadgearBuyPageEvents(action);
		EventLogger.logEvent(new BaseEvent(stat.toEventString()));
	}

	/**
	 * Index 1 logs action "Plan1".
	 */
	public static void clickPlan(int planIndex) {
		logPageAction("Plan" + planIndex);
	}

	public static void clickConfirmPayment() {
		logPageAction("ConfirmPayment");
	}

	public static void clickRecharge() {
		logPageAction("Recharge");
	}
}
