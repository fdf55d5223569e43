/*
 * Lazily creates one PaymentHelper from the application context and the base64_public_key string
 * resource; the method is synchronized, so concurrent first callers share a single instance.
 */
package com.sysadex.sevennujoom.android.recharge;

import android.content.Context;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.billing.PaymentHelper;
import com.sysadex.sevennujoom.android.constant.MyApplication;

public class PaymentHelperProvider
{

	private static PaymentHelper paymentHelper;

	public static synchronized PaymentHelper getPaymentHelper()
	{

		if(paymentHelper == null)
		{

			if(paymentHelper == null)
			{
				Context context = MyApplication.getInstance();
				paymentHelper = new PaymentHelper(context,context.getResources().getString(R.string.base64_public_key));
			}

		}
		return paymentHelper;
	}
}
