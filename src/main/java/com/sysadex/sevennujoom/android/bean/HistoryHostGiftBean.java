/*
 * Holds one entry of a host's gift history as parsed by fastjson, mapping the JSON keys nickName,
 * num and recordTime onto the fields name, number and time.
 */
package com.sysadex.sevennujoom.android.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class HistoryHostGiftBean {

	/**
	 * Getter and setter names follow the field names, not the JSON keys, so code reads getName for
	 * the nickName value and getTime for recordTime.
	 */
	@JSONField(name = "nickName")
	private String name;

	@JSONField(name = "balance")
	private int balance;
	@JSONField(name = "num")
	private int number;
	@JSONField(name = "userPic")
	private String userPic;
	@JSONField(name = "recordTime")
	private long time;

	@JSONField(name = "inComeType")
	private int inComeType;
	@JSONField(name = "giftPic")
	private String giftPic;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getInComeType() {
		return inComeType;
	}

	public void setInComeType(int inComeType) {
		this.inComeType = inComeType;
	}

	public String getGiftPic() {
		return giftPic;
	}

	public void setGiftPic(String giftPic) {
		this.giftPic = giftPic;
	}

}
