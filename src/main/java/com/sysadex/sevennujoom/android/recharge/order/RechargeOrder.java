/*
 * Holds the parameters of one recharge and turns them into the signed request used to create an
 * order. Both constructors read the logged-in user id and the localized language at construction
 * time and differ only in the type of roomId. buildSign joins fixed keys and the current field
 * values into a comma-separated key=value string and signs it with SignUtils. Later steps fill
 * tradNo, callback, activity and state as the payment goes on.
 */
package com.sysadex.sevennujoom.android.recharge.order;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.util.SignUtils;

import java.util.Calendar;
import java.util.Date;

public class RechargeOrder {
	/**
	 * State values; a new order has state 0 until markPending, markCompleted or
	 * setRechargeCodeAndState sets it.
	 */
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_FINISHED = 2;
	public static final int STATE_CANCELED = 4;
	public static final int STATE_CLOSED = 5;
	/**
	 * Payment processes use this activity to launch payment screens and receive their results.
	 */
	public Activity activity;
	/** Coins the order brings, deducted from the first-recharge task on success. */
	public int countryId;
	/** Room type, sent with the create request. */
	public int roomType;
	/** 房间号 */
	String roomId;
	/** 充值类型 */
	public String rechargeType;
	/** 充值金额 */
	public String amount;
	/** 金额id*/
	public String balanceId;

	/** cp id (cashu or onecard), 默认onecard*/
	String cpId = "onecard";

	/**
	 * Replaced by ticketKey when the constructor gets a non-empty one.
	 */
	public String currency = "USD";

	/** 生成请求参数串 */
	public String reqData;

	/** 签名 */
	public String sign;

	/** 订单id */
	public String tradNo;
	public JSONObject responseJson;

	public String payload;
	public String extraInfo;
	public String redirectUrl;

	/**
	 * 订单状态
	 */
	public int state = 0;

	/** 从充值码充值的充值码 */
	public String rechargeCode = "";

	/** 从充值码充值的充值卷id */
	public int ticketId;

	public RechargeCallbackHolder.RechargeCallback callback;

	String userId;
	String language;
	public String money;

	public RechargeOrder(String roomId, String rechargeType,
						 String amount, String balanceId,
						 String cpId,
						 String ticketKey, int ticketId) {
		this.ticketId = ticketId;
		// 必传参数
		userId = MyApplication.getLoginInfo(1);
		language = MyApplication.getInstance().getLocalizedString(R.string.help_language);

		this.roomId = roomId;
		this.rechargeType = rechargeType;
		this.amount = amount;
        this.balanceId = balanceId;
		// A null or empty cpId keeps the "onecard" default.
		if (!TextUtils.isEmpty(cpId)) {
			this.cpId = cpId;
		}
		if (!TextUtils.isEmpty(ticketKey)) {
			this.currency = ticketKey;
		}
	}

	public RechargeOrder(int roomId, String rechargeType, String amount, String balanceId, String cpId,
						 String ticketKey, int ticketId) {
		this.ticketId = ticketId;
		// 必传参数
		userId = MyApplication.getLoginInfo(1);
		language = MyApplication.getInstance().getLocalizedString(R.string.help_language);

		// The int room id is stored as text; 0 becomes "0".
		this.roomId = ""+roomId;
		this.rechargeType = rechargeType;
		this.amount = amount;
        this.balanceId = balanceId;
		if (!TextUtils.isEmpty(cpId)) {
			this.cpId = cpId;
		}
		if (!TextUtils.isEmpty(ticketKey)) {
			this.currency = ticketKey;
		}
	}
	
	public static RechargeOrder createGooglePlayOrder(){
		// Fixed values: room 0, type "google", amount "10", balanceId "1019"; the empty cpId and
		// ticketKey keep "onecard" and "USD", and ticketId 0 means no ticket.
		return new RechargeOrder(0, "google", "10", "1019","","",0);
	}

	public void buildSign() {
		// If formatting throws, this stays null and the string "null" goes into pay_timestamp.
		String signatureDate = null;
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			signatureDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// cpId is checked again because code in the same package can change the field after
		// construction.
		if (cpId == null || "".equals(cpId)) {
			cpId = "onecard";
		}

		// The key order and content are what get signed, so any change here changes sign. trad_no
		// and payid are empty because the server has not assigned them yet; rechargeCode must be
		// set before this call to be included.
		reqData = "userid=" + userId + "," +
				"trad_no=," +
				 "payid=," +
				"currency=" + currency + "," +
				"pay_timestamp=" + signatureDate + "," +
				"cpid=" + cpId + "," +
				"appid=local," +
				"reason=i want it," +
				"ext=extends," +
				"roomid=" + roomId + "," +
				"language=" + language + "," +
				"loginKey=" + MyApplication.getLoginInfo(0) + "," +
				"request_type=android," +
				"recharge_type=" + rechargeType + "," +
				"amount=" + amount + "," +
                "balanceId=" + balanceId + "," +
				"hash=" + userId + "," +
				"ticketId=" + ticketId + "," +
				"rechargeCode=" + rechargeCode;
        // sign covers this exact string, so buildSign must run again after any field changes.
        sign = SignUtils.sign(reqData);
	}

	public boolean hasTicket() {
		// A ticketId of 0 means no ticket is used.
		return ticketId != 0;
	}
	
	public boolean isCashuOrOnecard(){
		return "cashu".equals(cpId) || "onecard".equals(cpId);
	}
	
	public boolean isGooglePay() {
		return "gpay".equals(rechargeType);
	}

	public void markPending() {
		state = STATE_ACTIVE;
	}

	public void markCompleted() {
		state = STATE_FINISHED;
	}

    /**
     * @param rechargeCode 充值码
     * @param state  充值码状态
     */
    public void setRechargeCodeAndState(String rechargeCode, int state) {
        this.rechargeCode = rechargeCode;
        this.state = state;
    }
}
