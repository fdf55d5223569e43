/*
 * Reacts to the send-coin-bag result for its screen. The view built here checks the input and
 * sends the request; this presenter only reads the result code. It finishes the activity on
 * success, opens recharge with a balance toast on code 35, and otherwise toasts a failure.
 * setSendEnabled is how it hands the button back to the user.
 */
package com.sysadex.sevennujoom.chat.coinbag.presenter;

import android.content.Context;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.coinbag.activities.SendCoinBagActivity;
import com.sysadex.sevennujoom.chat.coinbag.command.SendCoinBagResult;
import com.sysadex.sevennujoom.chat.coinbag.view.SendCoinBagView;
import com.sysadex.sevennujoom.chat.b.IntParser;

public class SendCoinBagPresenter implements EventListener {

    private SendCoinBagActivity activity;
    private String roomId;

    private SendCoinBagView sendView;

    public SendCoinBagPresenter(SendCoinBagActivity activity, EventSender sender) {
        this.activity = activity;
        // The extra is set by CoinBagChatPresenter and is used both by the view for the send
        // request and here for the recharge launch.
        this.roomId = activity.getIntent().getStringExtra("roomId");

        sendView = new SendCoinBagView(activity.getWindow().getDecorView(), sender, roomId);
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        switch (event.getCode()) {
            case ChatEvents.COIN_BAG_SEND_RESULT:
                handleSendResponse((SendCoinBagResult) event);
                break;
            default:
                break;
        }
    }

    private void handleSendResponse(SendCoinBagResult event) {
        // Only resultCode 0 finishes the activity and returns early. Every other path falls through to
        // re-enable the send button, which SendCoinBagView disabled before sending.
        if (event.success) {
            if (event.resultCode == 0) {
                activity.finish();
                return;
            } else if (event.resultCode == 35) {
                ToastHelper.showToastResource(R.string.balance_not_enough);
                // The recharge screen gets roomId parsed to an int and a fixed 2. Afterward the
                // button is still re-enabled, so the user can retry on returning.
                IntentLauncher.openRechargeChannelFrom((Context) activity, IntParser.parseInt(roomId), 2);
            } else {
                Logger.d("coin_bag", "SendCoinBagPresenter -- handleSendCoinBagResult sendCoinBagResultEvent.code:" + event.resultCode);
                ToastHelper.showToastResource(R.string.request_failed);
            }
        } else {
            ToastHelper.showToastResource(R.string.request_failed);
        }
        sendView.setSendEnabled(true);
    }
}
