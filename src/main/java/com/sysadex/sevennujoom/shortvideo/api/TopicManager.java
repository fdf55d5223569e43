/*
 * Sends topic requests to the video discover endpoints and reports the outcome through callbacks.
 * searchTopics sends a paged GET with a keyword and succeeds only when the parsed response has
 * code 0. addTopic sends a POST with a name and description, shows a toast on failure, and on
 * success keeps the new topic in the static lastAddedTopic field for other code to read.
 */
package com.sysadex.sevennujoom.shortvideo.api;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.bean.SvAddTopicBean;
import com.sysadex.sevennujoom.shortvideo.bean.SvAddTopicInfo;
import com.sysadex.sevennujoom.shortvideo.bean.SvStateBean;
import com.sysadex.sevennujoom.shortvideo.util.ToastUtil;

public class TopicManager {

	private static TopicManager instance;

	public static TopicManager getInstance() {
		if (instance == null) {
			synchronized (TopicManager.class) {
				if (instance == null) {
					instance = new TopicManager();
				}
			}
		}
		return instance;
	}
	
	public void searchTopics(int pageNo, int pageSize, final String keyword, final TopicSearchCallback callback) {
		// The keyword is joined with an empty string, so a null keyword is sent as the text
		// "null".
		new AppRequest().addParam("w", "" + keyword).addParam("no", "" + pageNo).addParam("size", "" + pageSize).get(UrlBuilder.buildUrl("/video/discover/search")).execute(new BeanCallback<SvAddTopicInfo>(SvAddTopicInfo.class) {

			@Override
			protected void onSuccess(SvAddTopicInfo svAddTopicInfo) {
				if(svAddTopicInfo != null && svAddTopicInfo.code == 0) {
					callback.onSearchSucceeded(svAddTopicInfo);
				}else {
					callback.onSearchFailed();
				}
			}

			@Override
			protected void onError() {
				callback.onSearchFailed();
			}
		});
	}
	
	public void addTopic(final String name, final String description, final TopicAddCallback callback) {
		new AppRequest().addParam("dn", name).addParam("dd", description).post(UrlBuilder.buildUrl("/video/discover/add")).execute(new BeanCallback<SvStateBean>(SvStateBean.class) {

			@Override
			protected void onSuccess(SvStateBean bean) {
				switch (bean.getCode()) {
				case 0:
					// The response data is cast to Integer, which is the new topic's id.
					int topicId = (Integer) bean.getDataInfo();
					lastAddedTopic = new SvAddTopicBean();
					lastAddedTopic.topicId = topicId;
					lastAddedTopic.topicName = name;
					lastAddedTopic.topicDes = description;
					callback.onAddSucceeded();
					break;
				// 6607 shows the already-exists message. Every other code, and a request error,
				// shows the generic failure toast; each failure also calls onAddFailed.
				case 6607:
					ToastUtil.showToast(R.string.sv_add_topic_existed);
					callback.onAddFailed();
					break;
				default:
					ToastUtil.showToast(R.string.sv_add_topic_failed);
					callback.onAddFailed();
					break;
				}
			}

			@Override
			protected void onError() {
				ToastUtil.showToast(R.string.sv_add_topic_failed);
				callback.onAddFailed();
			}
		});
	}
	
	/**
	 * Stays null until the first successful add, and each later success replaces it.
	 */
	public static SvAddTopicBean lastAddedTopic;
	
	public interface TopicAddCallback {
		void onAddSucceeded();
		void onAddFailed();
	}
	
	public interface TopicSearchCallback {
		void onSearchSucceeded(SvAddTopicInfo info);
		void onSearchFailed();
	}

}
