/*
 * Holds a recharge offer read from the JSON keys ab, am, b and e.
 */
package com.sysadex.sevennujoom.android.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RechargeActiveEntity implements Serializable {

	@JSONField(name = "ab")
	public long addBalance;
	@JSONField(name = "am")
	public long activePreMoney;
	@JSONField(name = "b")
	public long beginTime;
	@JSONField(name = "e")
	public long endTime;

	public float getActivePreMoney() {
		// Values below 1 are returned unscaled; 250 returns 2.5.
		if(activePreMoney<1) return activePreMoney;
		return activePreMoney / 100f;
	}
}
