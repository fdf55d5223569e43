/*
 * Posts the app, device, user id, SDK version and FCM token to Config.fcmUrl, retrying once at
 * Config.fcmUrlHttp when the reply is empty. The reply is only checked for a status field and
 * logged; nothing from it is stored.
 */
package com.miraro.chatbot.task.request;

import android.content.Context;
import android.text.TextUtils;

import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.model.SdkInfo;
import com.miraro.chatbot.utils.Config;
import com.miraro.chatbot.utils.HttpDownloader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
* 发送Fcm token
 */
public class SendFcmTokenTask implements Runnable {

	private Context context;

	public SendFcmTokenTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void run() {
		try {
			String url = Config.fcmUrl;
			Map<String, String> fields = new HashMap<String, String>();
			SdkInfo info = ChatManager.getInstance().getAppConfig();
			fields.put("appId", info.getChannel());
			fields.put("appKey", info.getUuid());
			fields.put("domain", info.getDeviceId());
			fields.put("userid",
					ChatManager.getInstance().getSessionData().getUserId());
			fields.put("deviceid",
					ChatManager.getInstance().getUserCache().getDeviceId());
			fields.put("sdkVersion", Config.sdkVersion);
			String fcmToken = ChatManager.getInstance().getSessionData()
					.getFcmToken();
			// A null or empty token is sent as an empty string, so the field is always present.
			fields.put("fcmToken",
					TextUtils.isEmpty(fcmToken) ? "" : fcmToken);
			HttpDownloader downloader = new HttpDownloader(url);
			downloader.postForm(fields);
			String responseStr = downloader.readResponse();
			// Two empty replies end the task with only console output.
			if(TextUtils.isEmpty(responseStr)){
				// 访问失败则改用备用地址重试
				System.out.println("Elva SendFcmTokenTask responseStr is null!! Try use HTTP");
				downloader = new HttpDownloader(Config.fcmUrlHttp);
				downloader.postForm(fields);
				responseStr = downloader.readResponse();
				if(TextUtils.isEmpty(responseStr)){
					System.out.println("Elva SendFcmTokenTask responseStr is still null!! ");
					return;
				}
			}
			// Non-JSON text also throws here and is printed by the catch, skipping the success
			// log.
			JSONObject jsonObj = new JSONObject(responseStr);
			// 返回中缺少status字段时抛出异常
			jsonObj.getString("status");

			System.out.println("Elva SendFcmTokenTask result:" + responseStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
