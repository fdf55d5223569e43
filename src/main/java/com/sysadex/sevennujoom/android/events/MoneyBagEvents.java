/*
 * Logs the single money-bag action as a click event: prepareMoneyBag passes its access string to
 * sendMoneyBagEvent, which builds an instance for the page "MoneyBagPage" and logs its inherited
 * event string through EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class MoneyBagEvents extends ClickStat {

	public MoneyBagEvents(String access) {
		super("MoneyBagPage", access);
	}

	private static void sendMoneyBagEvent(String access) {
		MoneyBagEvents event = new MoneyBagEvents(access);
		EventLogger.logEvent(new BaseEvent(event.toEventString()));
	}

	/** 点击准备好了按钮 */
	public static void prepareMoneyBag() {
		sendMoneyBagEvent("PrepareMoneyBag");
	}

}
