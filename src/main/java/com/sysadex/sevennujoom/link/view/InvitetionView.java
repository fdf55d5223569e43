/*
 * Shows the users the host can invite to link in a swipe-to-refresh RecyclerView, with an empty
 * panel when there are none. loadInvites fetches the list for the current room. addInvitee,
 * removeInvitee and onInviteRefused edit inviteList in place from outside, and each change is
 * followed by notifyDataSetChanged on the InviteAdapter built on that list. An entry whose is
 * field equals 1 marks a pending invite, and updateList disables every invite button while any
 * such entry exists. onInvite confirms through LinkInviteTipDialog, sends the request, marks the
 * entry and reports to OnInviteListener; resetInvitingState later clears that mark.
 */
package com.sysadex.sevennujoom.link.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.debug.DebugLog;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.events.HostLiveRoomPageEvents;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.link.adapter.InviteAdapter;
import com.sysadex.sevennujoom.link.dialog.LinkInviteTipDialog;
import com.sysadex.sevennujoom.link.response.LinkInviteListResponse;
import com.sysadex.sevennujoom.link.response.LinkTimeResponse;
import com.sysadex.sevennujoom.link.jsonbean.LinkInviteInfo;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;

import java.util.ArrayList;
import java.util.Iterator;

public class InvitetionView extends FrameLayout implements InviteAdapter.InviteActionListener{
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private InviteAdapter adapter;
    /**
     * Passed to InviteAdapter at construction and never reassigned; loads and edits change its
     * contents instead.
     */
    ArrayList<LinkInviteInfo> inviteList = new ArrayList<>();
    private View rootView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    /**
     * The ui of the user most recently picked in onInvite. It is set before the request is sent,
     * so it changes even when the request fails, and resetInvitingState uses it to find the entry
     * to clear.
     */
    int invitedUserId;

    public InvitetionView(@NonNull Context context) {
        this(context, null);
    }

    public InvitetionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvitetionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Inflated without a parent and attached with addView at the end of initView.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.lian_mai_pop_list, null, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srf_refresh);
        refreshLayout.setColorSchemeColors(Color.parseColor("#0BC2C6"));
        // A pull-down reloads the list; updateList turns the spinner off again on success or
        // error.
        refreshLayout.setOnRefreshListener(this::loadInvites);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new InviteAdapter(getContext(), inviteList);
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
        emptyText.setText( getContext().getString(R.string.link_invite_none));

        addView(rootView);
    }

    /**
     * Does nothing when no user is signed in. The room id is the host room id as a string, for
     * example 0 gives getSurfing() and 1234 gives "1234".
     */
    public void loadInvites(){
        User currentUser = MyApplication.getCurrentUser();
        if (currentUser != null){

            String roomId = null;
            if (currentUser.getHostRoomId() == 0){
                roomId = currentUser.getSurfing();
            }else{
                roomId = String.valueOf(currentUser.getHostRoomId());
            }
            ApiRequests.getLinkInviteList(roomId).setTag("Link").setModel(new LinkInviteListResponse()).execute(new ModelCallback<LinkInviteListResponse>() {
                @Override
                protected void onSuccess(LinkInviteListResponse response) {
                    // The list is replaced only when code is 0 and inviteList is non-null;
                    // otherwise the old entries stay. updateList still runs so the refresh spinner
                    // stops.
                    if (response.code == 0){
                        if (response.inviteList != null){
                            inviteList.clear();
                            inviteList.addAll(response.inviteList);
                        }
                    }
                    updateList();
                }

                @Override
                protected void onError() {
                    // A failed load keeps the old entries but still runs updateList, so the
                    // spinner stops and the empty panel is re-evaluated.
                    ToastHelper.showSingleToastResource(R.string.load_message_error);
                    updateList();
                }
            });
        }
    }

    /**
     * Invites are re-enabled first and then disabled if any entry has is == 1. For example, three
     * entries with is values 0, 1, 0 disable invites for all three. This is also the only place
     * the empty panel is toggled.
     */
    private void updateList(){
        adapter.setInviteEnabled(true);
        for (LinkInviteInfo info : inviteList){
            if (info.is == 1){
                adapter.setInviteEnabled(false);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        if (inviteList.size() > 0){
            emptyLayout.setVisibility(GONE);
        }else{
            emptyLayout.setVisibility(VISIBLE);
        }
    }
    @Override
    public void onItemSelected(int position) {
        // The click is logged for any context, but the card only opens when the view sits inside a
        // LiveShow. The card is built from the entry's ui, hp and na, and the link popup is
        // dismissed after it opens.
        HostLiveRoomPageEvents.clickInvitationListUserCard();
        Context context = getContext();
        if (context instanceof  LiveShow){
            LinkInviteInfo selectUser = inviteList.get(position);

            RoomUser roomUser = new RoomUser();
            roomUser.setUserId(String.valueOf(selectUser.ui));
            roomUser.setHeadPic(selectUser.hp);
            roomUser.setUserName(selectUser.na);
            ((LiveShow)context).showUserCard(null, roomUser,true);
            ((LiveShow)context).linkMicManager.linkView.dismiss();
        }
    }

    public void addInvitee(LinkInviteInfo user){
        // Skips the logged-in user, compared as a string against getLoginInfo(1). It also skips
        // any ui already listed, and returns before updateList in both cases.
        if (!TextUtils.equals(MyApplication.getLoginInfo(1), String.valueOf(user.ui))){
            for (LinkInviteInfo exist : inviteList){
                if (exist.ui == user.ui){
                    return;
                }
            }
            inviteList.add(user);
            updateList();
        }
    }

    public void removeInvitee(int uid){
        // Iterator.remove is used because removing inside a for-each would throw
        // ConcurrentModificationException. Every entry with that ui is dropped, and updateList
        // runs even when none matched.
        Iterator<LinkInviteInfo> it = this.inviteList.iterator();
        while (it.hasNext()){
            LinkInviteInfo user = it.next();
            if (user.ui == uid){
                it.remove();
            }
        }
        updateList();
    }

    @Override
    public void onInvite(int position) {
        HostLiveRoomPageEvents.clickLink();
        // The request is sent only when the dialog's confirm callback runs, and it reads
        // inviteList at the position captured when the button was clicked.
        LinkInviteTipDialog tipDialog = new LinkInviteTipDialog(getContext(), ()->{
            User currentUser = MyApplication.getCurrentUser();
            if (currentUser != null){
                LinkInviteInfo inviteUser = inviteList.get(position);
                invitedUserId = inviteUser.ui;

                String roomId = null;
                if (currentUser.getHostRoomId() == 0){
                    roomId = currentUser.getSurfing();
                }else{
                    roomId = String.valueOf(currentUser.getHostRoomId());
                }

                if (DebugLog.enabled) {
                    DebugLog.getInstance().log("lianmai", "HOST_AUDIENCE_LINK", "host invite userid:" + inviteUser.ui);
                }

                ApiRequests.inviteSend(roomId, inviteUser.ui).setModel(new LinkTimeResponse()).execute(new ModelCallback<LinkTimeResponse>() {
                    @Override
                    protected void onSuccess(LinkTimeResponse response) {
                        if (DebugLog.enabled) {
                            DebugLog.getInstance().log("lianmai", "HOST_AUDIENCE_LINK", "host invite userid,resultcode:" + inviteUser.ui+ "," + response.code);
                        }

                        // Code 0 marks the entry as pending, disables all invite buttons and
                        // notifies the listener. Code 69105 gets its own toast, and any other code
                        // gets the generic failure toast without changing the list.
                        switch (response.code){
                            case 0:
                                inviteUser.is = 1;
                                adapter.setInviteEnabled(false);
                                adapter.notifyDataSetChanged();
                                if (inviteListener != null){
                                    inviteListener.onInvited();
                                }
                                break;
                            case 69105:
                                ToastHelper.showSingleToastResource(R.string.linking_cannot_connect);
                                break;
                                default:
                                    ToastHelper.showSingleToastResource(R.string.request_failed);
                        }
                    }

                    @Override
                    protected void onError() {
                        if (DebugLog.enabled) {
                            DebugLog.getInstance().log("lianmai", "HOST_AUDIENCE_LINK", "host invite userid,result failed:" + inviteUser.ui);
                        }
                        ToastHelper.showSingleToastResource(R.string.request_failed);
                    }
                });
            }
        });
        tipDialog.show();
    }

    /**
     * Sets only the adapter flag and leaves the entries' is values alone, so the next updateList
     * recomputes the flag from them.
     */
    public void setLinkable(boolean enabled){
        adapter.setInviteEnabled(enabled);
    }

    /**
     * Returns silently when the context is not a LiveShow, because the failed cast is caught. The
     * work is posted to the UI thread, so callers on other threads can use it. Only the first
     * entry matching invitedUserId with is == 1 is cleared, but invites are re-enabled regardless.
     */
    public void resetInvitingState(){

        LiveShow liveShow;
        try{
            liveShow = (LiveShow)getContext();
        }catch (Exception e){
            return;
        }
        liveShow.runOnUiThread(() -> {
            for (LinkInviteInfo user : inviteList){
                if (user.ui == invitedUserId && user.is == 1){
                    user.is = 0;
                    break;
                }
            }

            adapter.setInviteEnabled(true);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Clears is only on the first entry with this ui. Unlike resetInvitingState, it leaves the
     * adapter's enabled flag unchanged.
     */
    public void onInviteRefused(int uid){
        for (LinkInviteInfo user : inviteList){
            if (user.ui == uid){
                user.is = 0;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Called only after inviteSend returns code 0.
     */
    public interface OnInviteListener{
        void onInvited();
    }

    OnInviteListener inviteListener;

    public void setOnInviteListener(OnInviteListener listener){
        this.inviteListener = listener;
    }

}
