/*
 * Receives search reply events and passes them to the two views it creates. Code 3201 brings the
 * index reply to the RecommendView, and 3203 brings keyword results to the SearchUsersPresenter.
 * Both views get the same dispatcher so they can send further events.
 */
package com.sysadex.sevennujoom.search;

import android.app.Activity;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.search.message.SearchListMessage;
import com.sysadex.sevennujoom.search.message.SearchResultMessage;
import com.sysadex.sevennujoom.search.view.RecommendView;
import com.sysadex.sevennujoom.search.view.SearchUsersPresenter;

public class SearchResultHandler implements EventListener {
    private SearchUsersPresenter usersPresenter;
    private RecommendView roomsPresenter;
    private EventSender chatDispatcher;


    public SearchResultHandler(Activity activity, EventSender dispatcher){
        chatDispatcher=dispatcher;
        usersPresenter=new SearchUsersPresenter(activity,dispatcher);
        roomsPresenter=new RecommendView(activity,dispatcher);
    }

    @Override
    public void onEvent(ChatEvents.Event event) {

        switch (event.getCode()){
            case 3201:
                handleUsersResult((SearchResultMessage)event);
                break;
            case 3203:
                handleRoomsResult((SearchListMessage)event);
                break;
        }
    }

    // 搜索入口
    private void handleUsersResult(SearchResultMessage msg){
        // Only code 0 fills the view; the -1 error reply or any other code shows the failed state.
        if (msg.code == 0){
            roomsPresenter.refreshData(msg.users, msg.topics, msg.music);
        }else{
            roomsPresenter.loadFailed();
        }
    }

    // 搜索关键字
    private void handleRoomsResult(SearchListMessage msg){
        // Here the page field decides the outcome: zero shows the results, and any other value
        // shows the error.
        if (msg.page == 0){
            usersPresenter.showResults(msg);
        }else{
            usersPresenter.showError(msg);
        }
    }

}
