/*
 * Hands a chat listener to the shared MqttChatClient, first through sendMessage and then through
 * registerPending, in that order.
 */
package com.miraro.chatbot.init;

import com.miraro.chatbot.data.MqttChatClient;
import com.miraro.chatbot.command.ChatListener;

/**
 * 监听器注册线程
 * 
 */
public class ListenerRegisterTask implements Runnable {
	public ChatListener listener;

	/**
	 * @param listener
	 *            聊天监听器
	 */
	public ListenerRegisterTask(ChatListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		MqttChatClient client = MqttChatClient.getInstance();
		client.sendMessage(listener);
		client.registerPending(listener);
	}
}
