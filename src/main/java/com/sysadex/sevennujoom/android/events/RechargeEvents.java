/*
 * Logs recharge actions, keyed by the page the user came from. Every method takes a source page
 * name and skips logging when it is null or empty. Otherwise it combines the source with a fixed
 * action name into a key for EventLogger. The Google Play action uses an open-type key, while the
 * coupon and box actions use click-type keys.
 */
package com.sysadex.sevennujoom.android.events;

import android.text.TextUtils;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;
import com.sysadex.sevennujoom.android.tracking.base.OpenStat;

public class RechargeEvents {

	/**
	 * Public page names; a caller can pass one of them as the source argument below.
	 */
	public final static String balancePage = "BalancePage";
	public final static String liveRoomPage = "LiveRoomPage";
	public final static String chatRoomPage = "ChatRoomPage";

	/** 点击余额充值 */
	private final static String googlePlay = "GooglePlay";
	/** 点击优惠券 */
	private final static String coupon = "Coupon";
	/** 点击礼包1 */
	private final static String box1 = "Box1";
	/** 点击礼包2 */
	private final static String box2 = "Box2";
	/** 点击礼包3 */
	private final static String box3 = "Box3";
	/** 点击礼包4 */
	private final static String box4 = "Box4";
	/** 点击礼包5 */
	private final static String box5 = "Box5";

	public static void sendGooglePlay(String source) {
		// TextUtils.isEmpty is true for both null and an empty string, so in either case no event
		// is sent.
		if (!TextUtils.isEmpty(source)) {
			// Built with OpenStat rather than ClickStat, so this event takes the open-type key
			// form; for example, source "BalancePage" is joined with action "GooglePlay".
			EventLogger.logEvent(new BaseEvent(OpenStat.buildKey(source, googlePlay)));
		}
	}

	public static void sendCoupon(String source) {
		if (!TextUtils.isEmpty(source)) {
			EventLogger.logEvent(new BaseEvent(ClickStat.buildKey(source, coupon)));
		}
	}

	/**
	 * sendBox1 through sendBox5 differ only in the constant they append; for example, sendBox3
	 * with source "LiveRoomPage" joins LiveRoomPage and Box3.
	 */
	public static void sendBox1(String source) {
		if (!TextUtils.isEmpty(source)) {
			EventLogger.logEvent(new BaseEvent(ClickStat.buildKey(source, box1)));
		}
	}

	public static void sendBox2(String source) {
		if (!TextUtils.isEmpty(source)) {
			EventLogger.logEvent(new BaseEvent(ClickStat.buildKey(source, box2)));
		}
	}

	public static void sendBox3(String source) {
		if (!TextUtils.isEmpty(source)) {
			EventLogger.logEvent(new BaseEvent(ClickStat.buildKey(source, box3)));
		}
	}

	public static void sendBox4(String source) {
		if (!TextUtils.isEmpty(source)) {
			EventLogger.logEvent(new BaseEvent(ClickStat.buildKey(source, box4)));
		}
	}

	public static void sendBox5(String source) {
		if (!TextUtils.isEmpty(source)) {
			EventLogger.logEvent(new BaseEvent(ClickStat.buildKey(source, box5)));
		}
	}
}
