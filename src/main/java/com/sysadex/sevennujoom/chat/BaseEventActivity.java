package com.sysadex.sevennujoom.chat;

import android.os.Message;

import com.sysadex.sevennujoom.android.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that carries an event bus: events posted by an EventSender on this activity's handler
 * (what == ChatEvents.EVENT_MESSAGE) reach every registered listener, in registration order.
 */
public class BaseEventActivity extends BaseActivity {

	private final List<EventListener> eventListeners = new ArrayList<EventListener>();

	/**
	 * Sender on this activity's handler, for screens that do not build their own.
	 */
	protected EventSender mEventSender = new EventSender(handler);

	public void registerEventListeners(EventListener... listeners) {
		for (EventListener listener : listeners) {
			if (listener != null && !eventListeners.contains(listener)) {
				eventListeners.add(listener);
			}
		}
	}

	public void registerListeners(EventListener... listeners) {
		registerEventListeners(listeners);
	}

	public void registerEventHandlers(EventListener... listeners) {
		registerEventListeners(listeners);
	}

	public void addEventListeners(EventListener... listeners) {
		registerEventListeners(listeners);
	}

	@Override
	protected void handlerMsg(Message msg) {
		super.handlerMsg(msg);
		if (msg.what == ChatEvents.EVENT_MESSAGE && msg.obj instanceof ChatEvents.Event) {
			ChatEvents.Event event = (ChatEvents.Event) msg.obj;
			// A copy, so listeners may register others while the event is handed on.
			for (EventListener listener : new ArrayList<EventListener>(eventListeners)) {
				listener.onEvent(event);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		eventListeners.clear();
	}
}
