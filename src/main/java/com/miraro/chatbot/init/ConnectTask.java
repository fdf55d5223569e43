/*
 * Logs the MQTT host, port and device id, then connects the shared MqttChatClient, with the VIP
 * flag set for type 3 and cleared for type 0.
 */
package com.miraro.chatbot.init;

import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.data.MqttChatClient;
import com.miraro.chatbot.utils.Logger;

/**
 * 连接服务器runtask
 * 
 */
public class ConnectTask implements Runnable {
	private int type;

	public ConnectTask(int type) {
		this.type = type;
	}

	@Override
	public void run() {

		try {
			MqttChatClient client = MqttChatClient.getInstance();
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("RunTask connect to server IP = ")
					.append(MqttChatClient.getHost()).append("\n Port = ")
					.append(MqttChatClient.getPort()).append("\n DeviceId = ")
					.append(ChatManager.getInstance().getUserCache()
							.getDeviceId());
			Logger.getInstance().printOut1(
					"ChatMainFragment RunTask.run(). type=" + type
							+ "..." + sBuilder.toString());
			// Any other type only logs and does not connect; every Throwable is caught and printed
			// so the thread never ends with an exception.
			if (type == 3) {
				client.connectVip(true);
			} else if (type == 0) {
				client.connectVip(false);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
