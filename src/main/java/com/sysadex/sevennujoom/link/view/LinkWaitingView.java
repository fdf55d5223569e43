/*
 * Shows the host a pull-to-refresh list of link applicants that the adapter reads from the shared
 * applicants list. loadApplicants, addApplicant and removeApplicant each change that list and then
 * call updateList, which redraws the rows, stops the refresh spinner and toggles the empty hint.
 * The constructor loads nothing, so the list stays empty until loadApplicants runs or the user
 * pulls to refresh. Adapter callbacks pass row positions, which index into the same list; accept
 * and refuse remove the applicant only when the server answers code 0.
 */
package com.sysadex.sevennujoom.link.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.HostLiveRoomPageEvents;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.link.adapter.LinkApplyAdapter;
import com.sysadex.sevennujoom.link.event.LinkStateMessage;
import com.sysadex.sevennujoom.link.jsonbean.LinkApplyInfo;
import com.sysadex.sevennujoom.link.response.LinkApplyListResponse;
import com.sysadex.sevennujoom.link.response.LinkApplyResultResponse;
import com.sysadex.sevennujoom.link.response.LinkCodeResponse;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The host's list of users waiting to link, the second page of LinkMicPopup. Accepting an
 * applicant confirms the apply and starts the host's side of the link; deleting refuses it.
 */
public class LinkWaitingView extends FrameLayout implements LinkApplyAdapter.LinkApplyListener {
    private SwipeRefreshLayout refreshLayout;
    private LinkApplyAdapter adapter;
    private View emptyLayout;
    private EventSender messageSender;
    /**
     * The adapter is built with this list and its callbacks pass positions into it, so it is
     * changed in place (clear, addAll, add, remove) and never reassigned.
     */
    ArrayList<LinkApplyInfo> applicants = new ArrayList<>();

    public LinkWaitingView(Context context, EventSender messageSender) {
        super(context);
        this.messageSender = messageSender;
        // Inflated without attaching, then added once through addView at the end of the
        // constructor.
        View rootView = LayoutInflater.from(context).inflate(R.layout.lian_mai_pop_list, this, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srf_refresh);
        refreshLayout.setColorSchemeColors(Color.parseColor("#0BC2C6"));
        // A pull runs the same server reload as loadApplicants.
        refreshLayout.setOnRefreshListener(this::loadApplicants);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LinkApplyAdapter(context, applicants);
        adapter.setListener(this);
        // Accepting is allowed from the start; setLinkable switches it later.
        adapter.setInviteEnabled(true);
        recyclerView.setAdapter(adapter);

        emptyLayout = rootView.findViewById(R.id.ll_empty);
        ((TextView) rootView.findViewById(R.id.tv_empty)).setText(R.string.link_waiting_none);
        addView(rootView);
    }

    public void loadApplicants() {
        User user = MyApplication.getCurrentUser();
        if (user == null) {
            return;
        }
        // Uses the host room id when it is nonzero, otherwise the surfing value: hostRoomId 123
        // sends "123", hostRoomId 0 sends getSurfing().
        String roomId = user.getHostRoomId() == 0 ? user.getSurfing() : String.valueOf(user.getHostRoomId());
        ApiRequests.applyList(roomId).setTag("Link").setModel(new LinkApplyListResponse()).execute(new ModelCallback<LinkApplyListResponse>() {
            @Override
            protected void onSuccess(LinkApplyListResponse response) {
                // A nonzero code keeps the old entries; a null applyList leaves the list empty.
                // updateList runs in every case so the spinner stops.
                if (response.code == 0) {
                    applicants.clear();
                    if (response.applyList != null) {
                        applicants.addAll(response.applyList);
                    }
                }
                updateList();
            }

            @Override
            protected void onError() {
                // On failure the current entries stay and the spinner still stops.
                ToastHelper.showSingleToastResource(R.string.load_message_error);
                updateList();
            }
        });
    }

    private void updateList() {
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        // The empty hint shows only when no applicant is listed.
        emptyLayout.setVisibility(applicants.size() > 0 ? GONE : VISIBLE);
    }

    /**
     * An applicant already listed is not added twice.
     */
    public void addApplicant(LinkApplyInfo info) {
        // Matches on userId; a duplicate returns early without redrawing.
        for (LinkApplyInfo exist : applicants) {
            if (exist.userId == info.userId) {
                return;
            }
        }
        applicants.add(info);
        updateList();
    }

    public void removeApplicant(int userId) {
        // Removing through the iterator deletes every entry with this userId during the loop.
        // updateList runs even when nothing matched.
        Iterator<LinkApplyInfo> it = applicants.iterator();
        while (it.hasNext()) {
            if (it.next().userId == userId) {
                it.remove();
            }
        }
        updateList();
    }

    public void setLinkable(boolean enabled) {
        adapter.setInviteEnabled(enabled);
    }

    @Override
    public void onInvite(int position) {
        HostLiveRoomPageEvents.clickAccept();
        // Captured before the request so the answer removes by userId rather than by position,
        // which may point elsewhere once the list has changed.
        final LinkApplyInfo info = applicants.get(position);
        ApiRequests.applyConfirm(info.userId).setModel(new LinkApplyResultResponse()).execute(new ModelCallback<LinkApplyResultResponse>() {
            @Override
            protected void onSuccess(LinkApplyResultResponse response) {
                if (response.code == 0) {
                    removeApplicant(info.userId);
                    // The host's side of the link starts as it does for an accepted invite.
                    messageSender.sendEvent(new LinkStateMessage(1, 0));
                } else {
                    // On a nonzero code the applicant stays listed.
                    ToastHelper.showSingleToastResource(R.string.request_failed);
                }
            }

            @Override
            protected void onError() {
                ToastHelper.showSingleToastResource(R.string.request_failed);
            }
        });
    }

    @Override
    public void onDelete(int position) {
        HostLiveRoomPageEvents.clickDelete();
        LiveRoomEvents.applyRefuse();
        // Read before the request, as in onInvite.
        final LinkApplyInfo info = applicants.get(position);
        ApiRequests.applyRefuse(info.userId).setModel(new LinkCodeResponse()).execute(new ModelCallback<LinkCodeResponse>() {
            @Override
            protected void onSuccess(LinkCodeResponse response) {
                if (response.code == 0) {
                    removeApplicant(info.userId);
                } else {
                    ToastHelper.showSingleToastResource(R.string.request_failed);
                }
            }

            @Override
            protected void onError() {
                ToastHelper.showSingleToastResource(R.string.request_failed);
            }
        });
    }

    @Override
    public void onItemSelected(int position) {
        HostLiveRoomPageEvents.clickWaitingListUserCard();
        // The card and the popup dismissal need the LiveShow host; any other context only records
        // the click.
        if (getContext() instanceof LiveShow) {
            LinkApplyInfo info = applicants.get(position);
            RoomUser roomUser = new RoomUser();
            roomUser.setUserId(String.valueOf(info.userId));
            roomUser.setHeadPic(info.headPic);
            roomUser.setUserName(info.name);
            ((LiveShow) getContext()).showUserCard(null, roomUser, true);
            ((LiveShow) getContext()).linkMicManager.linkView.dismiss();
        }
    }
}
