/*
 * Fetches a preview of a linked FAQ by posting a signed request to the URL passed as url2Content;
 * when the reply has a non-empty title and description, they are written into the params map under
 * msg. The same map is then handed to the FAQ and chat callbacks registered in ActivityTracker, so
 * they receive it even after a failure.
 */
package com.miraro.chatbot.task.request;

import android.app.Activity;
import android.text.TextUtils;

import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.utils.CommonUtils;
import com.miraro.chatbot.utils.HttpDownloader;
import com.miraro.chatbot.utils.Logger;
import com.miraro.chatbot.view.ActivityTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UrlFaqTask implements Runnable{
	private Activity activity;
	private Map<String, String> params;
	private String faqId;
	private String faqType;
	private String faqContent;
	
	public UrlFaqTask(Activity activity, Map<String, String> params) {
		this.activity = activity;
		this.faqId =  params.get("url2Id");
		this.faqType = params.get("url2Type");
		this.faqContent = params.get("url2Content");
		// The caller's map is kept, not copied, so the msg entry added later is visible to anyone
		// holding it.
		this.params = params;
	}
	
	@Override
	public void run() {
		String url = faqContent;
		Map<String, String> fields = new HashMap<String, String>();
		try {
			ChatManager manager = ChatManager.getInstance();
			StringBuilder sb = new StringBuilder();
			String userId = manager.getSessionData().getUserId();
			String serverId = manager.getSessionData().getServerId();
			String appId = manager.getAppConfig().getChannel();
			Long timestamp = System.currentTimeMillis();
			// The signature input is timestamp, user id, a fixed string, server id and app id
			// concatenated in that order and hashed by CommonUtils.hash; the same timestamp value
			// is sent alongside.
			sb.append(Long.toString(timestamp)).append(userId)
					.append("SIGNATURE_SECRET_PLACEHOLDER").append(serverId)
					.append(appId);
			fields.put("uid", userId);
			fields.put("faqId", faqId);
			fields.put("sig", CommonUtils.hash(sb.toString()));
			fields.put("serverId", serverId);
			fields.put("appId", appId);
			fields.put("timestamp", Long.toString(timestamp));
			fields.put("preview", "1");
			fields.put("type", faqType);
			HttpDownloader downloader = new HttpDownloader(url);
			downloader.postForm(fields);
			String result = downloader.readResponse();
			if(TextUtils.isEmpty(result)){
				return;
			}
			Logger.getInstance().printOut2(
					"---GetSSIInfo result:" + result);
			JSONObject jsonObj = new JSONObject(result);
			String title = jsonObj.getString("title");
			String description = jsonObj.getString("description");
			if(title != null && !title.equals("") && description != null && !description.equals("")){
				params.put("msg", title+"\n"+description);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Runs on success, empty reply and exception alike, so both callbacks see params with
			// or without msg.
			if(ActivityTracker.getFaqCallback() != null){
				ActivityTracker.getFaqCallback().onResult(params);
			}
			if(ActivityTracker.getChatCallback() != null){
				ActivityTracker.getChatCallback().onResult(params);
			}
		}

	}

}
