/*
 * Mutable event carrying a union id and a CreateUnionBean in public fields, created with the fixed
 * event id 3404.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.union.union.uibean.CreateUnionBean;

public class CreateUnionEvent extends ChatEvents.Event {

	public int unionId;
	public CreateUnionBean bean;

	public CreateUnionEvent(int unionId, CreateUnionBean bean) {
		super(3404);
		this.unionId = unionId;
		this.bean = bean;
	}
}
