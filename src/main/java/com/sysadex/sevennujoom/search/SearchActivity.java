/*
 * Search screen that connects two event listeners to one EventSender built on the activity's
 * handler, then sends event 3200. SearchEventHandler answers that event by loading the search
 * index, and SearchResultHandler takes the replies to the views.
 */
package com.sysadex.sevennujoom.search;

import android.os.Bundle;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventSender;

/**
 * 搜素页面
 */
public class SearchActivity extends BaseEventActivity {
    private SearchResultHandler resultHandler;
    private SearchEventHandler hotSearchHandler;
    private EventSender chatDispatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search2);

        // Both handlers share this sender, so requests and replies go over the same channel. The
        // listeners are registered before 3200 is sent, so they are in place when it is
        // dispatched.
        chatDispatcher=new EventSender(handler);
        resultHandler=new SearchResultHandler(this,chatDispatcher);
        hotSearchHandler=new SearchEventHandler(chatDispatcher);
        registerListeners(resultHandler,hotSearchHandler);

        chatDispatcher.sendEvent(ChatEvents.obtain(3200));
    }
}
