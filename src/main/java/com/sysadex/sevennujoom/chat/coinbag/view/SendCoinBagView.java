/*
 * Handles input on the send-coin-bag screen: two number fields, a send button, a help link and a
 * blank area that hides the keyboard. Text watchers on both fields keep the button enabled only
 * while both are non-empty. sendCoinBag checks the parsed values before sending the request with
 * the room id. The keyboard's send action takes the same path, but only while the button is
 * enabled.
 */
package com.sysadex.sevennujoom.chat.coinbag.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.HelpActivity;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.MoneyBagEvents;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SendCoinBagView implements TextView.OnEditorActionListener {

    View rootView;
    EventSender sender;
    String roomId;

    EditText amountEdit;
    EditText quantityEdit;

    View sendButton;

    public SendCoinBagView(View rootView, EventSender sender, String roomId) {
        this.rootView = rootView;
        this.sender = sender;
        this.roomId = roomId;

        initViews();
    }

    private void initViews() {
        amountEdit = (EditText) rootView.findViewById(R.id.et_coin_bag_amount);
        // A change in either field re-evaluates the button, so clearing one disables it.
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });

        quantityEdit = (EditText) rootView.findViewById(R.id.et_coin_bag_quantity);
        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });
        // Only the quantity field gets this editor-action handler.
        quantityEdit.setOnEditorActionListener(this);

        sendButton = rootView.findViewById(R.id.btn_coin_bag_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                sendCoinBag();
            }
        });

        final LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_coin_bag_content);
        // Tapping the blank content area hides the soft keyboard.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
				VdsAgent.onClick(this, v);
				KeyboardUtil.hideSoftKeyboard(contentLayout);
            }
        });

        LinearLayout detailLayout = (LinearLayout) rootView.findViewById(R.id.ll_detail);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openHelp();
            }
        });
    }

    private void updateSendButton() {
        // Only checks that the text is non-empty; range checks wait for sendCoinBag. For example,
        // an amount of "0" still enables the button and is rejected on tap.
        boolean enabled = VdsAgent.trackEditTextSilent(amountEdit).toString().length() > 0
                && VdsAgent.trackEditTextSilent(quantityEdit).toString().length() > 0;

        setSendEnabled(enabled);
    }

    /**
     * prepareMoneyBag runs on every attempt, even a rejected one. The checks run in order and stop
     * at the first failure: amount at least 1, then quantity from 1 to 40, then quantity no
     * greater than amount. Amount 30 with quantity 35 passes the first two and fails the third;
     * amount 100 with quantity 41 fails the quantity limit.
     */
    private void sendCoinBag() {
        MoneyBagEvents.prepareMoneyBag();
        int amount = IntParser.parseInt(VdsAgent.trackEditTextSilent(amountEdit).toString());
        int quantity = IntParser.parseInt(VdsAgent.trackEditTextSilent(quantityEdit).toString());
        if (amount < 1) {
            ToastHelper.showToast(MyApplication.getResourceString(R.string.coin_bag_amount_limit));
        } else if (quantity < 1 || quantity > 40) {
            ToastHelper.showToast(MyApplication.getResourceString(R.string.coin_bag_quantity_limit));
        } else if (quantity > amount) {
            ToastHelper.showToast(MyApplication.getResourceString(R.string.coin_bag_quantity_exceeded));
        } else {
            // The button stays disabled until the 1015 response. SendCoinBagPresenter re-enables
            // it on every outcome except resultCode 0, which finishes the screen.
            setSendEnabled(false);
            Logger.d("coin_bag", "SendCoinBagView -- onSendCoinBag");
            // Type is sent as a fixed 2 together with the room id, amount and quantity.
            sender.sendEvent(ChatEvents.coinBagSend((short) 2, roomId, amount, quantity));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The isEnabled check stops the keyboard from sending with an empty field or while a send
        // is pending. Returning false leaves the action unconsumed, so the system's default
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEND && sendButton.isEnabled()) {
            sendCoinBag();
        }
        return false;
    }

    /**
     * The help URL is the base host plus the help-link string formatted with the saved language,
     * falling back to ApiConstants.AppPrefs.trCode when none is saved. Nothing opens if the root
     * view has no context.
     */
    private void openHelp() {
        Context context = rootView.getContext();
        if (context != null) {
            Intent intent = new Intent(context, HelpActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("activityTitle", context.getString(R.string.description));
            String url = context.getString(R.string.coin_bag_help_link, MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode));
            bundle.putString("url", ApiConstants.baseHost + url);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public void setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
    }
}
