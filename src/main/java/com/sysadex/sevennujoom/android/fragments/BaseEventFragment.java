package com.sysadex.sevennujoom.android.fragments;

import android.os.Handler;
import android.os.Message;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that carries its own event bus, as BaseEventActivity does for activities: events that
 * an EventSender built on eventBus posts (what == ChatEvents.EVENT_MESSAGE) reach every listener
 * added with addEventListeners, in the order added.
 */
public class BaseEventFragment extends BaseFragment {

    private final List<EventListener> eventListeners = new ArrayList<EventListener>();

    protected Handler eventBus = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ChatEvents.EVENT_MESSAGE && msg.obj instanceof ChatEvents.Event) {
                ChatEvents.Event event = (ChatEvents.Event) msg.obj;
                for (EventListener listener : new ArrayList<EventListener>(eventListeners)) {
                    listener.onEvent(event);
                }
            }
        }
    };

    public void addEventListeners(EventListener... listeners) {
        for (EventListener listener : listeners) {
            if (listener != null && !eventListeners.contains(listener)) {
                eventListeners.add(listener);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.removeCallbacksAndMessages(null);
        eventListeners.clear();
    }
}
