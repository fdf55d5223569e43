/*
 * Controls a slide-in frame that lists mic speakers and applicants in a tabbed pager backed by
 * ChatPagerAdapter. ChatPanelController opens it on event 2201 and closes it on 2202, and its own
 * back button sends 2202. On opening, it adjusts the tabs for the user's role and requests data
 * with a MicOrderMessage. For roles other than ROLE_NONE it also sends a MicCountMessage. Results
 * arrive as SpeakUserList and ApplyUserList, and each result stops its refresh indicator whatever
 * the outcome.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.views.PagerSlidingTabStrip;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.adapter.ChatPagerAdapter;
import com.sysadex.sevennujoom.chat.chat.roomlist.ApplyUserList;
import com.sysadex.sevennujoom.chat.chat.roomlist.SpeakUserList;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.message.MicCountMessage;
import com.sysadex.sevennujoom.chat.message.MicOrderMessage;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class OnlineSlidePanel implements ChatPanelController.SlideListener {
    private View listFrame;
    private EventSender dispatcher;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    private ChatPagerAdapter pagerAdapter;
    private View topView;

    public OnlineSlidePanel(View container, EventSender dispatcher) {
        this.dispatcher = dispatcher;
        listFrame = container.findViewById(R.id.frame_slide_list);
        listFrame.findViewById(R.id.view_slide_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The dispatcher is reached through OnlineSlidePanel.this because `this` here is
                // the anonymous listener.
                OnlineSlidePanel.this.dispatcher.sendEvent(ChatEvents.newEvent(2202));
            }
        });
        topView = container.findViewById(R.id.ll_top_view);
        pager = (ViewPager) container.findViewById(R.id.pager_slide_online);
        pagerAdapter = new ChatPagerAdapter(container.getContext(), this.dispatcher);
        pager.setAdapter(pagerAdapter);
        tabStrip = (PagerSlidingTabStrip) container.findViewById(R.id.tab_chat_slide_online);
        tabStrip.setViewPager(pager);
    }

    public void onSpeakListUpdated(SpeakUserList list) {
        if (list.hasData()) {
            pagerAdapter.setSpeakUsers(list.getList());
        } else if (!list.isNetworkError() && !list.isSuccess()) {
            list.getErrorCode();
        }
        // Stops refreshing even when the list is empty or the request failed, so the indicator
        // never stays spinning.
        pagerAdapter.stopSpeakRefreshing();
    }

    public void onApplyListUpdated(ApplyUserList list) {
        if (list.hasData()) {
            pagerAdapter.setApplyUsers(list.getList());
        } else if (!list.isNetworkError() && !list.isSuccess()) {
            list.getErrorCode();
        }
        pagerAdapter.stopApplyRefreshing();
    }

    public void setPanelShown(boolean show) {
        if (show) {
            AnimUtil.slideIn(listFrame.getContext(), listFrame);
            // The role-based tab layout is applied before the data requests are sent.
            onPageSelected(RoomStore.getAdminType());
            // ROLE_NONE requests only the order. Every other role, including roles that are
            // neither owner nor admin, also requests the count.
            if (RoomStore.getAdminType() == RoomStore.ROLE_NONE) {
                dispatcher.sendEvent(new MicOrderMessage(0));
            } else {
                dispatcher.sendEvent(new MicCountMessage(0));
                dispatcher.sendEvent(new MicOrderMessage(0));
            }
        } else {
            AnimUtil.slideOut(listFrame.getContext(), listFrame);
        }
    }

    public void setListVisible(boolean visible) {
        if (visible) {
            listFrame.setVisibility(View.VISIBLE);
        } else {
            listFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The position is ignored, and the role is read from RoomStore. Without owner or admin
        // rights, the tab strip is hidden and the top view gets card elevation. With those rights,
        // the tabs show and the elevation is 0.
        if (!isSlideEnabled()) {
            tabStrip.setVisibility(View.GONE);
            ViewCompat.setElevation(topView, topView.getResources().getDimension(R.dimen.card_elevation));
        } else {
            tabStrip.setVisibility(View.VISIBLE);
            ViewCompat.setElevation(topView, 0f);
        }
        // Both the pager adapter and the tab strip are notified, so they redraw for the current
        // role.
        pagerAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
    }

    private boolean isSlideEnabled() {
        // Only the room owner and room admins see the tabs.
        return RoomStore.getAdminType() == RoomStore.ROLE_OWNER || RoomStore.getAdminType() == RoomStore.ROLE_ROOM_ADMIN;
    }

}
