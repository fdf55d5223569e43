/*
 * Listens for chat events and, on code 3100, starts a LiveTagsLoader built on the same
 * EventSender. The loaded tags therefore come back through that sender as a TagListEvent. Every
 * other code is ignored, and release does nothing.
 */
package com.sysadex.sevennujoom.home.live.presenter;

import android.content.Context;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;

public class LiveMessageHandler implements EventListener {

	private static final String TAG = LiveMessageHandler.class.getSimpleName();

	private EventSender chatListener;
	private LiveTagsLoader tagLoader;

	String label;
	private Context context;

	public LiveMessageHandler(Context context, EventSender chatListener) {
		this.context = context;
		this.chatListener = chatListener;
		this.tagLoader = new LiveTagsLoader(chatListener);
	}

	public void release() {
		// Do Nothing
	}

	@Override
	public void onEvent(ChatEvents.Event event) {
		int code = event.getCode();
		switch (code) {
		case 3100:
			this.stopLoading();
			break;
		}
	}

	private void stopLoading() {
		if (this.tagLoader != null) {
			this.tagLoader.load();
		}
	}

}
