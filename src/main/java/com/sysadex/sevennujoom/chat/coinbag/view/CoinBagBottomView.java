/*
 * Wires the chat room's money-bag button to the event sender. A tap records the page event and
 * sends code 1013, which CoinBagChatPresenter turns into the send screen or a login prompt.
 */
package com.sysadex.sevennujoom.chat.coinbag.view;

import android.view.View;
import android.widget.FrameLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.events.ChatRoomPageEvents;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventSender;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CoinBagBottomView {
    private EventSender sender;

    public CoinBagBottomView(View rootView, EventSender sender) {

        this.sender = sender;

        // fl_chat_bottom_money must exist under rootView; a missing view would throw here when the
        // listener is set.
        FrameLayout moneyLayout = (FrameLayout) rootView.findViewById(R.id.fl_chat_bottom_money);
        moneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ChatRoomPageEvents.clickMoneyBag();
                requestSendCoinBag();
            }
        });
    }

    private void requestSendCoinBag() {
        sender.sendEvent(ChatEvents.createEvent(1013));
    }
}
