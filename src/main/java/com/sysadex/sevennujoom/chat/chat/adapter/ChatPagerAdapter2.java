/*
 * Builds a two-page pager for a chat room: one page shows the RoomInfoPanel view and the other a
 * load-more list of OnlineUser rows, with titles from a string array resource.
 * MyApplication.isRtlLayout decides which page sits at position 0 and which at 1. Every
 * online-user adapter and the single room info panel are kept in listeners, so updateMicState
 * sends one state value to all of them. appendUsers and setUsers go to the user list built most
 * recently, and do nothing until a user page has been instantiated.
 */
package com.sysadex.sevennujoom.chat.chat.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.input.ChatPanelController;
import com.sysadex.sevennujoom.chat.chat.input.RoomInfoPanel;
import com.sysadex.sevennujoom.chat.chat.uibean.OnlineUser;
import com.sysadex.sevennujoom.chat.widget.swiperefresh.FissionRecylerView2;

import java.util.ArrayList;
import java.util.List;

public class ChatPagerAdapter2 extends PagerAdapter {

    private Context context;

    private EventSender chatHost;

    FissionRecylerView2<OnlineUser> userList;

    RoomInfoPanel chatPanel;

    private String[] titles;

    private final int onlineTabIndex = 1;

    private final int speakTabIndex = 0;

    /**
     * Grows by one adapter on each createUserPage call, and by the panel once, when it is first
     * created; updateMicState walks it in insertion order.
     */
    private ArrayList<ChatPanelController.SlideListener> listeners = new ArrayList<>();

    private String roomId;

    public ChatPagerAdapter2(Context context, EventSender chatHost, String roomId) {
        this.chatHost = chatHost;
        this.context = context;
        this.roomId = roomId;

        titles = context.getResources().getStringArray(R.array.chat_pager_title);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate the pages
        // instead of keeping their existing views.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // In RTL, position 0 is the chat page and position 1 the user page; otherwise the order is
        // reversed and the user page is at 0.
        switch (position) {
            case speakTabIndex:
                if (MyApplication.isRtlLayout) {
                    view = createChatPage();
                } else {
                    view = createUserPage();
                }
                break;
            case onlineTabIndex:
                if (MyApplication.isRtlLayout) {
                    view = createUserPage();
                } else {
                    view = createChatPage();
                }
                break;
        }
        container.addView(view);

        return view;
    }

    View createUserPage() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loadmore_list, null);
        // userList is overwritten with the newest list, so a user page rebuilt by the pager
        // becomes the target of appendUsers and setUsers.
        userList = (FissionRecylerView2<OnlineUser>) view.findViewById(R.id.recycler_view);
        userList.setLayoutManager(new LinearLayoutManager(context));
        OnlineUserAdapter2 adapter = new OnlineUserAdapter2(context, chatHost, roomId);
        userList.setAdapter(adapter);
        userList.setOnLoadMoreListener(new FissionRecylerView2.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });
        listeners.add(adapter);
        return view;
    }

    View createChatPage() {
        // The panel is created once and reused; later calls only ask it for a view again.
        if (chatPanel == null) {
            chatPanel = new RoomInfoPanel(context, chatHost);
            listeners.add(chatPanel);
        }
        return chatPanel.createView();
    }

    public void appendUsers(List<OnlineUser> list) {
        if (userList != null) {
            userList.appendData(list);
        }
    }

    public void setUsers(List<OnlineUser> list) {
        if (userList != null) {
            userList.setData(list);
        }
    }

    public void clearChatPanel() {
        if (chatPanel != null) {
            chatPanel.refreshInfo();
        }
    }

    public void updateMicState(int state) {
        for (ChatPanelController.SlideListener listener : listeners) {
            listener.onPageSelected(state);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
