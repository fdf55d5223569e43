/*
 * Posts chat events to an Android Handler. Each event with a positive code becomes the obj of a
 * Message with what -1024, matching ChatEvents.EVENT_MESSAGE, and is handled on the handler's
 * thread in send order. A null handler or an invalid code is logged and the event dropped.
 */
package com.sysadex.sevennujoom.chat;

import android.os.Handler;
import android.os.Message;

import com.sysadex.sevennujoom.android.util.Logger;

/**
 * 事件管理器，非线程安全
 *
 */
public class EventSender {

	private short level = 2;
	protected Handler handler;

	public EventSender(Handler handler) {
		this.handler = handler;
	}

	public short getLevel() {
		return level;
	}

	public void setLevel(short level) {
		this.level = level;
	}

	public void sendEvent(ChatEvents.Event e) {
		if (handler == null) {
			Logger.error("EVENT_SENDER", "handler is null !! event id is " + e.getCode());
		} else if (!e.isValid()) {
			Logger.error("EVENT_SENDER", "event id can not less than 0 !! event id is " + e.getCode());
		} else {
			Message msg = handler.obtainMessage(-1024);
			msg.obj = e;
			handler.sendMessage(msg);
		}
	}

	public void send(ChatEvents.Event e) {
		sendEvent(e);
	}

	public Handler getHandler() {
		return handler;
	}
}
