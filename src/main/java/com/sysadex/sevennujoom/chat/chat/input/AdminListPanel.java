/*
 * Shows a slide-in panel listing a room's admins and keeps it in step with chat events. onEvent is
 * the entry point. One event code shows the loading bar, fetches the list through loadAdmins and
 * slides the panel in; another drops one user from the list already shown. Every fetch ends in
 * showAdmins, which switches between the list and the empty text and hands the list to the
 * adapter. Tapping a row sends a NamedItemMessage for that user through the EventSender, and the
 * toolbar's close button slides the panel out again.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.holder.RoomAdminAdapter;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.views.FissionToolbar;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.ChatRoomActivity;
import com.sysadex.sevennujoom.chat.chat.message.NamedItemMessage;
import com.sysadex.sevennujoom.chat.chat.event.TextEvent;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.RoomUserListParser;

import java.util.List;

public class AdminListPanel implements EventListener {
    private EventSender chatListener;
    /**
     * Room whose admins loadAdmins requests.
     */
    private int roomId;

    private View listContainer;
    private TextView emptyText;
    private RecyclerView listView;
    private ProgressBar loadingBar;
    private RoomAdminAdapter adapter;
    /**
     * Last non-empty list shown by showAdmins. The row click handler and onUserRemoved both index
     * into it, and it stays null until the first successful fetch.
     */
    private List<RoomUser> users;
    private ChatRoomActivity activity;

    public AdminListPanel(ChatRoomActivity activity, View rootView, EventSender chatListener, int roomId) {
        this.chatListener = chatListener;
        this.activity = activity;
        this.roomId = roomId;


        emptyText = (TextView) rootView.findViewById(R.id.text_admin_list_empty);
        listView = (RecyclerView) rootView.findViewById(R.id.rv_top_rank_list);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_member_list_loading);
        listContainer = rootView.findViewById(R.id.view_admin_list);

        // Vertical, non-reversed list. The adapter is attached right after this, so the
        // RecyclerView has one before any data arrives.
        listView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        initAdapter();

        FrameLayout title = (FrameLayout) rootView.findViewById(R.id.title);
        FissionToolbar toolbar = (FissionToolbar) title.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.admin_list);
        toolbar.setNavigationIcon(R.drawable.icon_fans_close_btn);
        // The close button goes through CloseClickListener, which calls back into onCloseClick
        // with the activity given here.
        toolbar.setNavigationOnClickListener(new CloseClickListener(this, activity));
    }

    final void onCloseClick(ChatRoomActivity activity, View v) {
        AnimUtil.slideOut(activity, listContainer);
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        switch (event.getCode()) {
            case 2213:
                // admin list requested
                loadingBar.setVisibility(View.VISIBLE);
                // The empty text is hidden before the request so an old empty state isn't shown
                // while loading. The slide-in starts at once rather than waiting for the response.
                emptyText.setVisibility(View.GONE);
                loadAdmins();
                AnimUtil.slideIn(activity, listContainer);
                break;
            case 2216:
                // a user was removed from the admins
                onUserRemoved((TextEvent) event);
                break;
        }
    }

    private void onUserRemoved(TextEvent event) {
        // With nothing cached there is no row to remove, so the whole list is fetched again
        // instead.
        if (users == null || users.size() == 0) {
            loadAdmins();
            return;
        }

        // Rebuilds a missing adapter and gives it the cached list, so the removal notice below
        // reaches an adapter that holds these rows.
        if (adapter == null) {
            initAdapter();
            adapter.setUsers(users);
        }

        RoomUser removeUser = null;

        // Only the first row whose user id equals the event text is removed, and with no match
        // nothing changes. For example, with users [a, b, c] and text b, index 1 is notified as
        // removed and then b leaves the list.
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getUserId().equals(event.text)) {
                removeUser = users.get(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }

        if (removeUser != null) {
            this.users.remove(removeUser);
        }

        // Once the last admin is gone, the list is swapped for the empty text, just as showAdmins
        // does for an empty fetch.
        if (users.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    void loadAdmins() {
        // The request runs asynchronously. A successful response with a null user list leaves the
        // views as they are, while an error ends in the empty state through showAdmins(null).
        ApiRequests.adminUsers(roomId, 2).parseWith(new RoomUserListParser()).enqueue(new ModelCallback<RoomUserListParser>() {
            @Override
            protected void onSuccess(RoomUserListParser parser) {
                if (parser.users != null) {
                    showAdmins(parser.users);
                }
            }

            @Override
            protected void onError() {
                showAdmins((List<RoomUser>) null);
            }
        });
    }

    private void showAdmins(List<RoomUser> users) {
        // Every fetch result hides the loading bar first. Null and empty lists both show the empty
        // text and leave the cached users untouched.
        loadingBar.setVisibility(View.GONE);

        if (users == null || users.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }

        this.users = users;
        emptyText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (adapter == null) {
            initAdapter();
        }
        adapter.setUsers(this.users);
    }

    private void initAdapter() {
        adapter = new RoomAdminAdapter(activity);
        // The position from the adapter indexes the users field, so row order must match that
        // list. A null entry sends nothing.
        adapter.setAdminClickListener((postion) -> {
                    RoomUser user = users.get(postion);
                    if (user != null) {
                        chatListener.sendEvent(new NamedItemMessage(user.getUserId(), Integer.valueOf(user.getUserType()), chatListener));
                    }
                }
        );
        listView.setAdapter(adapter);
    }
}
