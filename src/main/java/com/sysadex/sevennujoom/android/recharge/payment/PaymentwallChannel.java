/*
 * Opens Paymentwall's PwLocalActivity with a signed request for the order and maps its result
 * codes back onto the order. handleCreateResponse stores the server's orderId as the trade number
 * before startPurchase sends it.
 */
package com.sysadex.sevennujoom.android.recharge.payment;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.recharge.order.RechargeReceipt;
import com.paymentwall.sdk.pwlocal.message.CustomRequest;
import com.paymentwall.sdk.pwlocal.ui.PwLocalActivity;

public class PaymentwallChannel extends RechargeProcess {
	private static final int PAYMENTWALL_REQUEST_CODE = 10002;

	@Override
    public boolean onActivityResult(final int requestCode, final int resultCode, Intent data) {
		
		if (requestCode == PAYMENTWALL_REQUEST_CODE) {
			
            // Result code 1 submits a receipt holding only the trade number. Code 2 shows the SDK
            // error message and reports failure. Code 5 shows "Cancel" and reports failure. Any
            // other code does nothing, but the result still counts as handled.
            switch (resultCode) {
                case 2:
                    String sdkErrorMessage = data.getStringExtra("sdk_error_message");
                    if(order != null){ 
                    	Toast.makeText(MyApplication.getInstance(),sdkErrorMessage, Toast.LENGTH_SHORT).show();
                    	if (order.callback != null) {
                    		order.callback.onPurchaseFailed(order);
                    	}
                    }
                    break;
                case 1:
                	submitReceipt(null, RechargeReceipt.forTradNo(order.tradNo));
                    break;
                case 5:
                	if(order != null){ 
                		Toast.makeText(MyApplication.getInstance(),"Cancel", Toast.LENGTH_SHORT).show();
                		if (order.callback != null) {
                    		order.callback.onPurchaseFailed(order);
                    	}
                	}
                    break;
                default:
                    break;
            }
            return true;
        }

        return false;
    }

    @Override
    protected void startPurchase() {
		// The key, widget and app name come from string resources, uid comes from the login info,
		// and the amount is sent as text in the order's currency.
		final CustomRequest parameters = new CustomRequest();
        parameters.put("key", context.getString(R.string.paymentwall));
        parameters.put("widget", context.getString(R.string.paymentwall_widget));
        parameters.put("evaluation", "1");
        parameters.put("uid", MyApplication.getLoginInfo(1));
        parameters.put("ag_external_id", "testitem");
        parameters.put("ag_name",  context.getString(R.string.app_name));
        parameters.put("currencyCode", order.currency);
        parameters.put("amount", "" + order.amount);
        parameters.put("ag_type", "fixed");
        parameters.put("orderId", order.tradNo);
        // The request is signed with the secret resource using signature version 3, so the
        // parameters must all be put before the map is sent.
        parameters.setSecret(context.getString(R.string.paymentwall_secret));
        parameters.setSignVersion(3);

        // The signed map travels as an intent extra. The result comes back under
        // PAYMENTWALL_REQUEST_CODE (10002) to onActivityResult.
        Intent paymentIntent = new Intent(order.activity, PwLocalActivity.class);
        paymentIntent.putExtra("custom_request_type", "subscription");
       
        paymentIntent.putExtra("custom_request_map", parameters);
        paymentIntent.putExtra("enable_payment_status", true);

        order.activity.startActivityForResult(paymentIntent, PAYMENTWALL_REQUEST_CODE);
    }

	@Override
	protected void handleCreateResponse(JSONObject response) {
		// This must run before startPurchase, because the trade number is sent as orderId and
		// later used for the receipt.
		order.tradNo = response.getString("orderId");
		initProgress();
        startPurchase();
	}
}
