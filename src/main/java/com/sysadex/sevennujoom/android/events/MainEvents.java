/*
 * Logs navigation and tab events on the main screen. Simple taps go through sendMainEvent, which
 * builds a MainEvents bound to "MainPage" and logs its inherited event string. Tab, banner and
 * chat-room events instead build multi-part keys directly with ClickStat.buildKey, and
 * showMainPage logs an open-type key. No state is shared between calls.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;
import com.sysadex.sevennujoom.android.tracking.base.OpenStat;

public class MainEvents extends ClickStat {

	public MainEvents(String access) {
		super("MainPage", access);
	}

	/**
	 * Creates one instance per call only to render the event string; nothing is kept.
	 */
	private static void sendMainEvent(String access) {
		MainEvents event = new MainEvents(access);
		EventLogger.logEvent(new BaseEvent(event.toEventString()));
	}

	public static void openUserCenter() {
		sendMainEvent("UserCenter");
	}

	public static void openMessages() {
		sendMainEvent("Messages");
	}

	public static void openSearch() {
		sendMainEvent("Search");
	}

	public static void openLive() {
		sendMainEvent("Live");
	}

	public static void openChat() {
		sendMainEvent("Chat");
	}

	public static void openExplore() {
		sendMainEvent("Explore");
	}

	/** 点击Tab-个人中心 */
	public static void openUserCenterTab() {
		// Sends the same access value as openUserCenter, so the two calls produce the same event.
		sendMainEvent("UserCenter");
	}

	/** 点击Tab-快捷功能 */
	public static void openShortcut() {
		sendMainEvent("Shortcut");
	}

	/** 点击Tab-开始直播 */
	public static void openGoLive() {
		sendMainEvent("GoLive");
	}

	/** 点击Tab-录视频 */
	public static void openRecordVideo() {
		sendMainEvent("RecordVideo");
	}

	/** 点击Tab-我的直播间 */
	public static void openMyRoom() {
		sendMainEvent("MyRoom");
	}

	/** 点击直播TAB */
	public static void clickLiveTab(String id) {
		// The tab id is used as given, without the "Tab" prefix that clickLiveBanner and
		// clickLiveRoomTab add; for example, id "7" gives the parts MainPage, TabLive, 7.
		String key = ClickStat.buildKey("MainPage", "TabLive", id);
		EventLogger.logEvent(new BaseEvent(key));
	}

	/** 点击直播Banner */
	public static void clickLiveBanner(String id, String bannerId) {
		// For example, id "7" and bannerId "3" give the parts MainPage, TabLive, Tab7, Banner3.
		String key = ClickStat.buildKey("MainPage", "TabLive", "Tab" + id, "Banner" + bannerId);
		EventLogger.logEvent(new BaseEvent(key));
	}

	/** 点击视频Banner */
	public static void clickVideoBanner(String id) {
		String key = ClickStat.buildKey("MainPage", "TabVideo", "TabExplore", "Banner" + id);
		EventLogger.logEvent(new BaseEvent(key));
	}

	/** 从直播TAB进入直播间 */
	public static void clickLiveRoomTab(String id) {
		String key = ClickStat.buildKey("MainPage", "TabLive", "Tab" + id, "JoinLiveRoom");
		EventLogger.logEvent(new BaseEvent(key));
	}

	/** 点击默认Tab-100 */
	public static void clickLiveTabDefault() {
		// Passes the literal "-100" in the tab-id position that clickLiveTab fills from its
		// argument.
		String key = ClickStat.buildKey("MainPage", "TabLive", "-100");
		EventLogger.logEvent(new BaseEvent(key));
	}

	/** 创建聊天聊天室(聊天tab页点击创建聊天室按钮) */
	public static void createChatRoom() {
		// Both chat-room events share the fixed tab part "Tab-100" and differ only in their last
		// part.
		String key = ClickStat.buildKey("MainPage", "TabLive", "Tab-100", "CreateChatRoom");
		EventLogger.logEvent(new BaseEvent(key));
	}

	/** 加入聊天室(聊天tab页) */
	public static void joinChatRoom() {
		String key = ClickStat.buildKey("MainPage", "TabLive", "Tab-100", "JoinChatRoom");
		EventLogger.logEvent(new BaseEvent(key));
	}

	/** 显示主界面 */
	public static void showMainPage() {
		EventLogger.logEvent(new BaseEvent(OpenStat.buildKey("MainPage")));
	}
}
