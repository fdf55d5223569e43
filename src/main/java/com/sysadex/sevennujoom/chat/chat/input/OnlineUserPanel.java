/*
 * Shows the room's online users in a drawer list and keeps it current through events. The
 * constructor sets up the recycler with an OnlineUserAdapter and sends a 2500 request. A 2501
 * reply replaces the list data, a 2507 event asks again, and the close view sends 2508.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.b.Checkable;
import com.sysadex.sevennujoom.chat.chat.adapter.OnlineUserAdapter;
import com.sysadex.sevennujoom.chat.chat.roomlist.OnlineUserList;
import com.sysadex.sevennujoom.chat.chat.uibean.OnlineUser;
import com.sysadex.sevennujoom.chat.widget.swiperefresh.FissionRecylerView2;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class OnlineUserPanel implements Checkable, EventListener {

    private FissionRecylerView2<OnlineUser> recycler;

    private EventSender sender;

    public OnlineUserPanel(View root, final EventSender sender, Activity activity, String guildId) {
        this.sender = sender;

        recycler = (FissionRecylerView2<OnlineUser>) root.findViewById(R.id.recycler_view);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(new OnlineUserAdapter(activity, sender, guildId));

        // The first request goes out as soon as the list exists; the list stays empty until a 2501
        // event arrives.
        requestOnlineUsers();

        root.findViewById(R.id.view_close_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                sender.sendEvent(ChatEvents.obtain(2508));
            }
        });

    }

    public void requestOnlineUsers() {
        sender.sendEvent(ChatEvents.obtain(2500));
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        switch (event.getCode()) {
            case 2501: {
                OnlineUserList list = (OnlineUserList)event;
                // Replaces the whole data set rather than appending to it.
                setOnlineUsers(list.getItems());
                break;
            }
            case 2507: {
                requestOnlineUsers();
                break;
            }
        }
    }

    public void setOnlineUsers(List<OnlineUser> users) {
        if (recycler != null) {
            recycler.setData(users);
        }
    }

    /**
     * Never consumes the back press, leaving it to the caller.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void onDrawerClosed() {
    }

    public static interface Listener {
        public void onSelect(int id);
    }

}
