/*
 * Each click is logged as one event. sendEvent builds a LiveEvents with page "LiveRoomPage" and
 * the given access name, then logs its event string.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

/**
 * Clicks in the live room page's shop dialogs.
 */
public class LiveEvents extends ClickStat {

	public LiveEvents(String access) {
		super("LiveRoomPage", access);
	}

	private static void sendEvent(String access) {
		LiveEvents event = new LiveEvents(access);
		EventLogger.logEvent(new BaseEvent(event.toEventString()));
	}

	/** 购买头饰 */
	public static void headgearBuy() {
		sendEvent("HeadgearBUY");
	}
}
