/*
 * Logs actions on the settings screen. Each public method passes one access name to
 * sendSettingsEvent, which creates a SettingsEvents instance tied to the page "SettingsPage", gets
 * its inherited event string and sends it wrapped in a BaseEvent to EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class SettingsEvents extends ClickStat {

	public SettingsEvents(String access) {
		super("SettingsPage", access);
	}

	/**
	 * A new instance is built on each call and dropped once its string is taken, so no state
	 * carries over between calls.
	 */
	private static void sendSettingsEvent(String access) {
		SettingsEvents event = new SettingsEvents(access);
		EventLogger.logEvent(new BaseEvent(event.toEventString()));
	}

	/** 进入重置密码页面 */
	public static void openResetPassword() {
		sendSettingsEvent("ResetPassword");
	}

	/** 点击Update检查更新 */
	public static void clickUpdate() {
		sendSettingsEvent("Update");
	}

	/** 进入About页面 */
	public static void openAbout() {
		sendSettingsEvent("About");
	}

	/** 进入反馈页面 */
	public static void openFeedback() {
		sendSettingsEvent("Feedback");
	}

	/** 进入help页面 */
	public static void openHelp() {
		sendSettingsEvent("Help");
	}

	/** 进入Language页面 */
	public static void openLanguage() {
		sendSettingsEvent("Language");
	}

	/** 点击退出登录 */
	public static void clickLogout() {
		sendSettingsEvent("Logout");
	}

}
