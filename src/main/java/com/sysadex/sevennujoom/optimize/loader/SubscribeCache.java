/*
 * Keeps the latest subscription list from the activity endpoint in a private SharedPreferences
 * file. fetchSubscribe stores the reply string when it parses with code 0 and otherwise clears the
 * file, and getSubscribe reads the stored string back.
 */
package com.sysadex.sevennujoom.optimize.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.b.app.http.response.Response;
import com.sysadex.sevennujoom.android.bean.OperationDialogBean;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;

public class SubscribeCache {
	private static final String cacheName = "cache_name";

	private static final String subscribeKey = "subcribe";

	public static void fetchSubscribe() {
		ApiRequests.activityList().execute(new BaseCallback() {
			@Override
			public void onResponse(Response response) {
				super.onResponse(response);
				// The raw string itself is stored, not the parsed model, so getSubscribe returns
				// exactly what arrived.
				String data = response.getContentType();
				OperationDialogBean model = JsonUtil.parseObject(data, OperationDialogBean.class);
				if (model != null && model.getCode() == 0) {
					MyApplication.getInstance().getSharedPreferences(cacheName, Context.MODE_PRIVATE).edit().putString(subscribeKey, data).apply();
					Logger.debug("DialogCache", "loadSubscribeData data = " + data);
				} else {
					clearSubscribe();
				}
			}
		});
	}

	public static String getSubscribe() {
		SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences(cacheName, Context.MODE_PRIVATE);
		// Returns an empty string when nothing has been stored or after clearSubscribe.
		String value = prefs.getString(subscribeKey, "");
		Logger.debug("DialogCache", "getSubscribeData data = " + value);
		return value;
	}

	public static void clearSubscribe() {
		// clear() removes every key in the file, not only the subscribe entry.
		MyApplication.getInstance().getSharedPreferences(cacheName, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
