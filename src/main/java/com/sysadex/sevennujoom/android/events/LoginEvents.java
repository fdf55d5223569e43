/*
 * Logs events from the login flow, the email and password screens and the loading screen. Screen
 * views go through OpenStat.buildKey and taps go through ClickStat.buildKey, each with a page
 * constant and an action name. The resulting key is wrapped in a BaseEvent and passed to
 * EventLogger. The class holds only constant page names and no changing state.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;
import com.sysadex.sevennujoom.android.tracking.base.OpenStat;

public class LoginEvents {

	/**
	 * These page-name constants are shared by the methods below, so every event from one screen
	 * carries the same page part.
	 */
	private final static String loginPage = "LoginPage";
	private final static String emailPage = "EmailPage";
	private final static String passPage = "PassPage";
	private final static String loadingPage = "LodingPage";

	/** app登录之前的事件 */
	public static void sendLoginEvent(String loginEvent) {
		// Any event name from the caller is logged under the login page as an open-type key,
		// unlike closeLogin and the click methods, which use ClickStat.
		EventLogger.logEvent(new BaseEvent(OpenStat.buildKey(loginPage, loginEvent)));
	}

	/** 点击关闭登录界面 */
	public static void closeLogin() {
		String key = ClickStat.buildKey(loginPage, "close");
		EventLogger.logEvent(new BaseEvent(key));
	}

	/**
	 * The login way is passed through unchecked, so each distinct value produces its own click key
	 * on the login page.
	 */
	public static void loginAction(String loginWay) {
		String key = ClickStat.buildKey(loginPage, loginWay);
		EventLogger.logEvent(new BaseEvent(key));
	}

	public static void clickEmailLogin() {
		String key = ClickStat.buildKey(loginPage, "Email");
		EventLogger.logEvent(new BaseEvent(key));
	}

	public static void clickEmailReturn() {
		String key = ClickStat.buildKey(emailPage, "Return");
		EventLogger.logEvent(new BaseEvent(key));
	}

	public static void clickEmailSignIn() {
		String key = ClickStat.buildKey(emailPage, "SignIn");
		EventLogger.logEvent(new BaseEvent(key));
	}

	public static void clickForgotPass() {
		String key = ClickStat.buildKey(emailPage, "ForgotPass");
		EventLogger.logEvent(new BaseEvent(key));
	}

	public static void clickPassReturn() {
		String key = ClickStat.buildKey(passPage, "Return");
		EventLogger.logEvent(new BaseEvent(key));
	}

	public static void clickPassSend() {
		String key = ClickStat.buildKey(passPage, "Send");
		EventLogger.logEvent(new BaseEvent(key));
	}

	public static void sendAppEvent() {
		// Only a page name is given here, with no action part, using the single-argument form of
		// OpenStat.buildKey.
		EventLogger.logEvent(new BaseEvent(OpenStat.buildKey("App")));
	}

	/** 显示loading界面 */
	public static void showLoadingPage() {
		// Logs the loading page view without an action; loadingLogin and loadingHome add an action
		// to the same page.
		EventLogger.logEvent(new BaseEvent(OpenStat.buildKey(loadingPage)));
	}

	/** 显示loading界面-登录 */
	public static void loadingLogin() {
		EventLogger.logEvent(new BaseEvent(OpenStat.buildKey(loadingPage, "Login")));
	}

	/** 显示loading界面-首页 */
	public static void loadingHome() {
		EventLogger.logEvent(new BaseEvent(OpenStat.buildKey(loadingPage, "Home")));
	}

}
