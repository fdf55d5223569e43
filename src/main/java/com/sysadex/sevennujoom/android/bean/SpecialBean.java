/*
 * Holds one record with user and sender ids, a nickname, a number, a record time, a gift type, a
 * picture address, and a balance with its type. It is a plain holder: every field has a getter and
 * setter with no checks and no JSON key annotations, and each field starts at 0 or null.
 */
package com.sysadex.sevennujoom.android.bean;

public class SpecialBean {

	private int userID;// 用户ID
	private int sendUserId;// 送出用户ID
	private String nickName;
	private int num;// 号码
	/**
	 * recordDate is a long, while the ids and counts are ints.
	 */
	private long recordDate;// 时间
	private int giftType;// 礼物类型
	private String specialPic;// 图片地址
	//余额
	private int balance;
	//余额类型
	private int balanceType;

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getBalanceType() {
		return balanceType;
	}

	public void setBalanceType(int balanceType) {
		this.balanceType = balanceType;
	}

	public int getGiftType() {
		return giftType;
	}

	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public long getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(long recordDate) {
		this.recordDate = recordDate;
	}

	public int getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(int sendUserId) {
		this.sendUserId = sendUserId;
	}

	public String getSpecialPic() {
		return specialPic;
	}

	public void setSpecialPic(String specialPic) {
		this.specialPic = specialPic;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}



}
