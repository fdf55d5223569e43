/*
 * Event with no payload, always built with the fixed event id 3705.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

/**
 * 功能描述：工会返回默认事件
 */
public class UnionDefaultEvent extends ChatEvents.Event{
	public UnionDefaultEvent() {
		super(3705);
	}
}
