/*
 * Defines the integer codes for chat, room, coin-bag, mic and other events. It also defines the
 * Event base type, which carries one code, and static factories that pair each payload class with
 * its fixed code. Callers build an event here and hand it to EventSender, which posts it to an
 * Android Handler. Listeners such as MicEventHandler switch on getCode() and cast to the payload
 * class the matching factory created. The code, not the class, tells events apart, because some
 * classes are built under several codes. A code must be positive to pass Event.isValid.
 */
package com.sysadex.sevennujoom.chat;

import com.sysadex.sevennujoom.chat.coinbag.command.CatchCoinBagCommand;
import com.sysadex.sevennujoom.chat.coinbag.command.CoinBagActionCommand;
import com.sysadex.sevennujoom.chat.coinbag.command.CoinBagQueryCommand;
import com.sysadex.sevennujoom.chat.coinbag.command.CoinBagQueryResult;
import com.sysadex.sevennujoom.chat.coinbag.command.SendCoinBagCommand;
import com.sysadex.sevennujoom.chat.coinbag.command.SendCoinBagResult;
import com.sysadex.sevennujoom.chat.coinbag.uibean.CoinBag;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;
import com.sysadex.sevennujoom.chat.room.events.AudioRoomListMessage;
import com.sysadex.sevennujoom.chat.room.events.AudioRoomStateMessage;
import com.sysadex.sevennujoom.chat.room.events.RoomInfoMessage;
import com.sysadex.sevennujoom.chat.room.events.RoomIntMessage;
import com.sysadex.sevennujoom.chat.room.events.RoomTextMessage;

import java.util.List;

public class ChatEvents {

	/**
	 * Equals the Message what value, -1024, that EventSender puts on every posted event. It is not
	 * an event code itself: being negative, an Event built with it would fail isValid.
	 */
	public static final int EVENT_MESSAGE = -1024;

	/**
	 * Codes from 1001 upward identify events. Listeners dispatch by switching on getCode() alone,
	 * so a value reused by two constants would send one kind of event into the other's case.
	 */
	public static final int ROOM_INFO = 1001;
	public static final int AUDIO_ROOM_STATE = 1002;
	public static final int EVENT_1003 = 1003;
	public static final int EVENT_1004 = 1004;
	public static final int EVENT_1005 = 1005;

	/**
	 * 房间文本消息
	 */
	public static final int ROOM_TEXT = 1006;

	/**
	 * 房间的整型消息
	 */
	public static final int ROOM_INT = 1007;



	/**
	 * 语音房间列表获取
	 */
	public static final int AUDIO_ROOM_LIST = 1008;
	public static final int EVENT_1009 = 1009;
	public static final int EVENT_1010 = 1010;
	public static final int EVENT_1011 = 1011;
	public static final int EVENT_1012 = 1012;
	public static final int EVENT_1013 = 1013;
	/**
	 * 1014 to 1023 are the coin-bag codes. 1016 and 1021 share CoinBagActionCommand, 1017 and 1022
	 * share CoinBagQueryCommand, and 1018, 1020 and 1023 share CoinBagQueryResult. A receiver must
	 * therefore read the code to know which step an event belongs to.
	 */
	public static final int COIN_BAG_SEND = 1014;
	public static final int COIN_BAG_SEND_RESULT = 1015;
	public static final int COIN_BAG_ACTION = 1016;
	public static final int COIN_BAG_QUERY = 1017;
	public static final int COIN_BAG_QUERY_RESULT = 1018;
	public static final int COIN_BAG_CATCH = 1019;
	public static final int COIN_BAG_CATCH_RESULT = 1020;
	public static final int COIN_BAG_DETAIL_ACTION = 1021;
	public static final int COIN_BAG_DETAIL_QUERY = 1022;

	/**
	 * 查询当前星币
	 */
	public static final int COIN_BAG_DETAIL_RESULT = 1023;
	/**
	 * MicEventHandler casts events with 1024, 1025, 1026 and 1030 to MicLinkMessage,
	 * MicApplyState, MicTimeMessage and MicSettings respectively. Whatever sends these codes must
	 * use exactly those classes.
	 */
	public static final int ATTR_MIC_APPLY = 1024;
	public static final int ATTR_MIC_SPEAK_RESULT = 1025;
	public static final int ATTR_MIC_SPEAK_INVITE = 1026;
	public static final int EVENT_1027 = 1027;
	public static final int EVENT_1028 = 1028;
	public static final int EVENT_1029 = 1029;
	public static final int ATTR_MIC_APPROVE = 1030;

	/**
	 * 搜索结果消息，显示直播中按钮，
	 */
	public static final int SEARCH_RESULT = 1032;
	public static final int EVENT_1033 = 1033;
	public static final int EVENT_1034 = 1034;
	public static final int EVENT_1035 = 1035;
	public static final int EVENT_1040 = 1040;
	public static final int EVENT_1041 = 1041;
	public static final int EVENT_1042 = 1042;

	public static final int EVENT_2001 = 2001;

	public static final int EVENT_2006 = 2006;
	public static final int EVENT_2007 = 2007;
	public static final int EVENT_2008 = 2008;
	public static final int EVENT_2009 = 2009;
	public static final int EVENT_2010 = 2010;
	public static final int EVENT_2011 = 2011;
	public static final int EVENT_2012 = 2012;
	public static final int EVENT_2013 = 2013;

	public static final int EVENT_2201 = 2201;
	public static final int EVENT_2202 = 2202;
	public static final int EVENT_2203 = 2203;
	public static final int EVENT_2204 = 2204;
	public static final int EVENT_2205 = 2205;
	public static final int EVENT_2206 = 2206;
	public static final int EVENT_2207 = 2207;
	public static final int EVENT_2208 = 2208;
	public static final int EVENT_2209 = 2209;

	public static final int EVENT_2210 = 2210;
	public static final int EVENT_2211 = 2211;
	public static final int EVENT_2212 = 2212;
	public static final int EVENT_2213 = 2213;
	public static final int EVENT_2214 = 2214;
	public static final int EVENT_2215 = 2215;
	public static final int EVENT_2216 = 2216;
	public static final int EVENT_2217 = 2217;

	/**
	 * The nested interfaces group further codes by numeric block. Their fields are implicitly
	 * public static final, and their values share one number space with the constants above, so a
	 * new code must not repeat any existing value.
	 */
	public interface AudioRoomCodes {
		int LOGIN_ROOM = 2500; // 登陆语音房间
		int LOGIN_ROOM_RESULT = 2501; // 登陆语音房间结果
		int ROOM_STATE = 2502; // 语音房间状态
		int ROOM_OWNER_CHANGED = 2503; // 语音房间房主改变状态
		int ROOM_GIFT = 2504; // 语音房间礼物
		int CODE_2505 = 2505;
		int CODE_2506 = 2506;
		int CODE_2507 = 2507;
		int CODE_2508 = 2508;
		int CODE_2509 = 2509;
	}

	public interface FansCodes {
		int CODE_2600 = 2600;
		int CODE_2601 = 2601;
		int CODE_2602 = 2602;
		int CODE_2603 = 2603;
		int CODE_2604 = 2604;
		int CODE_2605 = 2605;
		int CODE_2606 = 2606;
		int CODE_2607 = 2607;
		int CODE_2608 = 2608;
		int CODE_2609 = 2609;
		int CODE_2610 = 2610;
		int CODE_2611 = 2611;
		int CODE_2612 = 2612;
		int CODE_2613 = 2613;
		int CODE_2614 = 2614;
	}

	public interface ActivityCodes {
		int CODE_2700 = 2700;
		int CODE_2701 = 2701;
		int CODE_2702 = 2702;
		int CODE_2703 = 2703;
		int CODE_2704 = 2704;
		int CODE_2705 = 2705;
		int CODE_2706 = 2706;
		int CODE_2707 = 2707;
		int CODE_2708 = 2708;
		int CODE_2709 = 2709;
		int CODE_2710 = 2710;
		int CODE_2711 = 2711;
		int CODE_2712 = 2712;
		int CODE_2713 = 2713;
		int CODE_2714 = 2714;
		int CODE_2715 = 2715;
		int CODE_2716 = 2716;
	}

	public interface ProfileCodes {
		int CODE_2800 = 2800;
		int CODE_2801 = 2801;
		int CODE_2802 = 2802;
		int CODE_2803 = 2803;
		int CODE_2804 = 2804;
	}

	public interface NoticeCodes {
		int CODE_2900 = 2900;
		int CODE_2901 = 2901;
	}

	public interface ChannelCodes {
		int CODE_3000 = 3000;
		int CODE_3001 = 3001;
		int CODE_3002 = 3002;
		int CODE_3003 = 3003;

		int CODE_3010 = 3010;
		int CODE_3011 = 3011;
		int CODE_3012 = 3012;
		int CODE_3013 = 3013;
		int CODE_3014 = 3014;
		int CODE_3015 = 3015;
		int CODE_3016 = 3016;
		int CODE_3017 = 3017;
		int CODE_3018 = 3018;
		int CODE_3019 = 3019;
		int CODE_3020 = 3020;
		int CODE_3021 = 3021;
	}

	public interface CoinBagCodes {
		int CODE_3100 = 3100;
		int CODE_3101 = 3101;
		int CODE_3102 = 3102;
		int CODE_3103 = 3103;
		int CODE_3104 = 3104;
		int CODE_3105 = 3105;
		int CODE_3106 = 3106;
		int CODE_3107 = 3107;
		int CODE_3108 = 3108;
		int CODE_3109 = 3109;
		int CODE_3110 = 3110;
		int CODE_3111 = 3111;
		int CODE_3112 = 3112;
		int CODE_3113 = 3113;
		int CODE_3114 = 3114;
		int CODE_3115 = 3115;
		int CODE_3116 = 3116;
		int CODE_3117 = 3117;
	}

	public interface AccountCodes {
		int CODE_3200 = 3200;
		int CODE_3201 = 3201;
		int CODE_3202 = 3202;
		int CODE_3203 = 3203;
	}

	public interface PaymentCodes {
		int PAY_RESULT = 3230; // 支付结果
		int CONNECTION_STATE = 3231; // 连接状态
		int SERVICE_UNAVAILABLE = 3232; // 服务不可用
	}

	public interface MicCodes {
		int CODE_3300 = 3300;
		int CODE_3301 = 3301;
	}

	/**
	 * Despite being one interface, this holds three blocks: 3401–3412, 3501–3516 and 3600–3635.
	 * The values 3405, 3409, 3410, 3514 and 3516 have no descriptive name.
	 */
	public interface RoomCodes {
		int ACCOUNT_BALANCE_CHANGED = 3401; // 账户金额变化
		int LEVEL_RESULT = 3402; // 等级结果
		int ANNOUNCEMENT = 3403; // 公告
		int JOIN_ROOM = 3404; // 加入房间
		int CODE_3405 = 3405;
		int SYSTEM_NOTICE = 3406; // 系统通知
		int KICK_USER = 3407; // 踢人
		int MIC_QUEUE_LIST = 3408; // 排麦列表
		int CODE_3409 = 3409;
		int CODE_3410 = 3410;
		int ROOM_LOG = 3411; // 房间日志
		int ID_CHANGE_RESULT = 3412; // ID修改结果

		int DISCONNECTED = 3501; // 掉短线
		int WAITING_LOGIN_SERVER = 3502; // 等待登陆服务器
		int CHANNEL_LIST = 3503; // 频道列表
		int CHANNEL_ATTR_CHANGED = 3504; // 频道属性修改
		int CHANNEL_FROZEN = 3505; // 频道冻结
		int MUTE = 3506; // 禁言
		int INTIMACY_CHANGED = 3507; // 亲密度改变
		int INTIMACY_LEVEL_CHANGED = 3508; // 亲密度等级改变
		int ROOM_BLOCK_GIFT = 3509; // 房间屏蔽赠送
		int ROOM_BLOCK_PRIVATE_CHAT = 3510; // 房间屏蔽私聊
		int FAVORITE_MESSAGE = 3511; // 收藏消息
		int MUTE_LIST = 3512; // 禁言名单
		int MUTE_LIST_CHANGED = 3513; // 禁言名单变化
		int CODE_3514 = 3514;
		int MIC_QUEUE_CLICK = 3515; // 排麦点击
		int CODE_3516 = 3516;

		int GUESS_CLIENT_CONTROL = 3600; // 猜丰客户端控制消息
		int GUESS_SERVER_BUTTON = 3601; // 猜丰服务端按钮消息
		int GUESS_RESULT = 3602; // 猜丰结果通知
		int FINGER_GUESS_CLIENT_CONTROL = 3603; // 猜拳客户端控制消息
		int FINGER_GUESS_SERVER_BUTTON = 3604; // 猜拳服务端按钮消息
		int FINGER_GUESS_RESULT = 3605; // 猜拳结果通知
		int FINGER_GUESS_HISTORY = 3606; // 猜拳历史记录
		int FLYING_PROP_NOTICE = 3630; // 飞行道具下行通知
		int FLYING_PROP_FEEDBACK = 3631; // 飞行道具上行反馈
		int EGG_RECEIVE_NOTICE = 3632; // 收取砸蛋通知
		int EGG_CLAIM_RESULT = 3633; // 领取砸蛋结果
		int EGG_ACTIVITY = 3634; // 砸蛋活动
		int EGG_SMASH_RESULT = 3635; // 砸蛋结果
	}

	public interface GiftCodes {
		int CODE_3700 = 3700;
		int CODE_3701 = 3701;
		int CODE_3702 = 3702;
		int CODE_3703 = 3703;
		int CODE_3704 = 3704;
		int CODE_3705 = 3705;

		int CODE_3751 = 3751;
		int CODE_3752 = 3752;
		int CODE_3753 = 3753;
		int CODE_3754 = 3754;

		int CODE_3755 = 3755;
		int CODE_3756 = 3756;
	}

	public interface SeatCodes {
		int CODE_3800 = 3800;
		int CODE_3801 = 3801;
		int CODE_3802 = 3802;
		int CODE_3803 = 3803;
		int CODE_3804 = 3804;
		int CODE_3805 = 3805;
		int CODE_3806 = 3806;
		int CODE_3807 = 3807;
		int CODE_3808 = 3808;
		int CODE_3809 = 3809;
		int CODE_3810 = 3810;
		int CODE_3811 = 3811;
		int CODE_3812 = 3812;
		int CODE_3813 = 3813;
		int CODE_3814 = 3814;
		int CODE_3815 = 3815;
		int CODE_3816 = 3816;
		int CODE_3817 = 3817;
		int CODE_3818 = 3818;
		int CODE_3819 = 3819;
		int CODE_3820 = 3820;
		int CODE_3821 = 3821;
		int CODE_3822 = 3822;
		int CODE_3823 = 3823;
	}

	/**
	 * Base class for every event. The factory-built subclasses add payload fields, while the code
	 * decides how listeners treat the event.
	 */
	public static class Event {

		/**
		 * The only constructor always assigns this field, so the -1 starting value is replaced on
		 * every construction. A caller can still pass 0 or a negative code.
		 */
		private int code = -1;

		public Event(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Zero and negative codes are invalid, and EventSender logs them instead of posting. For
		 * example, event(0) or event(-1024) never reaches the Handler.
		 */
		public boolean isValid() {
			return code > 0;
		}
	}

	/**
	 * Each factory below fixes the code that goes with its payload class, so a caller using a
	 * factory cannot pair a class with the wrong code.
	 */
	public static Event roomText(String text) {
		return new RoomTextMessage(text, ROOM_TEXT);
	}

	public static Event roomInt(int num) {
		return new RoomIntMessage(num, ROOM_INT);
	}


	public static Event audioRoomList(boolean success, List<AudioRoom> audioRooms) {
		return new AudioRoomListMessage(success, audioRooms, AUDIO_ROOM_LIST);
	}

	public static Event roomInfo(String roomId, String owneeId, int level) {
		return new RoomInfoMessage(roomId, owneeId, level, ROOM_INFO);
	}

	public static Event audioRoomState(boolean success, AudioRoom audioRoom) {
		// AudioRoomStateMessage takes the code as its second argument, unlike the other payload
		// constructors here, which take it last.
		return new AudioRoomStateMessage(success, AUDIO_ROOM_STATE, audioRoom);
	}

	/**
	 * The short sendType, nickName, coins and giftCount are passed through unchanged, together
	 * with code 1014.
	 */
	public static Event coinBagSend(short sendType, String nickName, int coins, int giftCount) {
		return new SendCoinBagCommand(sendType, nickName, coins, giftCount, COIN_BAG_SEND);
	}

	public static Event coinBagSendResult(boolean success, int code) {
		return new SendCoinBagResult(success, code, COIN_BAG_SEND_RESULT);
	}

	public static Event coinBagAction(String roomId, String coinBagId) {
		return new CoinBagActionCommand(roomId, coinBagId, COIN_BAG_ACTION);
	}

	public static Event coinBagQuery(String roomId, String coinBagId) {
		return new CoinBagQueryCommand(roomId, coinBagId, COIN_BAG_QUERY);
	}

	public static Event coinBagQueryResult(boolean success, int code, CoinBag coinBag) {
		return new CoinBagQueryResult(success, code, coinBag, COIN_BAG_QUERY_RESULT);
	}

	/**
	 * This builds the same class as coinBagAction but under 1021, so a listener that checks only
	 * instanceof cannot tell the two apart.
	 */
	public static Event coinBagDetailAction(String roomId, String coinBagId) {
		return new CoinBagActionCommand(roomId, coinBagId, COIN_BAG_DETAIL_ACTION);
	}

	/**
	 * This is the detail counterpart of coinBagQuery: same class and arguments, but code 1022
	 * instead of 1017.
	 */
	public static Event coinBagDetailQuery(String roomId, String coinBagId) {
		return new CoinBagQueryCommand(roomId, coinBagId, COIN_BAG_DETAIL_QUERY);
	}

	/**
	 * Three factories build CoinBagQueryResult and differ only in the code: 1018, 1023 and 1020
	 * for coinBagCatchResult.
	 */
	public static Event coinBagDetailResult(boolean success, int code, CoinBag coinBag) {
		return new CoinBagQueryResult(success, code, coinBag, COIN_BAG_DETAIL_RESULT);
	}

	/**
	 * The short result and the two strings go into CatchCoinBagCommand under 1019. The catch
	 * result comes back as a CoinBagQueryResult under 1020.
	 */
	public static Event coinBagCatch(short result, String nickName, String sysMsg) {
		return new CatchCoinBagCommand(result, nickName, sysMsg, COIN_BAG_CATCH);
	}

	public static Event coinBagCatchResult(boolean success, int code, CoinBag coinBag) {
		return new CoinBagQueryResult(success, code, coinBag, COIN_BAG_CATCH_RESULT);
	}

	/**
	 * Builds a bare Event with no payload. Any int is accepted here; validity is checked only when
	 * EventSender tries to post the event.
	 */
	public static Event event(int id) {
		return new Event(id);
	}

	/**
	 * create, newEvent, createEvent and obtain are aliases that return event(id) unchanged. obtain
	 * builds a new object on each call and does not reuse one.
	 */
	public static Event create(int id) { return event(id); }

	public static Event newEvent(int id) { return event(id); }

	public static Event createEvent(int id) { return event(id); }

	public static Event obtain(int id) { return event(id); }
}
