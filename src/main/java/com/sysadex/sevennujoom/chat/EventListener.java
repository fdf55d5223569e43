package com.sysadex.sevennujoom.chat;

/**
 * 事件监听器
 *
 */
public interface EventListener {

	/**
	 * 事件的回调
	 *
	 * @param event
	 *            事件对象
	 */
	void onEvent(ChatEvents.Event event);
}
