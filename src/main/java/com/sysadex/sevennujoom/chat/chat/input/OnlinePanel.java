/*
 * Shows a horizontal list of waiting users and an online-user count for one room, and receives
 * events directly. A full user list recounts the online users, and codes 2704 and 2705 change the
 * count by one. Code 2215 starts a network fetch of the wait list, and code 2013 toggles the bar.
 * Tapping an item sends a NamedItemMessage with that user's id, and tapping the bar sends 2205.
 * The event path and the network path both write onlineCount, so whichever arrives last sets the
 * displayed number.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.events.ChatRoomPageEvents;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.adapter.OnlineWaitListAdapter;
import com.sysadex.sevennujoom.chat.chat.message.NamedItemMessage;
import com.sysadex.sevennujoom.chat.chat.message.SwitchMessage;
import com.sysadex.sevennujoom.chat.chat.roomlist.OnlineUserList;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.uibean.OnlineUser;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.OnlineWaitListParser;

public class OnlinePanel implements EventListener {

    private RecyclerView recyclerView;
    EventSender dispatcher;
    private OnlineWaitListAdapter adapter;
    private int roomId;
    private TextView onlineCountText;
    private LinearLayout onlineLayout;
    /**
     * Never left below zero, because the decrement path clamps it.
     */
    private int onlineCount = 0;
    /**
     * Starts from a resource value and is replaced by RoomStore.getMaxUser() on event 2208.
     */
    private int maxUsers;

    public OnlinePanel(View container, EventSender dispatcher, int roomId) {
        this.dispatcher = dispatcher;
        this.roomId = roomId;
        recyclerView = (RecyclerView) container.findViewById(R.id.recycler_view_online);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(container.getContext(), OrientationHelper.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new OnlineWaitListAdapter(102);
        adapter.setOnItemClickListener((user, position) -> {
            // Converts the tapped user's numeric id to a string and passes 0 together with the
            // dispatcher.
            NamedItemMessage namedItemMessage = new NamedItemMessage(String.valueOf(user.userId), 0, this.dispatcher);
            this.dispatcher.sendEvent(namedItemMessage);
        });
        recyclerView.setAdapter(adapter);

        onlineCountText = (TextView) container.findViewById(R.id.text_online_num);
        onlineLayout = (LinearLayout) container.findViewById(R.id.ll_chat_online);
        onlineLayout.setOnClickListener(new OnlineClickListener(this));
        maxUsers = container.getResources().getInteger(R.integer.chat_room_max_users);
    }

    final void onOnlineClick(View v) {
        ChatRoomPageEvents.clickUserList();
        dispatcher.sendEvent(ChatEvents.newEvent(2205));
    }

    public void loadOnlineUsers() {
        synchronized (new Object()) {
            // Requests the wait list for roomId with argument 2 and tag "fission_live". Only a
            // successful response reaches onOnlineUsersLoaded. onError does nothing, so a failed
            // request leaves the list and the count unchanged.
            ApiRequests.waitAreaList(roomId, 2).tag((Object) "fission_live")
                    .parser(new OnlineWaitListParser()).execute(new ModelCallback<OnlineWaitListParser>() {
                @Override
                protected void onError() {

                }

                @Override
                protected void onSuccess(OnlineWaitListParser data) {
                    onOnlineUsersLoaded(data);
                }
            });
            return;
        }
    }

    private void onOnlineUsersLoaded(OnlineWaitListParser data) {
        // The adapter always receives the list, even if it is null or empty. The count changes
        // only for sizes 1 to 19. For example, 25 entries are shown but the previous count stays.
        adapter.setData(data.waitList);
        if (data.waitList != null && data.waitList.size() > 0) {
            if (data.waitList.size() < 20) {
                onlineCount = data.waitList.size();
                updateCountText();
            }
        }
    }

    @Override
    public void onEvent(ChatEvents.Event e) {
        switch (e.getCode()) {
            case 2501:
                onUserListUpdated((OnlineUserList) e);
                break;
            case 2704:
                onlineCount++;
                updateCountText();
                break;
            case 2705:
                // Clamps at zero. For example, a leave event at count 0 gives -1, which is reset
                // to 0.
                onlineCount--;
                if (onlineCount <= 0) {
                    onlineCount = 0;
                }
                updateCountText();
                break;
            case 2215:
                loadOnlineUsers();
                break;
            case 2208:
                maxUsers = RoomStore.getMaxUser();
                updateCountText();
                break;
            case 2013:
                setPanelVisible((SwitchMessage) e);
                break;
            default:
                break;
        }
    }

    private void onUserListUpdated(OnlineUserList list) {
        // Recounts from zero and counts only users flagged isOnline. A list with no data shows 0.
        onlineCount = 0;
        if (list.hasData()) {
            for (OnlineUser user : list.getList()) {
                if (user.isOnline) {
                    onlineCount++;
                }
            }
            updateCountText();
        } else {
            updateCountText();
        }
    }

    private void updateCountText() {
        onlineCountText.setText(String.valueOf(onlineCount));
    }

    private void setPanelVisible(SwitchMessage message) {
        // An enabled message hides the bar, and a disabled one shows it. The visibility checks
        // skip calls that would not change anything.
        if (message.enabled && onlineLayout.getVisibility() == View.VISIBLE) {
            onlineLayout.setVisibility(View.GONE);
        } else if (!message.enabled && onlineLayout.getVisibility() != View.VISIBLE) {
            onlineLayout.setVisibility(View.VISIBLE);
        }
    }

}
