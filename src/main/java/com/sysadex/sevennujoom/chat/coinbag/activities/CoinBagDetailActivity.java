/*
 * Details screen that wires a CoinBagCommandHandler and a CoinBagDetailPresenter to the same
 * EventSender, so the presenter's commands and the handler's results pass between them as events.
 */
package com.sysadex.sevennujoom.chat.coinbag.activities;

import android.os.Bundle;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.coinbag.CoinBagCommandHandler;
import com.sysadex.sevennujoom.chat.coinbag.presenter.CoinBagDetailPresenter;

public class CoinBagDetailActivity extends BaseEventActivity {

    private CoinBagCommandHandler commandHandler;
    EventSender resultNotifier;
    private CoinBagDetailPresenter detailPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_bag_detail);

        // The sender wraps the inherited handler and must exist before both constructors that take
        // it.
        resultNotifier = new EventSender(handler);
        commandHandler = new CoinBagCommandHandler(resultNotifier);
        detailPresenter = new CoinBagDetailPresenter(this,resultNotifier);
        registerListeners(commandHandler,detailPresenter);
    }
}
