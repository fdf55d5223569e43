/*
 * Logs mall and membership-card actions as click events under the page name "MALLPage". Each
 * public method passes one access string to sendMallEvent, which builds a MallEvents instance,
 * takes its inherited event string and sends it through EventLogger. Detail-page actions are told
 * apart by prefixes inside the access value, such as "HeadgearPage_" and "MonthCardPage_".
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class MallEvents extends ClickStat {

	public MallEvents(String access) {
		super("MALLPage", access);
	}

	private static void sendMallEvent(String access) {
		MallEvents event = new MallEvents(access);
		EventLogger.logEvent(new BaseEvent(event.toEventString()));
	}

	/** 进入VIP页面 */
	public static void openVip() {
		sendMallEvent("VIP");
	}

	/** 进入Garage列表 */
	public static void openGarage() {
		sendMallEvent("Garage");
	}

	/** 进入表情列表 */
	public static void openEmoticon() {
		sendMallEvent("Emoticon");
	}

	/** 打开流量卡 */
	public static void openDataCard() {
		sendMallEvent("DataCard");
	}


	/** 在头套详情页面点击Pick */
	public static void clickHeadgearPick() {
		sendMallEvent("HeadgearPage_Pick");
	}

	/** 在头套详情页面点击replace */
	public static void clickHeadgearReplace() {
		sendMallEvent("HeadgearPage_replace");
	}

	/** 在头套详情页面点击购买按钮 */
	public static void clickHeadgearBuy() {
		sendMallEvent("HeadgearPage_BUY");
	}

	/** 在头套详情页面点击charge */
	public static void clickHeadgearRecharge() {
		sendMallEvent("HeadgearPage_recharge");
	}

	/** 在头套详情页面选择方案 */
	public static void selectHeadgearPlan(int plan) {
		// The plan number is appended directly, so plan 2 gives access "HeadgearPage_plan2", and a
		// negative number keeps its minus sign.
		sendMallEvent("HeadgearPage_plan" + plan);
	}

	/** 进入头套列表页面 */
	public static void openHeadgear() {
		sendMallEvent("Headgear");
	}

	/** 进入月卡页面 */
	public static void openMonthCard() {
		sendMallEvent("MonthCard");
	}

	/** 点击购买一个月会卡 */
	public static void clickMonthCardBuy() {
		sendMallEvent("MonthCardPage_Buy");
	}

	/** 点击会卡的签到按钮 */
	public static void clickMonthCardSignIn() {
		sendMallEvent("MonthCardPage_SignIn");
	}

	/** 会员中心点击充值 */
	public static void clickCardTopUp() {
		sendMallEvent("cardPage_LISTPAGE_topup");
	}

	/** 会员中心点击购买 */
	public static void clickCardBuy() {
		sendMallEvent("cardPage_BUY");
	}

}
