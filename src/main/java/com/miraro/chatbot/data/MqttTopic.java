/*
 * Builds MQTT topic strings for one user in one app from a shared root that defaults to "topic"
 * and can be replaced for all instances through setRootTopic.
 */
package com.miraro.chatbot.data;

public class MqttTopic {

	/**
	 * Static, so a change affects topics built afterwards by every instance.
	 */
	private static String rootTopic = "topic";

	public static void setRootTopic(String rootTopic) {
		MqttTopic.rootTopic = rootTopic;
	}

	private String appId;
	private String userId;

	public MqttTopic(String userId, String appId) {
		this.appId = appId;
		this.userId = userId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 获取基本的topic
	 */
	public String getBaseTopic() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(rootTopic).append("/").append(this.appId).append("/")
				.append(this.userId);
		return sBuilder.toString();
	}

	/**
	 * 获取登录注册topic
	 */
	public String getLoginTopic() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(getBaseTopic()).append("/login");
		return sBuilder.toString();
	}

	public String getSubscribeTopic() {
		StringBuilder sBuilder = new StringBuilder();
		// For example, root topic, app a1 and user u1 give elva/topic/a1/u1/#, a wildcard over
		// every subtopic.
		sBuilder.append("elva/").append(getBaseTopic()).append("/#");
		return sBuilder.toString();
	}
}
