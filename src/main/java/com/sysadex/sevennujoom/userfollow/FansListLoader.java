/*
 * Listens for page-request events (code 3230) and fetches one page of the list type chosen at
 * construction for the requested user. It answers with a code 3231 event. The event carries the
 * parsed FollowListData and true when the response reports success, or false with null data on a
 * failed response or an error. Paging state comes in with each request rather than being kept by
 * this loader.
 */
package com.sysadex.sevennujoom.userfollow;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.optimize.bean.FansOrFollowBean;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.userfollow.event.FollowListEvent;
import com.sysadex.sevennujoom.userfollow.event.FollowListRequest;
import com.sysadex.sevennujoom.userfollow.parser.FollowListData;

import java.util.ArrayList;
import java.util.List;

public class FansListLoader implements EventListener{
    public List<FansOrFollowBean> fansList = new ArrayList<>();
    public int pageNo = 0;
    private EventSender eventSender;
    /**
     * A FollowerActivity list type, fixed for the loader's life, that UserFollowRequests uses to
     * choose the endpoint.
     */
    private int requestType;

    public FansListLoader(EventSender eventSender,int listType){
        this.eventSender = eventSender;
        this.requestType=listType;
    }



    @Override
    public void onEvent(ChatEvents.Event event) {
        switch (event.getCode()) {
            case 3230:
                requestPage((FollowListRequest) event);
                break;
            default:
                break;
        }

    }

    private void requestPage(FollowListRequest request){
        // The server page number is one above request.page, so request.page 0 fetches no=1.
        int pageNo = request.page + 1;

        // The first-flag argument is always 0 from this loader.
        UserFollowRequests.buildRequest(requestType, pageNo, 0L, request.userId).setParser(new FollowListData()).execute(new ModelCallback<FollowListData>() {
            @Override
            protected void onSuccess(FollowListData model) {
                // A response that parses but reports failure is sent the same way as a network
                // error, with null data, so listeners must check the success flag before reading
                // the data.
                if(model.isSuccess()){
                    eventSender.sendEvent(new FollowListEvent(3231,true,model));
                }else{
                    eventSender.sendEvent(new FollowListEvent(3231,false,null));
                }

            }

            @Override
            protected void onError() {
                eventSender.sendEvent(new FollowListEvent(3231,false,null));
            }
        });
    }
}
