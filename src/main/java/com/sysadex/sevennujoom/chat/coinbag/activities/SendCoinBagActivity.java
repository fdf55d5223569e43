/*
 * Send screen that connects SendCoinBagPresenter and CoinBagCommandHandler through one EventSender
 * built in onCreate.
 */
package com.sysadex.sevennujoom.chat.coinbag.activities;

import android.os.Bundle;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.coinbag.CoinBagCommandHandler;
import com.sysadex.sevennujoom.chat.coinbag.presenter.SendCoinBagPresenter;

public class SendCoinBagActivity extends BaseEventActivity{

    private CoinBagCommandHandler commandHandler;
    EventSender resultNotifier;
    private SendCoinBagPresenter sendPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_coin_bag);
        // Created before both constructors, since each receives this same sender before both are
        // passed to registerListeners.
        resultNotifier = new EventSender(handler);
        commandHandler = new CoinBagCommandHandler(resultNotifier);
        sendPresenter = new SendCoinBagPresenter(this,resultNotifier);
        registerListeners(commandHandler,sendPresenter);
    }
}
