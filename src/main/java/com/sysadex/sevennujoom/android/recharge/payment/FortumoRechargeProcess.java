/*
 * Runs a payment through the mp library's PaymentRequest once the server has created the order.
 * handleCreateResponse reads the trade id and service credentials from the create response and
 * opens the payment screen with REQUEST_CODE_PAYMENT. The outcome comes through onBillingStatus,
 * not onActivityResult, which always returns false. Status 2 submits a receipt, while statuses 1
 * and 3 report a purchase failure.
 */
package com.sysadex.sevennujoom.android.recharge.payment;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.recharge.order.RechargeReceipt;
import com.sysadex.sevennujoom.android.util.TextHelper;

import mp.PaymentRequest;

public class FortumoRechargeProcess extends RechargeProcess {

    public static final int REQUEST_CODE_PAYMENT = 2;

    @Override
    protected void startPurchase() {
        // do nothing
    }

    @Override
    protected void handleCreateResponse(JSONObject responseJson) {
        // cuid, when present, replaces the trad_no that createOrder stored.
        if (responseJson.containsKey("cuid")) {
            order.tradNo = responseJson.getString("cuid");
        }

        String creditName = "";
        if(responseJson.containsKey("credit_name")){
            creditName = responseJson.getString("credit_name");
        }

        String spCode = "";
        if (responseJson.containsKey("serviceId")) {
            spCode = responseJson.getString("serviceId");
        }
        String spToken = "";
        if(responseJson.containsKey("appSecret"))
        {
            spToken = responseJson.getString("appSecret");
        }
        // When either credential is missing, no payment screen opens and no callback fires from
        // here.
        if(!TextHelper.isNullOrEmpty(spCode) && !TextHelper.isNullOrEmpty(spToken)) {
            initProgress();
            PaymentRequest.PaymentRequestBuilder paymentRequestBuilder = new PaymentRequest.PaymentRequestBuilder();
            paymentRequestBuilder.setService(spCode, spToken);
            // For example, money "5" and credit_name "coins" show as "5 coins".
            paymentRequestBuilder.setDisplayString(order.money+" "+creditName);
            // The trade number is used as the product name, which ties the payment to this order.
            paymentRequestBuilder.setProductName(order.tradNo);
            paymentRequestBuilder.setType(0);
            paymentRequestBuilder.setIcon(R.drawable.icon_coin);
            PaymentRequest paymentRequest = paymentRequestBuilder.build();
            order.activity.startActivityForResult(paymentRequest.toIntent(order.activity), REQUEST_CODE_PAYMENT);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * 收到充值结果
     */
    public void onBillingStatus(Intent data) {
        Bundle bundle = data.getExtras();
        // Reads billing_status from the result extras; payment_code becomes the receipt's payId.
        int status = bundle.getInt("billing_status");
        String code = data.getStringExtra("payment_code");
        switch (status) {
            // Statuses 1 and 3 are reported only for orders whose rechargeType is "fortumo" and
            // that have a callback.
            case 1:
            case 3: {
                if (order != null) {
                    if ("fortumo".equals(order.rechargeType)) {
                        if(order.callback != null){
                            order.callback.onPurchaseFailed(order);
                        }
                    }
                }
            }
            break;
            case 2: {
                // purchaseInfo is null, so submitReceipt skips its per-purchase progress events
                // and result logging.
                submitReceipt(null, RechargeReceipt.forTradNoAndPayId(
                        order.tradNo,
                        code
                ));
            }
            break;
            default:
                break;
        }
    }

}
