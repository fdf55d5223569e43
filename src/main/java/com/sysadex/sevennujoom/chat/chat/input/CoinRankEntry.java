/*
 * Keeps the room's coin total shown in the chat room and opens the coin rank page when that area
 * is tapped. onEvent sets the total from RoomStore when room info arrives and adds to it as coins
 * come in. The rank page is built on the first tap and reused afterwards.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.NumberFormatter;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.ChatRoomActivity;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.message.CountMessage;

public class CoinRankEntry implements EventListener {

    private ChatRoomActivity activity;
    private EventSender chatListener;

    private LinearLayout rankLayout;
    private TextView coinText;
    private CoinRankPage rankPage;
    /**
     * Running total. A room-info event resets it and each coin event adds to it.
     */
    private int coinCount = 0;
    private int rankType;

    public CoinRankEntry(ChatRoomActivity activity, View rootView, EventSender chatListener,String rankType) {
        this.chatListener = chatListener;
        this.activity = activity;
        // A null or non-numeric rank type makes Integer.valueOf throw NumberFormatException here.
        this.rankType = Integer.valueOf(rankType);
        coinText = (TextView) rootView.findViewById(R.id.tv_coin_num);
        rankLayout = (LinearLayout) rootView.findViewById(R.id.ll_coin_rank);
        rankLayout.setOnClickListener(new EntryClickListener(this));
    }

    final void onRankClick(View v) {
        openRankPage();
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        switch (event.getCode()) {
            case 2208:
                // room info arrived
                setCoinCount(RoomStore.getRoom().contribution);
                break;
            case 2214:
                // coins added to the room
                CountMessage message = (CountMessage) event;
                // Adds to the value already shown: for example, 1200 plus a count of 50 shows
                // 1250. A later room-info event overwrites the sum.
                setCoinCount(coinCount + message.count);
                break;
        }
    }

    private void setCoinCount(int count) {
        coinCount = count;
        coinText.setText(NumberFormatter.format(coinCount));
    }



    void openRankPage() {
        // One page is reused for every open. Each time it is attached full-size to the activity's
        // content view, and onShow then animates it in and loads the ranking.
        if (rankPage == null) {
            rankPage = new CoinRankPage(activity,rankType);
        }
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rankPage.attachTo(container,params);
        rankPage.onShow();
    }

}
