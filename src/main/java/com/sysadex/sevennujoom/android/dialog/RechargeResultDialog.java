/*
 * Shows the result of a recharge: the constructor fixes the status code and builds the views, then
 * showRechargeResult fills the status-specific title, colours and buttons plus the order, payment
 * and coin lines, and shows the dialog itself. Touch-outside cancel is off, but the back key still
 * dismisses. Every wired button dismisses. The main button sends a recharge-success broadcast only
 * for status 0, and the facebook button updates the chat bot user.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.ChatBotHelper;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class RechargeResultDialog extends Dialog implements View.OnClickListener {

    Context context;
    int rechargeStatus;//充值状态（0：充值成功，1：充值失败，2：充值处理中）

    TextView successText;//成功-继续、失败-重试
    TextView facebookButton;
    TextView stateText;
    TextView orderText;
    TextView paymentText;
    TextView gainText;
    private LinearLayout closeLayout;
    private TextView closeButton;

    /**
     * @param rechargeStatus 充值状态（0：充值成功，1：充值失败，2：充值处理中）
     */
    public RechargeResultDialog(Context context, int rechargeStatus) {
        super(context, R.style.fullScreendialog);
        this.context = context;
        this.rechargeStatus = rechargeStatus;

        initViews();
    }


    /**
     * Uses the full-screen dialog style but sets the content width to 77.8% of the screen.
     */
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_recharge, null);

        successText = (TextView) view.findViewById(R.id.btn_charge_success);
        facebookButton = (TextView) view.findViewById(R.id.btn_charge_2facebook);
        stateText = (TextView) view.findViewById(R.id.tv_charge_state);
        orderText = (TextView) view.findViewById(R.id.tv_charge_order);
        paymentText = (TextView) view.findViewById(R.id.tv_charge_payment);
        gainText = (TextView) view.findViewById(R.id.tv_charge_gain);

        closeLayout = (LinearLayout) view.findViewById(R.id.layout_charge_close);
        closeButton = (TextView) view.findViewById(R.id.btn_charge_close);

        // For example, a 1080 px wide screen gives 1080 * 0.778 = 840.24, truncated to 840.
        int dialogWidth = (int) (ScreenUtils.getScreenWidth() * 0.778);
        setContentView(view, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(false);
        //不可取消，但back键仍关闭对话框
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The key action is not checked, so both the down and the up event of a back press
                // reach dismiss; returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });


        successText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
    }


    /** show recharge result */
    public void showRechargeResult(String ordered, String currency, Object gainCoins, String amount) {
        // A status other than 0, 1 or 2 skips every branch, so the layout defaults stay. For
        // statuses 1 and 2, payment and gain are hidden, yet their text is still set below.
        if(rechargeStatus == 0){
            //充值成功
            paymentText.setVisibility(View.VISIBLE);
            gainText.setVisibility(View.VISIBLE);
            stateText.setBackground(context.getResources().getDrawable(R.drawable.bg_dialog_green_top));
            stateText.setText(context.getResources().getString(R.string.charge_success));
            successText.setVisibility(View.VISIBLE);
            closeLayout.setVisibility(View.GONE);
            successText.setText(context.getResources().getString(R.string.charge_complete));
        }else if(rechargeStatus == 1){
            //充值失败
            paymentText.setVisibility(View.GONE);
            gainText.setVisibility(View.GONE);
            stateText.setText(context.getResources().getString(R.string.charge_fail));
            stateText.setBackground(context.getResources().getDrawable(R.drawable.bg_dialog_red_top));
            successText.setVisibility(View.VISIBLE);
            closeLayout.setVisibility(View.VISIBLE);
            successText.setText(context.getResources().getString(R.string.charge_continue));
        }else if(rechargeStatus == 2){
            //充值处理中
            paymentText.setVisibility(View.GONE);
            gainText.setVisibility(View.GONE);
            stateText.setText(context.getResources().getString(R.string.charge_process));
            stateText.setBackground(context.getResources().getDrawable(R.drawable.bg_dialog_green_top));
            successText.setVisibility(View.GONE);
            closeLayout.setVisibility(View.GONE);
        }
        String orderString = String.format(context.getResources().getString(R.string.charge_order_number), ordered);
        orderText.setText(orderString);

        // In RTL the currency comes first, for example "$" and "9.99" give "$9.99"; otherwise
        // "9.99$".
        String amountString = MyApplication.isRtlLayout ? currency + amount : amount + currency;
        String money = String.format(context.getResources().getString(R.string.charge_payment_amount), amountString);
        paymentText.setText(money);

        // gainCoins goes straight to String.format, so the format specifier in the resource
        // decides how it renders.
        String gainString = String.format(context.getResources().getString(R.string.charge_gain_coin), gainCoins);
        gainText.setText(gainString);

        setCancelable(false);
        // Shows itself, so callers only construct the dialog and call this method.
        show();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Dismisses before the switch, so the close button, which has no case below, still closes
        // the dialog.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_charge_success:
                // With status 1 the main button is a retry label, but clicking it only dismisses.
                if(rechargeStatus == 0) {
                    IntentLauncher.sendRechargeSuccessBroadcast(context);
                }else if(rechargeStatus == 1){
                    //失败时不做处理
                }
                dismiss();
                break;
            case R.id.btn_charge_2facebook:
                // The facebook button passes true to ChatBotHelper.updateChatBotUser after
                // dismissing.
                ChatBotHelper.updateChatBotUser(true);
                break;
        }

    }
}
