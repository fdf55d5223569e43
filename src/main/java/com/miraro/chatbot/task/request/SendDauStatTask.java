/*
 * Reports a daily-active-user hit by posting app, device and SDK details to Config.dauUrl,
 * retrying once at Config.dauUrlHttp if the reply is empty. The JSON reply supplies the server
 * settings the MQTT client uses later: host, port, API URL, several ids, the root topic and
 * optionally a chat length, all stored through static setters. Extending TimerTask lets it be
 * scheduled on a Timer. Any exception, including a missing key, is printed and stops the remaining
 * updates.
 */
package com.miraro.chatbot.task.request;

import android.content.Context;
import android.text.TextUtils;

import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.data.MqttChatClient;
import com.miraro.chatbot.data.MqttTopic;
import com.miraro.chatbot.facade.SettingsStore;
import com.miraro.chatbot.model.SdkInfo;
import com.miraro.chatbot.utils.Config;
import com.miraro.chatbot.utils.HttpDownloader;
import com.miraro.chatbot.utils.Logger;
import com.miraro.chatbot.utils.StatsReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONObject;

/**
* 发送日活统计，并读取返回的服务器配置
* 
 */
public class SendDauStatTask extends TimerTask implements Runnable {

	private Context context;

	public SendDauStatTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void run() {
		try {
			String url = Config.dauUrl;
			Map<String, String> fields = new HashMap<String, String>();
			SdkInfo info = ChatManager.getInstance().getAppConfig();
			fields.put("appId", info.getChannel());
			fields.put("appKey", info.getUuid());
			fields.put("domain", info.getDeviceId());
			fields.put("deviceid",
					ChatManager.getInstance().getUserCache().getDeviceId());
			fields.put("sdkVersion", Config.sdkVersion);
			String gameInfo = MqttChatClient.buildBasicDeviceInfo(context)
					.toString();
			fields.put("gameInfo", gameInfo);

			HttpDownloader downloader = new HttpDownloader(url);
			downloader.postForm(fields);
			String responseStr = downloader.readResponse();
			// If both attempts return nothing, run returns without changing any settings.
			if(TextUtils.isEmpty(responseStr)){
				// 访问失败则改用备用地址重试
				System.out.println("Elva SendDauStatTask responseStr is null!! Try use HTTP");
				downloader = new HttpDownloader(Config.dauUrlHttp);
				downloader.postForm(fields);
				responseStr = downloader.readResponse();
				if(TextUtils.isEmpty(responseStr)){
					System.out.println("Elva SendDauStatTask responseStr is still null!! ");
					return;
				}
			}
			JSONObject jsonObj = new JSONObject(responseStr);
			// Each getString here throws when its key is absent, so a reply missing any of these
			// nine keys aborts before any setter runs.
			String backupIp = jsonObj.getString("svrip");
			String backupPort = jsonObj.getString("svrport");
			String gameId = jsonObj.getString("upload");
			String apiUrl = jsonObj.getString("show_url");
			String sectionId = jsonObj.getString("faqdata");
			String faqId = jsonObj.getString("faqYYdata");
			String serverId = jsonObj.getString("faqdataForm");
			String userName = jsonObj.getString("point");
			String rootTopic = jsonObj.getString("topic");
			if (jsonObj.has("chatLength")) {
				String chatLengthStr = jsonObj.getString("chatLength");
				// A non-numeric chatLength throws NumberFormatException, which skips every setting
				// below.
				if (!TextUtils.isEmpty(chatLengthStr)) {
					SettingsStore
							.setChatLength(Integer.parseInt(chatLengthStr));
				}
			}

			// An empty topic keeps the previous root topic.
			if (!TextUtils.isEmpty(rootTopic)) {
				MqttTopic.setRootTopic(rootTopic);
			}

			MqttChatClient.setApiUrl(apiUrl);
			MqttChatClient.setHost(backupIp);
			Logger.getInstance().printOut1("connect to host . from http API result setIP "+backupIp);
			// Host and API URL are already set before the port is parsed, so a bad port leaves
			// them updated but the rest unchanged.
			MqttChatClient.setPort(Integer.parseInt(backupPort));
			MqttChatClient.setGameId(gameId);
			MqttChatClient.setSectionId(sectionId);
			MqttChatClient.setServerName(serverId);
			MqttChatClient.setFaqId(faqId);
			MqttChatClient.setUserName(userName);

			System.out.println("Elva SendDauStatTask result:"	+ responseStr);
			
			StatsReporter.loadDeviceInfo(gameInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
