/*
 * Forwards a billing result broadcast into the app. onReceive logs every extra it expects, then
 * copies the same ten fields under the same keys onto a new intent with action
 * ACTION_BILLING_RESULT. It sends that intent through LocalBroadcastManager, so only receivers
 * registered in this process for that action get it.
 */
package com.sysadex.sevennujoom.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.sysadex.sevennujoom.android.util.Logger;

public class PaymentStatusReceiver extends BroadcastReceiver
{
	private static String LOG_TAG = "PaymentStatusReceiver";
	/**
	 * Action string that in-app listeners must register for with LocalBroadcastManager to get the
	 * forwarded result.
	 */
	public static String ACTION_BILLING_RESULT = "Fortumo_Billing_Result";

	@Override
	public void onReceive(Context context,Intent intent)
	{
		Bundle b = intent.getExtras();

		Logger.d(LOG_TAG,"- billing_status:  " + b.getInt("billing_status"));
		Logger.d(LOG_TAG,"- credit_amount:   " + b.getString("credit_amount"));
		Logger.d(LOG_TAG,"- credit_name:     " + b.getString("credit_name"));
		Logger.d(LOG_TAG,"- message_id:      " + b.getString("message_id"));
		Logger.d(LOG_TAG,"- payment_code:    " + b.getString("payment_code"));
		Logger.d(LOG_TAG,"- price_amount:    " + b.getString("price_amount"));
		Logger.d(LOG_TAG,"- price_currency:  " + b.getString("price_currency"));
		Logger.d(LOG_TAG,"- product_name:    " + b.getString("product_name"));
		Logger.d(LOG_TAG,"- service_id:      " + b.getString("service_id"));
		Logger.d(LOG_TAG,"- user_id:         " + b.getString("user_id"));

		// billing_status is the only int extra; getInt gives 0 when the key is absent.
		int billingStatus = b.getInt("billing_status");

		Intent broadIntent = new Intent(ACTION_BILLING_RESULT);
		// The string extras are read from the intent again rather than from b; a missing key
		// yields null and is put back as null.
		String creditAmount = intent.getStringExtra("credit_amount");
		String creditName = intent.getStringExtra("credit_name");
		String messageId = intent.getStringExtra("message_id");
		String paymentCode = intent.getStringExtra("payment_code");
		String priceAmount = intent.getStringExtra("price_amount");
		String priceCurrency = intent.getStringExtra("price_currency");
		String productName = intent.getStringExtra("product_name");
		String serviceId = intent.getStringExtra("service_id");
		String userId = intent.getStringExtra("user_id");

		broadIntent.putExtra("credit_amount", creditAmount);
		broadIntent.putExtra("credit_name", creditName);
		broadIntent.putExtra("message_id", messageId);
		broadIntent.putExtra("payment_code", paymentCode);
		broadIntent.putExtra("price_amount", priceAmount);
		broadIntent.putExtra("price_currency", priceCurrency);
		broadIntent.putExtra("product_name", productName);
		broadIntent.putExtra("service_id", serviceId);
		broadIntent.putExtra("user_id", userId);
		broadIntent.putExtra("billing_status", billingStatus);

		// The local broadcast stays inside this app's process and is not delivered to other apps.
		LocalBroadcastManager.getInstance(context).sendBroadcast(broadIntent);

	}

}
