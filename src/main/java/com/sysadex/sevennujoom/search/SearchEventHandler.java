/*
 * Turns search events into network calls and posts each outcome back as an event on the shared
 * dispatcher. Code 3200 loads the search index and code 3202 runs a keyword search; other codes
 * are ignored. Replies go out as SearchResultMessage or SearchListMessage, and a failure carries
 * -1.
 */
package com.sysadex.sevennujoom.search;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.search.message.SearchKeywordMessage;
import com.sysadex.sevennujoom.search.message.SearchListMessage;
import com.sysadex.sevennujoom.search.message.SearchResultMessage;
import com.sysadex.sevennujoom.search.parser.SearchResponseParser;
import com.sysadex.sevennujoom.search.parser.SearchTypedResponseParser;

public class SearchEventHandler implements EventListener {

    private EventSender dispatcher;

    public SearchEventHandler(EventSender dispatcher){
        this.dispatcher=dispatcher;
    }

    @Override
    public void onEvent(ChatEvents.Event event) {

        switch (event.getCode()){
            case 3200:
                loadSearchIndex();
                break;

            case 3202:
                performSearch((SearchKeywordMessage)event);
                break;
        }
    }

    /**
     * On success, passes the parser's code and its users, music and topics on. On error, sends a
     * message built with -1 alone, which SearchResultHandler shows as a failure because it accepts
     * only code 0.
     */
    private void loadSearchIndex(){
        SearchRequests.buildSearchIndexRequest().parser(new SearchResponseParser()).execute(new ModelCallback<SearchResponseParser>(){
            @Override
            protected void onSuccess(SearchResponseParser model) {
                SearchResultMessage msg = new SearchResultMessage(model.code, model.users,
                        model.music, model.topics);
                dispatcher.sendEvent(msg);
            }

            @Override
            protected void onError() {
                SearchResultMessage msg = new SearchResultMessage(-1);
                dispatcher.sendEvent(msg);
            }
        });
    }

    /**
     * kind, page and keyword are copied into finals so the callbacks can attach them to the reply.
     * kind also chooses the endpoint and the parser.
     */
    private void performSearch(SearchKeywordMessage keywordMessage){
        final short kind=keywordMessage.kind;
        final int page=keywordMessage.page;
        final String keyword=keywordMessage.keyword;

        SearchRequests.buildUserSearchRequest(kind,keywordMessage.page,keywordMessage.keyword).parser(new SearchTypedResponseParser(kind)).execute(new ModelCallback<SearchTypedResponseParser>(){
            @Override
            protected void onSuccess(SearchTypedResponseParser model) {
                SearchListMessage msg = new SearchListMessage(model.users, model.music,
                        model.topics, model.audioRooms);
                msg.kind = kind;
                msg.keyword = keyword;
                msg.total = page;
                msg.page = model.code;
                dispatcher.sendEvent(msg);
            }

            @Override
            protected void onError() {
                // The error reply still carries the kind, keyword and page, so the receiver can
                // tell which search failed.
                SearchListMessage msg = new SearchListMessage(kind, -1);
                msg.keyword = keyword;
                msg.total = page;
                dispatcher.sendEvent(msg);
            }
        });
    }
}
