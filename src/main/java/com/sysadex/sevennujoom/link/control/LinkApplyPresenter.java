/*
 * Turns four link chat events (codes 3802, 3804, 3808 and 3809) into asynchronous server requests:
 * apply to link, cancel an application, accept an invite, and refuse an invite. It also loads a
 * room's apply list on request. Results come back in ModelCallback onSuccess or onError and are
 * passed on as new events through the EventSender given at construction, which is the only state
 * the presenter keeps. Accept failures show a toast instead of an event, and refusals are only
 * logged.
 */
package com.sysadex.sevennujoom.link.control;

import com.sysadex.haahi.R;
import com.sysadex.debug.DebugLog;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.link.event.LinkAcceptMessage;
import com.sysadex.sevennujoom.link.event.LinkPositionMessage;
import com.sysadex.sevennujoom.link.event.LinkSeatMessage;
import com.sysadex.sevennujoom.link.event.LinkSlotMessage;
import com.sysadex.sevennujoom.link.event.LinkStateMessage;
import com.sysadex.sevennujoom.link.event.LinkTargetMessage;
import com.sysadex.sevennujoom.link.event.LinkUserIdMessage;
import com.sysadex.sevennujoom.link.event.LinkUserListMessage;
import com.sysadex.sevennujoom.link.response.LinkApplyListResponse;
import com.sysadex.sevennujoom.link.response.LinkTargetResponse;
import com.sysadex.sevennujoom.link.model.LinkUser;
import com.sysadex.sevennujoom.link.jsonbean.LinkApplyInfo;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.EnterRoomParser;

import java.util.ArrayList;
import java.util.List;

public class LinkApplyPresenter implements EventListener
{
    private static final String TAG = LinkApplyPresenter.class.getSimpleName();
    /**
     * Receives every result event; it is used without a null check, so it must be non-null before
     * any callback fires.
     */
    private EventSender view;

    public LinkApplyPresenter(EventSender view)
    {
        this.view = view;
    }

    /**
     * Only a response code of 0 produces an event: other codes and network errors send nothing, so
     * listeners keep whatever list they last had.
     */
    public void loadApplyList(int roomId)
    {
        ApiRequests.applyList(String.valueOf(roomId)).setParser(new LinkApplyListResponse()).enqueue(new ModelCallback<LinkApplyListResponse>()
        {

            @Override
            protected void onSuccess(LinkApplyListResponse response)
            {
                if (response.code == 0)
                {
                    if (response.applyList != null && response.applyList.size() > 0)
                    {
                        // Becomes true when any copied applicant's id equals the logged-in user's
                        // id from getLoginInfo(1); once true it stays true for the rest of the
                        // loop.
                        boolean contain = false;
                        // 最多取前5个申请者
                        int count = response.applyList.size() > 5 ? 5 : response.applyList.size();
                        List<LinkUser> list = new ArrayList<>();
                        // With 8 applicants count is 5 and indexes 0 to 4 are copied; with 3
                        // applicants all three are copied. Applicants past the cap are not checked
                        // for the logged-in user either.
                        for (int index = 0; index < count; index++)
                        {
                            LinkApplyInfo info = response.applyList.get(index);
                            LinkUser user = new LinkUser();
                            // The numeric id is turned into a string so it can be compared with
                            // the login info string; only the id and head picture are carried
                            // over.
                            user.userId = String.valueOf(info.userId);
                            user.headPic = info.headPic;
                            list.add(user);
                            contain = MyApplication.getLoginInfo(1).equals(user.userId) ? true : contain;
                        }
                        view.sendEvent(new LinkUserListMessage(list,contain));
                    }else {
                        // A null or empty list is reported through the one-argument constructor
                        // with null, so listeners can clear their display.
                        view.sendEvent(new LinkUserListMessage(null));
                    }
                }
            }

            @Override
            protected void onError()
            {

            }
        });
    }

    /**
     * Sends a LinkUserIdMessage holding the server's response code on success, or -1 when the
     * request itself fails, so listeners tell the cases apart by that number alone.
     */
    public void applyLink(int roomId,int type)
    {
        if(DebugLog.enabled)
        {
            DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","applyLink roomId,type:"+roomId+","+type);
        }
        ApiRequests.applyJoin(roomId,type).setParser(new EnterRoomParser()).enqueue(new ModelCallback<EnterRoomParser>()
        {
            @Override
            protected void onSuccess(EnterRoomParser response)
            {
                if(DebugLog.enabled)
                {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","applyLink code:"+response.code);
                }
                view.sendEvent(new LinkUserIdMessage(response.code));
            }

            @Override
            protected void onError()
            {
                if(DebugLog.enabled)
                {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","applyLink failed");
                }
                view.sendEvent(new LinkUserIdMessage(- 1));
            }
        });
    }

    /**
     * Follows the same pattern as applyLink, but reports through LinkAcceptMessage: the server
     * code on success, -1 on request failure.
     */
    public void endApplyLink(int roomId)
    {
        if(DebugLog.enabled)
        {
            DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","endApplyLink roomId:"+roomId);
        }
        ApiRequests.applyCancel(roomId).setParser(new EnterRoomParser()).enqueue(new ModelCallback<EnterRoomParser>()
        {
            @Override
            protected void onSuccess(EnterRoomParser response)
            {
                if(DebugLog.enabled)
                {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","endApplyLink code:"+response.code);
                }
                view.sendEvent(new LinkAcceptMessage(response.code));
            }

            @Override
            protected void onError()
            {
                if(DebugLog.enabled)
                {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","endApplyLink failed");
                }
                view.sendEvent(new LinkAcceptMessage(- 1));
            }
        });
    }

    /**
     * Only response code 0 produces an event. Any other code, or a failed request, shows the
     * request_failed toast and sends nothing.
     */
    public void acceptInviteLink(int roomId,int linkType)
    {
        if(DebugLog.enabled)
        {
            DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","acceptInviteLink roomId,linkType:"+roomId+","+linkType);
        }
        ApiRequests.inviteAccept(roomId,linkType).setParser(new LinkTargetResponse()).enqueue(new ModelCallback<LinkTargetResponse>()
        {
            @Override
            protected void onSuccess(LinkTargetResponse response)
            {
                if(DebugLog.enabled)
                {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","acceptInviteLink code:"+response.code);
                }
                if(response.code == 0)
                {
                    // roomId and linkType are the method's parameters captured by the callback;
                    // response.target is passed along with them.
                    view.sendEvent(new LinkStateMessage(1,roomId,1,linkType,response.target));
                }else{
                    if(DebugLog.enabled)
                    {
                        DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","user agree invite error!code:"+response.code);
                    }
                    ToastHelper.showSingleToastResource(R.string.request_failed);
                }
            }
            @Override
            protected void onError()
            {
                if(DebugLog.enabled)
                {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","user agree invite error!");
                }
                ToastHelper.showSingleToastResource(R.string.request_failed);
            }
        });
    }

    /**
     * The response is logged and nothing else happens: no event is sent and no toast is shown,
     * even on failure.
     */
    public void refuseInviteLink(int roomId)
    {
        if(DebugLog.enabled)
        {
            DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","acceptInviteLink roomId,"+roomId);
        }
        ApiRequests.inviteRefuse(roomId).setParser(new EnterRoomParser()).enqueue(new ModelCallback<EnterRoomParser>()
        {
            @Override
            protected void onSuccess(EnterRoomParser response)
            {
                if(DebugLog.enabled)
                {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","refuseInviteLink code:"+response.code);
                }
            }

            @Override
            protected void onError()
            {
                if(DebugLog.enabled)
                {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK","refuseInviteLink failed");
                }
            }
        });
    }

    /**
     * Events with any other code are ignored. Each cast assumes that an event with that code is
     * that message class; any other class would throw ClassCastException.
     */
    @Override
    public void onEvent(ChatEvents.Event e)
    {
        switch(e.getCode())
        {
            case 3802:
                LinkSlotMessage applyMsg = (LinkSlotMessage) e;
                // The message's slotIndex becomes the room id and its state becomes the link type
                // for the request.
                applyLink(applyMsg.slotIndex,applyMsg.state);
                break;
            case 3804:
                LinkTargetMessage cancelMsg = (LinkTargetMessage) e;
                // The targetId field is used as the room id to cancel.
                endApplyLink(cancelMsg.targetId);
                break;
            case 3808:
                LinkPositionMessage positionMsg = (LinkPositionMessage) e;
                // flag is passed as the room id and position as the link type.
                acceptInviteLink(positionMsg.flag,positionMsg.position);
                break;
            case 3809:
                LinkSeatMessage refuseMsg = (LinkSeatMessage) e;
                // The seat field is used as the room id to refuse.
                refuseInviteLink(refuseMsg.seat);
                break;
        }
    }
}
