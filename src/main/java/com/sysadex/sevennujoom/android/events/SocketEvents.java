/*
 * Logs socket connection events under the page name "Socket". Each method composes an access
 * string from a fixed prefix and runtime values: the server, the disconnect duration and cause, or
 * a value read from MyApplication.getLoginInfo. It then builds a SocketEvents instance and logs
 * its event string through EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class SocketEvents extends ClickStat {

	public SocketEvents(String access) {
		super("Socket", access);
	}

	/** 执行连接动作 */
	public static void reportConnected(String server) {
		// The server string is appended as given, so a null server yields "connected_null".
		String access = "connected_" + server;
		SocketEvents event = new SocketEvents(access);
		EventLogger.logEvent(new BaseEvent(event.toEventString()));
	}

	/** 断开连接 */
	public static void reportDisconnected(long dMilis, String cause) {
		// For example, dMilis 1500 and cause "timeout" give access "disconnected_1500_timeout".
		String access = "disconnected_" + dMilis + "_" + cause;
		SocketEvents event = new SocketEvents(access);
		EventLogger.logEvent(new BaseEvent(event.toEventString()));
	}

	/** 绑定loginkey */
	public static void reportBindLoginKey() {
		// The login-info value is read at the moment of the call and appended after
		// "bind_loginkey_".
		String access = "bind_loginkey_" + MyApplication.getLoginInfo(0);
		SocketEvents event = new SocketEvents(access);
		EventLogger.logEvent(new BaseEvent(event.toEventString()));
	}

	/** peasdk对象为空 */
	public static void reportPeaSdkNull() {
		String access = "pea_sdk_is_null" + MyApplication.getLoginInfo(0);
		SocketEvents event = new SocketEvents(access);
		EventLogger.logEvent(new BaseEvent(event.toEventString()));
	}
}
