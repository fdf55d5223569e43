/*
 * The live tab of the main screen. It builds its presenter, message handler and sender only once
 * the view exists, and every later callback checks for null so that calls before onViewCreated do
 * nothing. Visibility changes are passed on to the presenter, and the message dot is passed on as
 * a bus event.
 */
package com.sysadex.sevennujoom.home.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.fragments.BaseEventFragment;
import com.sysadex.sevennujoom.chat.ChatTextMessage;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.home.MsgDotListener;
import com.sysadex.sevennujoom.home.live.presenter.LiveMessageHandler;
import com.sysadex.sevennujoom.home.live.presenter.LiveTabPresenter;

/**
 * The live tab of the main screen: the tag tab strip of LiveTabPresenter over its own event bus.
 * Each resume asks for the tags again (3100), LiveMessageHandler loads them and the presenter
 * builds the pages from the answer (3101).
 */
public class LiveFragment extends BaseEventFragment implements MsgDotListener {

    private EventSender eventSender;
    private LiveTabPresenter presenter;
    private LiveMessageHandler messageHandler;

    public static LiveFragment newInstance() {
        return new LiveFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_live, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The sender wraps this fragment's own bus, so the presenter and handler only hear events
        // from this fragment's bus, not from other screens.
        eventSender = new EventSender(eventBus);
        presenter = new LiveTabPresenter(getActivity(), eventSender, view);
        messageHandler = new LiveMessageHandler(getActivity(), eventSender);
        // Registering both listeners on the bus lets the presenter's tag request reach the
        // handler, and the handler's answer come back to the presenter.
        addEventListeners(presenter, messageHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment can be hidden or shown before onViewCreated has run, and then there is no
        // presenter yet.
        if (presenter == null) {
            return;
        }
        if (hidden) {
            presenter.onHide();
        } else {
            // When the tab is shown again, the presenter's tag pages are refreshed right after it
            // is told it is visible.
            presenter.onShow();
            presenter.refreshTagFragments();
        }
    }

    /**
     * Drives the related tab's video dot.
     */
    public void setLiveVisible(boolean visible) {
        if (presenter != null) {
            presenter.setVisibleState(visible);
        }
    }

    @Override
    public void setMsgDotVisible(boolean visible, boolean newFollows, boolean stroke) {
        // Only the visible flag is used. newFollows and stroke are ignored, and the event carries
        // 1 for visible and 0 otherwise.
        if (eventSender != null) {
            eventSender.sendEvent(new ChatTextMessage(3114, visible ? 1 : 0));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is released when the fragment is destroyed, not when its view goes away.
        if (messageHandler != null) {
            messageHandler.release();
        }
    }
}
