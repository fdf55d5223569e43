/*
 * Receives GCM callbacks and turns each accepted push into a system notification, a dialog or a
 * local broadcast. Registration callbacks pass to DeviceRegistrar. onMessage parses the intent
 * into the pushMessage field and drops messages aimed at another registration id. For the rest it
 * reports the message id to PushManager, then either handles the pending-update case or, for the
 * listed types, downloads an optional image on an AsyncTask before calling showNotification.
 * showNotification posts the notification under a random id and raises the badge count kept in
 * ConfigPrefs. The dialog listener and AsyncTask read the pushMessage field when they run, not a
 * copy, so a newer message replaces what they see.
 */
package com.sysadex.haahi;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.sysadex.sevennujoom.android.activities.HelpActivity;
import com.sysadex.sevennujoom.android.activities.MainActivity;
import com.sysadex.sevennujoom.android.bean.PushMessage;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.StandardDialog;
import com.sysadex.sevennujoom.android.gcm.DeviceRegistrar;
import com.sysadex.sevennujoom.android.gcm.PushManager;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	/**
	 * Static, so a later type-A push can find and dismiss a dialog that an earlier message left on
	 * screen.
	 */
	private static Dialog dialog = null;
	
	/**
	 * Overwritten by every onMessage call and read later by the posted Runnable, the dialog
	 * buttons and onPostExecute.
	 */
	private	PushMessage	pushMessage = null;

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.google.android.gcm.GCMBaseIntentService#onRegistered(android.
	 * content.Context, java.lang.String)
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Logger.log(TAG, "Device registered: regId = " + registrationId);
		// Sends the id to the app server only while the keyGcmPushRegistered flag is unset, so a
		// repeated registration callback does not register the device again.
		if (!ConfigPrefs.getGuideFlag(context, ConfigPrefs.keyGcmPushRegistered)) {
			DeviceRegistrar.registerDevice(context);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.google.android.gcm.GCMBaseIntentService#onUnregistered(android
	 * .content.Context, java.lang.String)
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Logger.log(TAG, "Device unregistered");
		// Asks the server to drop the id only when GCMRegistrar records it as registered there;
		// otherwise the callback is only logged.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			DeviceRegistrar.unregisterDevice(context, registrationId);
		} else {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.android.gcm.GCMBaseIntentService#onMessage(android.content
	 * .Context, android.content.Intent)
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Logger.log(TAG, "Received message");

		pushMessage = PushMessage.parse(intent);
		String registrationId = GCMRegistrar.getRegistrationId(context);

		// && binds tighter than ||, so the message is ignored when it names a registerId that
		// differs from this device's, or when this device has no id. For example, target "abc"
		// with local "xyz" is ignored, while an empty target with local "xyz" is handled.
		if (!"".equals(pushMessage.registerId) && !registrationId.equals(pushMessage.registerId) || "".equals(registrationId)) {

		} else {
			// 通知服务器消息已处理
			if (!"".equals(pushMessage.massageId)) {
				// Reports the message to the server with status 1 before anything is shown. It is
				// skipped when the message carries no id.
				PushManager.notifyServer(GCMIntentService.this, pushMessage.massageId, 1);
			}

			// While an update is pending, no notification is posted: type A becomes a dialog, R a
			// local broadcast, and everything else, D included, is ignored.
			if (MyApplication.hasPendingUpdate) {
				if ("A".equals(pushMessage.type)) {
					// Shown on the main thread, so the push service's worker thread returns.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// Dismisses and forgets a push dialog that is still open, so only one
							// is shown at a time.
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
								dialog = null;
							}
					
							// Built on MyApplication.currentActivity. The ignore button only
							// closes the dialog, and the view button opens HelpActivity with the
							// message's param as its url.
							dialog = StandardDialog.create(MyApplication.currentActivity, pushMessage.title, pushMessage.body,
									context.getResources().getString(R.string.notice_ignore), new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}, context.getResources().getString(R.string.notice_view), new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											Intent intent = new Intent();
											intent.setClass(context, HelpActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("activityTitle", context.getString(R.string.campaign));
											bundle.putString("url", pushMessage.param);
											intent.putExtras(bundle);
											// Required because the activity is started from the
											// service's context rather than an Activity.
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(intent);
										}
									});
							dialog.show();
						}
					});
				} else if ("R".equals(pushMessage.type))
				{
					// Only receivers registered through LocalBroadcastManager in this process get
					// this action.
					Intent hostIntent = new Intent("com.sysadex.sevennujoom.android.receive.push.host.living");
					LocalBroadcastManager.getInstance(context).sendBroadcast(hostIntent);
				} else if ("D".equals(pushMessage.type)) {
					if (!pushMessage.param.equals(ApiConstants.pendingHost)) {
						// Nothing is shown for it while a screen is in front; the worker thread goes on.
					}
				}
				// Returns here, so the notification switch below does not run while an update is
				// pending.
				return;
			}

			// Only the ten listed types post a notification; any other type reaches default and
			// nothing is shown. A null type would throw NullPointerException at the switch.
			switch (pushMessage.type) {
			case "A":
			case "C":
			case "M":
			case "D":
			case "N":
			case "R":
			case "S":
			case "T":
			case "V":
			case "Z":
			{
				// With no image path, the notification is posted at once with the app icon;
				// otherwise the image is downloaded first.
				if (TextUtils.isEmpty(pushMessage.img)) {
					showDefaultNotification(context, pushMessage);
				} else {
					// ApiConstants.resolveUrl turns the message's image path into the URL to
					// fetch.
					final String imageUrl = ApiConstants.resolveUrl(pushMessage.img);
					// The download runs in doInBackground, and the notification is posted from
					// onPostExecute once the result is known.
					new AsyncTask<String, Integer, Bitmap>() {
						@Override
						protected Bitmap doInBackground(String... params) {

							Bitmap bmp = null;
							HttpURLConnection conn = null;
							try {
								conn = (HttpURLConnection) new URL(params[0]).openConnection();
								// A connect timeout of 6000 ms; caching is turned off so each push
								// fetches the image anew.
								conn.setConnectTimeout(6000);
								conn.setDoInput(true);
								conn.setUseCaches(false);
								conn.connect();

								int responseCode = conn.getResponseCode();

								// Only an HTTP 200 response is decoded. Any other code, or a
								// stream BitmapFactory cannot decode, leaves bmp null.
								if (responseCode == 200) {
									InputStream is = conn.getInputStream();
									bmp = BitmapFactory.decodeStream(is);
								}

							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

							return bmp;
						}

						@Override
						protected void onPostExecute(Bitmap bmp) {
							super.onPostExecute(bmp);
							// A failed download still posts a notification, just with the app icon
							// instead of the image.
							if (bmp != null) {
								showNotification(context, pushMessage, bmp);
							} else {
								showDefaultNotification(context, pushMessage);
							}
						}
					}.execute(imageUrl);
				}
				break;
			}
			default: {
				break;
			}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.android.gcm.GCMBaseIntentService#onDeletedMessages(android
	 * .content.Context, int)
	 */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Logger.log(TAG, "Received deleted messages notification");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.android.gcm.GCMBaseIntentService#onError(android.content
	 * .Context, java.lang.String)
	 */
	@Override
	public void onError(Context context, String errorId) {
		Logger.log(TAG, "Received error: " + errorId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.android.gcm.GCMBaseIntentService#onRecoverableError(android
	 * .content.Context, java.lang.String)
	 */
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Logger.log(TAG, "Received recoverable error: " + errorId);
		// Leaves the retry decision to GCMBaseIntentService.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * 显示默认通知
	 */
	public static void showDefaultNotification(Context context, PushMessage message) {
		// Uses R.drawable.icon as the large icon, and the rest goes through showNotification.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
		showNotification(context, message, bitmap);
	}

	/**
	 * 显示带大图标的通知
	 * 
	 * @param bitmap
	 *            图显示的图片
	 */
	@SuppressWarnings("deprecation")
	public static void showNotification(Context context, PushMessage message, Bitmap bitmap) {
		long when = System.currentTimeMillis();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intent = new Intent();
		// Type C opens MainActivity; every other type opens MainActivity2.
		if("C".equals(message.type))
		{
			intent.setClass(context, MainActivity.class);
		}
		else
		{
			intent.setClass(context, MainActivity2.class);
		}
		{
			// The receiving activity reads the type, message id, body, title and param under these
			// keys.
			intent.putExtra("t", message.type);
			intent.putExtra("i", message.massageId);
			intent.putExtra("body", message.body);
			intent.putExtra("title", message.title);
			intent.putExtra("parameter", message.param);
		}		
		// If the target activity is already in the task, the activities above it are cleared and
		// the existing instance receives the intent through onNewIntent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Id drawn from 0 to 199: pushes usually get separate entries, but two that draw the same
		// id replace each other. It is also the request code, so each entry keeps its own extras.
		int id = new Random().nextInt(200);
		// With FLAG_UPDATE_CURRENT, an earlier pending intent with the same request code gets
		// these extras, so an older entry that drew the same id opens this message.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Auto-cancel removes the entry on tap. Only the body is set as text, and the downloaded
		// or default bitmap becomes the large icon.
		Notification noti = new NotificationCompat.Builder(context).setAutoCancel(true).setContentText(message.body).setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.smallpushicon).setColor(context.getResources().getColor(R.color.green_light)).setLargeIcon(bitmap).setWhen(when).build();
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		
		// A freshly built notification has number 0, so this sets it to 1.
		noti.number++;
		
		// Posted under the same random id used as the request code.
		nm.notify(id, noti);
		//显示push个数
    	String count = ConfigPrefs.getSignInfoString(context, "push_icon_number");
    	// The stored count is a string, and empty means no pushes yet. For example, "" becomes 0
    	// and then 1, and "4" becomes 5 before it goes to setBadgeCount. A non-numeric value would
    	// throw NumberFormatException.
    	int pushCount = Integer.parseInt("".equals(count) ? "0":count);
    	pushCount++;
    	PushManager.setBadgeCount(context, ""+pushCount);
	}
}
