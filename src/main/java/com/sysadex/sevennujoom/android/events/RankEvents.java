/*
 * Logs choices on the ranking screen. The top selection between crystal and coin rankings goes
 * through sendRankEvent, which builds a RankEvents instance for "RankPage" and logs its event
 * string. The daily and weekly tabs instead build three-part keys with ClickStat.buildKey, whose
 * middle part names the ranking tab.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class RankEvents extends ClickStat {

	public RankEvents(String access) {
		super("RankPage", access);
	}

	private static void sendRankEvent(String access) {
		RankEvents event = new RankEvents(access);
		EventLogger.logEvent(new BaseEvent(event.toEventString()));
	}

	/** 排行榜上方选择Crystal */
	public static void openCrystalRank() {
		sendRankEvent("Crystal");
	}

	/** 排行榜上方选择Coin */
	public static void openCoinRank() {
		sendRankEvent("Coin");
	}

	/** 点击Daily */
	public static void clickCrystalDaily() {
		// Daily and weekly events of the two rankings share their last part and are told apart
		// only by the middle part, TabCrystal or TabCoin.
		String key = ClickStat.buildKey("RankPage", "TabCrystal", "Daily");
		EventLogger.logEvent(new BaseEvent(key));
	}

	/** 点击Weekly */
	public static void clickCrystalWeekly() {
		String key = ClickStat.buildKey("RankPage", "TabCrystal", "Weekly");
		EventLogger.logEvent(new BaseEvent(key));
	}

	/** 点击Daily */
	public static void clickCoinDaily() {
		String key = ClickStat.buildKey("RankPage", "TabCoin", "Daily");
		EventLogger.logEvent(new BaseEvent(key));
	}

	/** 点击Weekly */
	public static void clickCoinWeekly() {
		String key = ClickStat.buildKey("RankPage", "TabCoin", "Weekly");
		EventLogger.logEvent(new BaseEvent(key));
	}

}
