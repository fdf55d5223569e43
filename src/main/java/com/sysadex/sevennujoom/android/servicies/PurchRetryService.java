/*
 * Resubmits every purchase entry in the map returned by LoginUtil.getGooglePayMap, once each time
 * the service is started. An empty or null map only logs.
 */
package com.sysadex.sevennujoom.android.servicies;

import android.app.IntentService;
import android.content.Intent;

import com.sysadex.sevennujoom.android.billing.PurchaseInfo;
import com.sysadex.sevennujoom.android.util.LogUtil;
import com.sysadex.sevennujoom.android.util.LoginUtil;
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.sysadex.sevennujoom.optimize.logic.UserSessionManager;

import java.util.Map;

public class PurchRetryService extends IntentService {

	public PurchRetryService() {
		super("PurchRetryService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtil.c("PurchaseUtil", "start PurchRetryService");

		Map<String, String> googlePayMap = LoginUtil.getGooglePayMap();

		if (googlePayMap != null && googlePayMap.size() >= 1) {

			for (String key : googlePayMap.keySet()) {
				PurchaseInfo purchaseInfo = null;
				String value = googlePayMap.get(key);
				LogUtil.c("PurchaseUtil", " key = " + key + "  value = " + value);
				// Each entry has its own try block, so a malformed one is logged and the loop
				// moves on to the next.
				try {
					// Values without a pipe are skipped. "a|b|5" becomes PurchaseInfo("a", "b")
					// with value 5 and is submitted through UserSessionManager.
					if (value.indexOf("|") != -1) {
						String[] array = value.split("\\|");
						purchaseInfo = new PurchaseInfo(array[0], array[1]);
						purchaseInfo.setValue(IntParser.parseInt(array[2]));
						UserSessionManager.submitRecharge(purchaseInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			LogUtil.c("PurchaseUtil", " PurchRetryService looping -------");

		} else {
			LogUtil.c("PurchaseUtil", "map size ");
		}
	}
}
