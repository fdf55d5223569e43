/*
 * Logs top-card actions as click events: entering from the live room and the steps inside the
 * top-card screen. Each method joins a page constant with an action name through
 * ClickStat.buildKey and passes the key in a BaseEvent to EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class TopCardEvents {

	/**
	 * The live-room page name is kept here as a private constant, so clickTopCard logs under the
	 * same page text that LiveRoomEvents passes to its parent.
	 */
	private final static String liveRoomPage = "LiveRoomPage";
	private final static String topCardPage = "TopCardPage";

	/** 直播间内点击打榜 */
	public static void clickTopCard() {
		EventLogger.logEvent(new BaseEvent(ClickStat.buildKey(liveRoomPage, "TopCard")));
	}

	/** 点击规则 */
	public static void openRules() {
		// The remaining actions all log under topCardPage and differ only in the action name.
		String key = ClickStat.buildKey(topCardPage, "Rules");
		EventLogger.logEvent(new BaseEvent(key));
	}

	/** 规则点击返回 */
	public static void clickRulesBack() {
		String key = ClickStat.buildKey(topCardPage, "RulesBack");
		EventLogger.logEvent(new BaseEvent(key));
	}

	/** 规则点击发送 */
	public static void clickRulesSend() {
		String key = ClickStat.buildKey(topCardPage, "RulesSend");
		EventLogger.logEvent(new BaseEvent(key));
	}

	/** 点击确认 */
	public static void clickConfirm() {
		String key = ClickStat.buildKey(topCardPage, "Confirm");
		EventLogger.logEvent(new BaseEvent(key));
	}

	/** 点击取消 */
	public static void clickCancel() {
		String key = ClickStat.buildKey(topCardPage, "Cancel");
		EventLogger.logEvent(new BaseEvent(key));
	}

}
