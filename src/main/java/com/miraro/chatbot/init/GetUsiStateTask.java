/*
 * Posts a form with apicode 10, the data id and the app's uuid and channel to Config.usiUrl, then
 * reads SelfServiceInterface from the JSON reply. A non-empty value turns on ChatManager's
 * debugMode flag and is stored as its locale; an empty or failed reply leaves both unchanged.
 */
package com.miraro.chatbot.init;

import android.content.Context;
import android.text.TextUtils;

import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.model.SdkInfo;
import com.miraro.chatbot.utils.Config;
import com.miraro.chatbot.utils.HttpDownloader;
import com.miraro.chatbot.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 查询自助服务接口状态
public class GetUsiStateTask implements Runnable {

	private Context context;
	private String dataId;

	public GetUsiStateTask(Context context, String dataId) {

		this.context = context;
		this.dataId = dataId;
	}

	@Override
	public void run() {
		String url = Config.usiUrl;
		Map<String, String> fields = new HashMap<String, String>();
		SdkInfo info = ChatManager.getInstance().getAppConfig();
		fields.put("apicode", "10");
		fields.put("dataid", dataId);
		fields.put("appKey", info.getUuid());
		fields.put("appId", info.getChannel());

		HttpDownloader downloader = new HttpDownloader(url);
		downloader.postForm(fields);

		String result = downloader.readResponse();
		// An empty response skips parsing entirely.
		if (!TextUtils.isEmpty(result)) {
			try {
				Logger.getInstance().printOut1(
						"GetUSIStateTask result:" + result);

				JSONObject jsonObj = new JSONObject(result);
				// getString throws when the key is absent, and the catch below turns that into a
				// logged no-op.
				String state = jsonObj.getString("SelfServiceInterface");

				if (state != null && !state.equals("")) {
					ChatManager.getInstance().debugMode = true;
					ChatManager.getInstance().locale = state;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
