/*
 * Runs the SDK start-up request: posts app, device and language details to the init endpoint,
 * retrying once against a fallback host, then copies server addresses, FAQ and bot-script file
 * names and timing values from the JSON reply into MqttChatClient and SettingsStore. It then
 * starts FAQ loading (from a CDN file when one is named, else by download task), runs reachability
 * checks for listed hosts, schedules periodic statistics on the caller's timer, and syncs bot
 * script files before initializing the bot. An exception from a missing required key or a failed
 * parse ends the run at that point, skipping the steps after it.
 */
package com.miraro.chatbot.init;

import android.content.Context;
import android.text.TextUtils;

import com.miraro.chatbot.bot.BotManager;
import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.config.TaskDispatcher;
import com.miraro.chatbot.data.MqttChatClient;
import com.miraro.chatbot.data.MqttTopic;
import com.miraro.chatbot.task.request.SendDauStatTask;
import com.miraro.chatbot.task.FaqFormTask;
import com.miraro.chatbot.task.FaqTask;
import com.miraro.chatbot.task.FaqYYTask;
import com.miraro.chatbot.task.PingTask;
import com.miraro.chatbot.facade.FaqRepository;
import com.miraro.chatbot.facade.SettingsStore;
import com.miraro.chatbot.model.SdkInfo;
import com.miraro.chatbot.utils.CommonUtils;
import com.miraro.chatbot.utils.Config;
import com.miraro.chatbot.utils.HttpDownloader;
import com.miraro.chatbot.utils.Logger;
import com.miraro.chatbot.utils.StatsReporter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.fusesource.mqtt.client.Callback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitTask implements Runnable {

	/**
	 * Supplied by the caller; when null, no periodic statistics task is scheduled.
	 */
	private Timer timer;
	/**
	 * Set from the response and read later by the AIML sync methods and their callbacks.
	 */
	private String cdnUrl;

	private Context context;

	public InitTask(Context context, Timer timer) {
		this.context = context;
		this.timer = timer;
	}

	@Override
	public void run() {
		try {
			// Cleared first so the bot counts as not ready until one of the script paths below
			// calls initBot.
			BotManager.initialized = false;
			System.out.println("Elva sendHttpRequest start ----! ");
			String initUrl = Config.initUrl;
			Map<String, String> params = new HashMap<String, String>();
			SdkInfo userInfo = ChatManager.getInstance().getAppConfig();

			params.put("appId", userInfo.getChannel());
			params.put("appKey", userInfo.getUuid());
			params.put("domain", userInfo.getDeviceId());
			params.put("deviceid", ChatManager.getInstance().getUserCache().getDeviceId());
			params.put("sdkVersion", Config.sdkVersion);
			String gameInfo = MqttChatClient.buildBasicDeviceInfo(context).toString();
			params.put("gameInfo", gameInfo);

			String language = SettingsStore.getInstance().getLanguage();
			params.put("lan", language);

			HttpDownloader dl = new HttpDownloader(initUrl);
			dl.postForm(params);
			String responseStr = dl.readResponse();

			// One retry: a non-empty session key becomes the host of the fallback init address,
			// otherwise the configured fallback URL is used; a second empty reply ends the run
			// with nothing configured.
			if (TextUtils.isEmpty(responseStr)) {
				System.out.println("Elva sendHttpRequest responseStr is null!! Try the fallback server");
				String sessionKey = ChatManager.getInstance().getSessionKey();
				if (!sessionKey.isEmpty()) {
					String fallbackUrl = String.format("https://%s/elva/api/init", sessionKey);
					System.out.println("Elva sendHttpRequest fallbackUrl is:" + fallbackUrl);
					dl = new HttpDownloader(fallbackUrl);
				} else {
					dl = new HttpDownloader(Config.fallbackUrl);
				}

				dl.postForm(params);
				responseStr = dl.readResponse();

				if (TextUtils.isEmpty(responseStr)) {
					System.out.println("Elva sendHttpRequest responseStr is still null!! ");
					return;
				}

			}
			JSONObject jsonResult = new JSONObject(responseStr);
			// getString and getLong throw JSONException when these keys are absent, which jumps to
			// the catch and skips all setup below; the optString keys default to empty strings.
			String svrip = jsonResult.getString("svrip");
			String port = jsonResult.getString("svrport");
			String usname = jsonResult.getString("upload");
			String faqurl = jsonResult.getString("show_url");
			String faqdataUrl = jsonResult.getString("faqdata");
			String faqdataYYUrl = jsonResult.getString("faqYYdata");
			String faqdataUrlForm = jsonResult.getString("faqdataForm");
			String uname = jsonResult.getString("point");
			long timestamp = jsonResult.getLong("initPeriod");
			String sessionToken = jsonResult.optString("forumUrl");

			// Quote characters are stripped, so a value of "\"a.json\"" becomes a.json.
			String faqFileName = jsonResult.optString("faqFileName").replace("\"", "");
			String storyAimlFileName = jsonResult.optString("storyAimlFileName").replace("\"", "");
			String faqAimlFileName = jsonResult.optString("faqAimlFileName").replace("\"", "");
			// The boolean marks the story script (true) versus the FAQ script (false) when
			// building local names.
			String storyAimlFilePath = HttpDownloader.buildFileName(storyAimlFileName, true);
			String faqAimlFilePath = HttpDownloader.buildFileName(faqAimlFileName, false);
			cdnUrl = jsonResult.optString("cdnUrl");

			String rootTopic = jsonResult.getString("topic");
			// A non-numeric chatLength makes parseInt throw, which also ends the run through the
			// outer catch.
			if (jsonResult.has("chatLength")) {
				String chatLength = jsonResult.getString("chatLength");
				if (!TextUtils.isEmpty(chatLength)) {
					SettingsStore.setChatLength(Integer.parseInt(chatLength));
				}
			}

			if (!TextUtils.isEmpty(rootTopic)) {
				MqttTopic.setRootTopic(rootTopic);
			}
			MqttChatClient.setApiUrl(faqurl);
			MqttChatClient.setSessionToken(sessionToken);

			MqttChatClient.setHost(svrip);
			Logger.getInstance().printOut1("connect to host . from http API result setIP " + svrip);
			MqttChatClient.setPort(Integer.parseInt(port));
			MqttChatClient.setGameId(usname);
			MqttChatClient.setSectionId(faqdataUrl);
			MqttChatClient.setServerName(faqdataUrlForm);
			MqttChatClient.setFaqId(faqdataYYUrl);
			MqttChatClient.setUserName(uname);
			System.out.println("Elva SendRequestTask result:" + responseStr);
			// The FAQ script is synced only when both the CDN address and its file name are
			// present.
			if (!CommonUtils.isEmpty(cdnUrl) && !CommonUtils.isEmpty(faqAimlFileName)) {
				uploadFaqAiml(storyAimlFilePath, faqAimlFileName, faqAimlFilePath);
			}
			// The CDN FAQ file is loaded on success; on failure, or with no CDN file, the FAQ
			// download task runs instead.
			if (!CommonUtils.isEmpty(cdnUrl) && !CommonUtils.isEmpty(faqFileName)) {
				HttpDownloader downloader = new HttpDownloader();
				downloader.syncFiles(cdnUrl, faqFileName, "", false, new Callback<Void>() {

					@Override
					public void onSuccess(Void result) {
						loadFaqFile(faqFileName);
					}

					@Override
					public void onFailure(Throwable throwable) {
						startFaqDownload();
					}
				});
			} else {
				startFaqDownload();
			}

			// These two tasks start regardless of how the FAQ file step ends.
			if (!CommonUtils.isEmpty(MqttChatClient.getFaqId())) {
				FaqYYTask faqYYTask = new FaqYYTask();
				new Thread(faqYYTask).start();
			}

			if (!CommonUtils.isEmpty(MqttChatClient.getServerName())) {
				FaqFormTask faqFormTask = new FaqFormTask();
				new Thread(faqFormTask).start();
			}

			// Host checks run only when all three keys exist and the config has both is_open and
			// is_hit set to true.
			if (jsonResult.has("nsd_config") && jsonResult.has("nsd_host") && jsonResult.has("nsd_result_callbackurl")) {
				Logger.getInstance().printOut1("SendPingTask begin  0.1 ");
				MqttChatClient.setPlayerUid(jsonResult.getString("nsd_result_callbackurl"));
				JSONObject configJson = jsonResult.getJSONObject("nsd_config");
				Logger.getInstance().printOut1("SendPingTask begin  0.2 ");
				if (configJson.has("is_open") && configJson.getBoolean("is_open") && configJson.has("is_hit")
						&& configJson.getBoolean("is_hit")) {
					if (configJson.has("app_notify_url")) {
						Logger.getInstance().printOut1("SendPingTask begin   0.2.1.  nsd_config has app_notify_url");
						String callbackurl_game = configJson.getString("app_notify_url");
						Logger.getInstance().printOut1("SendPingTask begin   0.2.2.  nsd_result_callbackurl_game:" + callbackurl_game);
						MqttChatClient.setDeviceToken(callbackurl_game);
					}
					Logger.getInstance().printOut1("SendPingTask begin  0.3.1 ");
					JSONObject jsonHosts = jsonResult.getJSONObject("nsd_host");
					if (jsonHosts.has("host")) {
						Logger.getInstance().printOut1("SendPingTask begin  0.4 ");
						JSONArray hostsArray = jsonHosts.getJSONArray("host");
						// run() is called directly, so hosts are checked one after another on this
						// thread before the statistics step.
						for (int i = 0; i < hostsArray.length(); i++) {
							Logger.getInstance().printOut1("SendPingTask begin  0.5 ");
							String hostIp = hostsArray.getString(i);
							Logger.getInstance().printOut1("SendPingTask begin  1. hostip:" + hostIp);
							PingTask nsdPingTask = new PingTask();
							nsdPingTask.setHost(hostIp);
							nsdPingTask.run();
						}
					}
				}
			}

			StatsReporter.loadDeviceInfo(gameInfo);
			// initPeriod is in seconds and the product is computed as a long: 300 schedules the
			// first run after 300000 ms and repeats every 300000 ms; 0 disables it.
			if (timestamp != 0 && timer != null) {
				TaskDispatcher.setTimestamp(timestamp);
				SendDauStatTask task = new SendDauStatTask(context);
				timer.schedule(task, 1000 * timestamp, 1000 * timestamp);
			}
			// Without a CDN story file, an already downloaded script for the current language is
			// used if present; otherwise the bot stays uninitialized.
			if (!CommonUtils.isEmpty(cdnUrl) && !CommonUtils.isEmpty(storyAimlFileName)) {
				uploadStoryAiml(storyAimlFileName, storyAimlFilePath, faqAimlFilePath);

			} else {

				String storyFilePath = HttpDownloader.downloadDir + "aiml/" + SettingsStore.getInstance().getLanguage() + "/"
						+ storyAimlFilePath;
				if (HttpDownloader.fileExists(storyFilePath)) {
					BotManager.initBot(ChatManager.getInstance().getAppConfig().getChannel(), ChatManager.getInstance().getSessionData().getLanguage(), true);
				} else {
					BotManager.initialized = false;
					Logger.error("elvaLog", "AIBOT 返回。。。。。。send。。。。。storyAimlFileName。。。" + storyAimlFileName);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the FAQ download only when a FAQ data address was received; otherwise only an error
	 * is logged.
	 */
	private void startFaqDownload() {
		if (!CommonUtils.isEmpty(MqttChatClient.getSectionId())) {
			FaqTask faqTask = new FaqTask();
			new Thread(faqTask).start();
		} else {
			Logger.error("elvaLog", "FaqDataUrl为空，faq初始化失败");
		}
	}

	/**
	 * Parses the downloaded FAQ JSON and imports its faqlist as sections; a reply without faqlist
	 * leaves everything unchanged and starts no download.
	 */
	private void loadFaqFile(String faqFileName) {
		if (!CommonUtils.isEmpty(faqFileName)) {
			String faqFilePath = HttpDownloader.downloadDir + "json/" + faqFileName;
			try {
				JSONObject json = new JSONObject(readFileText(faqFilePath));
				String faqKey = json.optString("faqkey");
				Logger.getInstance().printOut1("1 SendFaqTask result:,faqKey,," + "currFaqKey," + faqKey);

				JSONArray faqList = json.optJSONArray("faqlist");
				if (faqList != null) {
					// The flag is set before the repository is built so its queries become
					// available once sections are imported.
					ChatManager.getInstance().faqLoaded = true;
					FaqRepository repo = new FaqRepository();
					repo.importSections(faqList);

					// The key is stored only after the import call, marking which FAQ data is now
					// local.
					SettingsStore.getInstance().setFaqDbKey(faqKey);
					Logger.getInstance().printOut1("2 SendFaqTask result:,faqKey,," + "currFaqKey," + faqKey);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.error("elvaLog", "解析失败，faqFilePath:" + faqFilePath + "解析出来的内容是：" + readFileText(faqFilePath));
				startFaqDownload();
			}
		}
	}

	/**
	 * Lines are joined without separators. On an I/O error the text read so far is returned, so a
	 * missing file gives "", which fails JSON parsing in loadFaqFile and triggers the fallback
	 * download.
	 */
	private String readFileText(String path) {
		StringBuilder builder = new StringBuilder();
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return builder.toString();
	}

	/**
	 * Syncs only the FAQ script; on success old files are deleted and the bot is initialized with
	 * false, while failure leaves initialized false.
	 */
	private void uploadFaqAiml(final String storyAimlFilePath, String faqAimlFileName, final String faqAimlFilePath) {

		HttpDownloader downloader = new HttpDownloader();

		downloader.syncAimlFiles(cdnUrl, "", faqAimlFileName, faqAimlFilePath, new Callback<Void>() {

			@Override
			public void onSuccess(Void result) {
				HttpDownloader.deleteOldFiles(storyAimlFilePath, faqAimlFilePath);
				BotManager.initBot(ChatManager.getInstance().getAppConfig().getChannel(), ChatManager.getInstance().getSessionData().getLanguage(), false);
			}

			@Override
			public void onFailure(Throwable throwable) {
				Logger.error("elvaLog", "AIBOT 返回。。。。。send。。。。。。throwable。。。" + throwable);
				BotManager.initialized = false;
			}
		});
	}

	/**
	 * Same flow as uploadFaqAiml for the story script, initializing the bot with true.
	 */
	private void uploadStoryAiml(String storyAimlFileName, final String storyAimlFilePath, final String faqAimlFilePath) {

		HttpDownloader downloader = new HttpDownloader();

		downloader.syncAimlFiles(cdnUrl, storyAimlFileName, "", storyAimlFilePath, new Callback<Void>() {

			@Override
			public void onSuccess(Void result) {
				HttpDownloader.deleteOldFiles(storyAimlFilePath, faqAimlFilePath);
				BotManager.initBot(ChatManager.getInstance().getAppConfig().getChannel(), ChatManager.getInstance().getSessionData().getLanguage(), true);
			}

			@Override
			public void onFailure(Throwable throwable) {
				Logger.error("elvaLog", "AIBOT 返回。。。。。send。。。。。。throwable。。。" + throwable);

				BotManager.initialized = false;
			}
		});
	}
}
