/*
 * Records user actions and broadcast-ending reasons in the live room as click events. Every public
 * static method gives one access string, fixed or composed, to sendEvent. sendEvent wraps it in a
 * LiveRoomEvents bound to the page name "LiveRoomPage", turns it into an event string through the
 * ClickStat parent, and hands that string in a BaseEvent to EventLogger. No state is kept between
 * calls, so the methods can be called in any order.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class LiveRoomEvents extends ClickStat {

	/**
	 * The page name is fixed here, so only the access part varies between events from this class.
	 */
	public LiveRoomEvents(String access) {
		super("LiveRoomPage", access);
	}

	/**
	 * Builds a new instance on every call only to produce the event string from the inherited
	 * ClickStat logic; nothing is reused afterwards.
	 */
	private static void sendEvent(String access) {
		LiveRoomEvents event = new LiveRoomEvents(access);
		EventLogger.logEvent(new BaseEvent(event.toEventString()));
	}

	/** 打开弹幕 */
	public static void enableBarrage() {
		// The ON and OFF suffixes give the two barrage toggles separate access values and
		// therefore separate events.
		sendEvent("barrageON");
	}

	/** 关闭弹幕 */
	public static void disableBarrage() {
		sendEvent("barrageOFF");
	}

	/** 选择普通质量 */
	public static void selectNormalQuality() {
		sendEvent("PPUTONG");
	}

	/** 点击Vip */
	public static void clickVip() {
		sendEvent("VIP");
	}

	/** 点击Svip */
	public static void clickSvip() {
		sendEvent("SVIP");
	}

	/** 点击活动 */
	public static void clickActivity() {
		sendEvent("Activity");
	}

	/** 礼物列表上方广播 */
	public static void clickGiftBanner() {
		sendEvent("GiftBanner");
	}

	/** 点击返回 */
	public static void clickReturn() {
		sendEvent("Return");
	}

	/** 点击关注 */
	public static void clickFollow() {
		sendEvent("Follow");
	}

	/** 点击主播资料卡 */
	public static void clickHostCard() {
		sendEvent("HostCard");
	}

	/** 点击排行榜 */
	public static void clickTopRank() {
		sendEvent("TopRank");
	}

	/** 点击发送聊天信息 */
	public static void clickSendMsg() {
		sendEvent("SendMsg");
	}

	/** 点击私信 */
	public static void clickMessage() {
		sendEvent("Message");
	}

	/** 点击分享 */
	public static void clickShare() {
		sendEvent("Share");
	}

	/** 点击屏幕旋转 */
	public static void clickScreenRotation() {
		sendEvent("ScreenRotation");
	}

	/** 点击宝箱 */
	public static void clickBoxes() {
		sendEvent("Boxes");
	}

	/** 点击礼物 */
	public static void clickGift() {
		sendEvent("Gift");
	}

	/** 在礼物列表点击发送 */
	public static void clickSendGift() {
		sendEvent("SendGift");
	}

	/** 快捷赠送礼物 */
	public static void clickQuickSendGift() {
		sendEvent("QuickSendGift");
	}

	/** 点击礼物TAB */
	public static void clickGiftTab() {
		sendEvent("SelectGiftTab");
	}

	/** 点击背包TAB */
	public static void clickPackageTab() {
		sendEvent("SelectPackageTab");
	}

	/** 点击商店Tab */
	public static void clickStoreTab() {
		sendEvent("SelectStoreTab");
	}

	/** 礼物列表点击充值 */
	public static void clickRecharge() {
		sendEvent("Recharge");
	}

	/** 商店点击购买 */
	public static void clickBuy() {
		sendEvent("Buy");
	}

	/** 用户在前台直播时，下播 */
	public static void endLivePause() {
		sendEvent("EndLive_Pause");
	}

	/** 用户未初始化完毕，下播 */
	public static void endLiveUninit() {
		sendEvent("EndLive_Uninit");
	}

	/** native库加载失败下播 */
	public static void endLiveLibFailed(String detail) {
		// The detail text is appended as given, so a null detail becomes the text "null" through
		// Java string concatenation; for example, detail "x86" gives access
		// "EndLive_LibFaild_x86".
		sendEvent("EndLive_LibFaild_" + detail);
	}

	/** 网络断开下播 */
	public static void endLiveNetwork() {
		sendEvent("EndLive_NetWork");
	}

	/** socket被踢去下播 */
	public static void endLiveBySocket() {
		sendEvent("EndLive_BySocket");
	}

	/** 管理员操作下播 */
	public static void endLiveByAdmin() {
		sendEvent("EndLive_ByAdmin");
	}

	/** 用户自己操作下播 */
	public static void endLiveBySelf() {
		sendEvent("EndLive_BySelf");
	}

	/** 点击首充 */
	public static void clickFirstTopUp() {
		sendEvent("FirstTopUp");
	}

	/** 点击FirstTopUp-GotIt */
	public static void clickFirstTopUpGotIt() {
		sendEvent("FirstTopUpGotIt");
	}

	/** 点击FirstTopUp-Help */
	public static void clickFirstTopUpHelp() {
		sendEvent("FirstTopUpHelp");
	}

	/** 点击FirstTopUp-Sure */
	public static void clickFirstTopUpSure() {
		sendEvent("FirstTopUpSure");
	}

	/** 点击聊天群组 */
	public static void clickGroup() {
		sendEvent("Group");
	}

	/** 房间第一帧渲染信息 */
	public static void drawFirstFrame(int retCode, long time) {
		// Return code and elapsed time are joined into one access value, so each distinct pair
		// becomes a distinct event; for example, retCode 0 and time 350 give
		// "Draw_First_Frame_0_350_ms".
		sendEvent("Draw_First_Frame_" + retCode + "_" + time + "_ms");
	}


	/** 发起视频连线 */
	public static void inviteVideoLink() {
		sendEvent("InviteVideoLink");
	}

	/** 发起语音连线 */
	public static void inviteVoiceLink() {
		sendEvent("InviteVoiceLink");
	}

	/** 拒绝连线 */
	public static void inviteRefuse() {
		sendEvent("InviteRefuse");
	}

	/** 结束连线-图标 */
	public static void endLinkIcon() {
		sendEvent("EndLinkIcon");
	}

	/** 切换摄像头 */
	public static void switch01() {
		// switch01 and switch02 differ only in the access value they log.
		sendEvent("Switch01");
	}

	/** 相机摄像头 */
	public static void switch02() {
		sendEvent("Switch02");
	}

	/** 结束连线 */
	public static void endLinkEnd() {
		sendEvent("EndLinkEnd");
	}

	/** 点贵族会员点击连线 */
	public static void clickLink() {
		sendEvent("Link");
	}

	/** 连线提示框点击购买贵族会员 */
	public static void clickVipBuy() {
		sendEvent("VipBuy");
	}

	/** 主播申请视频连线 */
	public static void applyVideoLink() {
		sendEvent("ApplyVideoLink");
	}

	/** 主播申请语音连线 */
	public static void applyVoiceLink() {
		sendEvent("ApplyVoiceLink");
	}

	/** 拒绝连线操作 */
	public static void applyRefuse() {
		sendEvent("ApplyRefuse");
	}
}
