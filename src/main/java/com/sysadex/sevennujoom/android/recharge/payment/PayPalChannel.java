/*
 * Sends a recharge order through the PayPal SDK. The constructor starts PayPalService with a live
 * configuration. startPurchase opens PaymentActivity for the order's amount in USD.
 * onActivityResult reads the confirmation's response id and create_time and submits them as a
 * receipt with the trade number.
 */
package com.sysadex.sevennujoom.android.recharge.payment;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.recharge.order.RechargeReceipt;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

import org.json.JSONException;

public class PayPalChannel extends RechargeProcess {
	private static final int PAYPAL_REQUEST_CODE = 1;

	/**
	 * The live environment and the client id resource are used here. The same configuration object
	 * goes both to the service and to each PaymentActivity intent.
	 */
	PayPalConfiguration paypalConfig = new PayPalConfiguration()
    .environment("live")
    .clientId(context.getString(R.string.paypal_id));

	/**
	 * The service is started from the application instance, not from an activity.
	 */
	public PayPalChannel(){
		// === start paypal service
        Intent intent = new Intent(MyApplication.getInstance(), PayPalService.class); 

        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", paypalConfig);

        MyApplication.getInstance().startService(intent);
	}
	
	
	@Override
    public boolean onActivityResult(final int requestCode, final int resultCode, Intent data) {
		
        // Request code 10 is accepted as well as PAYPAL_REQUEST_CODE (1). Either one returns true
        // even when the result is not RESULT_OK, so a cancel produces no callback.
        if (requestCode == 10 || requestCode == PAYPAL_REQUEST_CODE) {
            if (resultCode == android.app.Activity.RESULT_OK) {

                // PaymentConfirmation info received from PayPal
                try {
                	PaymentConfirmation confirm = (PaymentConfirmation) data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                	if(confirm != null)
                	{
                		try{
	                		org.json.JSONObject jsonObj = confirm.toJSONObject();
	                		// The receipt pairs order.tradNo with the PayPal response's id and
	                		// create_time. A JSON error shows a toast, and any other exception is
	                		// dropped.
	                		org.json.JSONObject response = jsonObj.getJSONObject("response");
	                		
	                		String id = response.get("id").toString();
	                		String create_time = response.getString("create_time");
	                		
	                		submitReceipt(null, RechargeReceipt.forTradWithPayId(order.tradNo, id, create_time));
                		}
                		catch(JSONException e)
                		{
                			Toast.makeText(context, "error", Toast.LENGTH_LONG).show();
                		}
                	}
                	
                } catch (Exception e) {
                }
            }
            return true;
        }

        return false;
    }

    @Override
    protected void startPurchase() {
		// The amount becomes a BigDecimal in USD, with the trade number as the description and
		// "sale" as the payment intent.
		PayPalPayment payment =   new PayPalPayment(new BigDecimal(order.amount), "USD", order.tradNo, "sale"); 
		Intent intent = new Intent(order.activity, PaymentActivity.class);
		intent.putExtra("com.paypal.android.sdk.paypalConfiguration", paypalConfig);
		intent.putExtra("com.paypal.android.sdk.payment", payment);
		order.activity.startActivityForResult(intent, PAYPAL_REQUEST_CODE);
    }

	@Override
	protected void handleCreateResponse(JSONObject response) {
		// The create response is not read. The payment is built only from the order.
		initProgress();
        startPurchase();
	}
}
