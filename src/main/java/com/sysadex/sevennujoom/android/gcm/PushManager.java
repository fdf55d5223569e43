/*
 * Wraps the GCM client library for the app. register either asks GCM for a registration id or,
 * when one exists but the server has not been told, reports it through DeviceRegistrar on a
 * background AsyncTask. The running task is kept in a static field so onDestroy can cancel it
 * before GCMRegistrar releases its resources. Other helpers clear notifications, store and
 * broadcast the launcher badge count, and send a notify request to the server.
 */
package com.sysadex.sevennujoom.android.gcm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.b.app.http.callback.ResponseCallback;
import com.sysadex.sevennujoom.android.url.UrlBuilder;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.google.android.gcm.GCMRegistrar;

public class PushManager {
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	static final String TAG = "GCMDemo";
	static final String DISPLAY_MESSAGE_ACTION = "com.sysadex.sevennujoom.DISPLAY_MESSAGE";
	static final String EXTRA_MESSAGE = "message";
	static final String placeholder = null;

	/**
	 * Holds the in-flight server registration. It is set in register, cleared in onPostExecute,
	 * and cancelled by onDestroy.
	 */
	private static AsyncTask<Void, Void, Void> registerTask;

	public static void register(final Context context) {
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);

		final String regId = GCMRegistrar.getRegistrationId(context);
		// An empty id means GCM has issued none yet. The request below is asynchronous, so nothing
		// is reported to the server on this path.
		if (regId.equals("")) {

			GCMRegistrar.register(context, SENDER_ID); // auto register
		} else {
			if (!GCMRegistrar.isRegisteredOnServer(context)) {

				registerTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						boolean registered = DeviceRegistrar.registerDevice(context);

						if (!registered) {
							// Drops the GCM registration when every server attempt failed.
							GCMRegistrar.unregister(context);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						registerTask = null;
					}
				};
				registerTask.execute(null, null, null);

			}
		}
	}

	public static void onDestroy(Context context) {
		if (registerTask != null) {
			registerTask.cancel(true);
		}
		GCMRegistrar.onDestroy(context);
	}

	/**
	 * 
	 * description: Cancels all notifications shown by the app.
	 */
	public static void cancelNotifications(Context context) {
		NotificationManager nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.cancelAll();
	}

	/**
	 * 
	 * description: Set the badge count. return void.
	 */
	public static void setBadgeCount(Context context, String count) {
		// An empty string is stored as "0". A null count is stored unchanged and yields badge 0.
		if ("".equals(count)) {
			count = "0";
		}

		// save the info for icon
		ConfigPrefs.putSignInfoString(context, "push_icon_number", count);

		int number = 0;
		if (TextUtils.isEmpty(count)) {
			number = 0;
		} else {
			// The parsed value is clamped to 0–99: a result of 150 shows as 99, and -3 shows as 0.
			number = Math.max(0, Math.min(IntParser.parseInt(count), 99));
		}

		// Only Samsung devices get the broadcast; on other devices the count is only saved.
		if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {

			sendSamsungBadge(context, number);
		}

	}

	/**
	 * 
	 * description: Special process for SAMSUNG device. return void.
	 */
	private static void sendSamsungBadge(Context context, int totalUnreadCount) {
		String launchClassName = MainActivity2.class.getName();
		if (launchClassName == null) {
			return;
		}
		// The extras name the package and activity whose icon receives the count.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", totalUnreadCount);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launchClassName);
		context.sendBroadcast(intent);
	}

	public static void notifyServer(Context context, String id, int nt) {
		// Skipped for an empty id. The request is sent with no callback, so its outcome is
		// ignored.
		if (!"".equals(id)) {
			String url = UrlBuilder.serviceUrl("/push/v3/notify");
			AppRequest request = new AppRequest();
			request.url(url).param("id", id + "").param("nt", nt + "");
			request.send((ResponseCallback) null);
		}
	}
}
