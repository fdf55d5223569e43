/*
 * Describes a user as decoded by fastjson, extending AbsModel, from which the nickname, head
 * picture, room type and vip value accessors come. Money is split into balance and returnBalance,
 * which the amount getters add together. Nested beans carry host data, first-recharge status and a
 * timed headgear, and several getters fall back to 0 or an empty string when their source is
 * missing. The rich level and score setters only ever raise the stored value, and setUserAttr also
 * pushes the attribute bean's vip value into the base model.
 */
package com.sysadex.sevennujoom.android.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.jsonbean.UserAtrrBean;
import com.sysadex.sevennujoom.optimize.bean.FamilyInfo;

import java.util.List;

public class User extends AbsModel {

	/**
	 * PGC Room
	 * */
	public static final int ROOMTYPE_PGC = 1;

	/**
	 * UGC Room
	 * */
	public static final int ROOMTYPE_UGC = 2;

	private static final long serialVersionUID = 1L;

	private String loginKey = "";

	private String email;

	private String tpToken;

	private String tpTokenSecret;

	private String birthday;

	private String signInfo;

	private String password;

	private String loginName;

	private String userId;

	private String userType;

	private String vipLevel;

	private int sex;

	private long balance;

	private long returnBalance;

	private long vipExpireTime;
	private long sVipExpireTime;

	private boolean hasVip;

	private boolean hasSVip;

	private String car;

	private String city;

	private int favnum;

	private int richLevel;

	private int richScore;

	private boolean firstLogin;

	private UserAtrrBean userAttr;

	private HostInfo hostInfo;

	@Override
	public String getNickName() {
		return super.getNickName();
	}

	/**
	 * Admin means userType is exactly "2" and host means exactly "1", so a null or any other code
	 * makes both checks false.
	 */
	public boolean isAdmin() {
		return !TextUtils.isEmpty(userType) && ("2".equals(userType));
	}

	public boolean isAHost() {
		return "1".equals(userType);
	}

	/**
	 * 房间类型 UGC=2 PGC=1
	 * */
	private int roomType = -1;

	/**
	 * UGC图片地址
	 * */
	private String poster = "";

	/**
	 * 是否能开播 0 能 其他 异常码
	 * */
	private int ugcLiveCode = 1000;

	/**
	 * 是否能开播其他异常的 信息
	 * */
	private String ugcLiveMessage = "";

	// 佩戴的勋章
	@JSONField(name = "badgeType")
	private List<String> badges;

	/**
	 * Host-side stats; the outer getHostLevel and getHostRoomId return 0 when this object is
	 * absent.
	 */
	public static class HostInfo {

		int hostScore;

		int hostLevel;

		int goodCount;

		int roomId;
		int favoriteCount;

		public int getGoodCount() {
			return goodCount;
		}

		public void setGoodCount(int goodCount) {
			this.goodCount = goodCount;
		}

		public int getHostLevel() {
			return hostLevel;
		}

		public void setHostLevel(int hostLevel) {
			this.hostLevel = hostLevel;
		}

		public int getHostScore() {
			return hostScore;
		}

		public void setHostScore(int hostScore) {
			this.hostScore = hostScore;
		}

		public int getRoomId() {
			return roomId;
		}

		public void setRoomId(int roomId) {
			this.roomId = roomId;
		}

		public int getFavoriteCount() {
			return favoriteCount;
		}

		public void setFavoriteCount(int favoriteCount) {
			this.favoriteCount = favoriteCount;
		}

	}

	@JSONField(name = "myFaceList")
	public List<Integer> faceList;

	/**
	 * 获取第一次充值信息
	 */
	@JSONField(name = "firstCharge")
	public FirstRechargeInfo firstRechargeInfo;

	/**
	 * First-recharge state read from key "firstCharge"; its firstCharge field holds one of the
	 * three constants below, and isFinishFirstRecharge treats any nonzero value as done.
	 */
	public static class FirstRechargeInfo {
		/**
		 * 未充值
		 */
		public static final int NO_RECHARGE = 0;

		/**
		 * 已经充值，但还没领取大礼包奖励
		 */
		public static final int RECHARGED = 1;

		/**
		 * 已经充值，而且已经领取大礼包奖励
		 */
		public static final int RECHARGED_AND_GET_GIFT = 2;

		/**
		 * 当前用户离首次充值可以使用quick-gift所差的金币数
		 */
		@JSONField(name = "minBalance")
		public int minBalance;

		/**
		 * 充值返回状态
		 */
		@JSONField(name = "status")
		public int status;

		/**
		 * 首次充值状态
		 */
		@JSONField(name = "firstCharge")
		public int firstCharge;

		/**
		 * android版的首次充值金额
		 */
		@JSONField(name = "android")
		public String androidSumRecharge;

		/**
		 * IOS版的首次充值金额
		 */
		@JSONField(name = "ios")
		public String iosSumRecharge;

		/**
		 * 离当前RMB充值还缺多少钱能凑成一个quick-gift
		 */
		@JSONField(name = "lackBalance")
		public int lackBalance;

		@JSONField(name = "quickGiftId")
		public String quickGiftId;
	}

	/**
	 * 当前用户是否完成首次充值，无充值信息时为false
	 */
	public boolean isFinishFirstRecharge() {
		// Both RECHARGED (1) and RECHARGED_AND_GET_GIFT (2) count as finished; only 0 or a missing
		// info object gives false.
		if (firstRechargeInfo == null) {
			return false;
		} else {
			return (firstRechargeInfo.firstCharge != 0);
		}
	}

	/** 是否是当前房间管理员 */
	public boolean isCurRoomAdmin = false;

	/** 专属客服标识 */
	public boolean hasVipService = false;

	/** 是否是用户首日 */
	public boolean firstDay;

	/** 大V头配置 */
	public HeadgearBean headGear;

	/**
	 * Headgear with an expiry; deadlineTime is compared with System.currentTimeMillis, so it is in
	 * epoch milliseconds.
	 */
	public static class HeadgearBean {
		@JSONField(name = "id")
		private int id;

		/**
		 * 未过期时返回id，否则返回0
		 */
		public int getUseId() {
			// Once now passes the deadline the id is hidden: with deadlineTime 1000 and now 2000
			// the result is 0, and at exactly the deadline the id is still returned.
			return deadlineTime < System.currentTimeMillis() ? 0 : id;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		@JSONField(name = "deadlineTime")
		public long deadlineTime;
	}

	/** 主播是否曾经直播过 */
	public boolean haveChatRoom;

	public int userDiamodNum;

	/** 家族信息 */
	@JSONField(name = "family")
	public FamilyInfo familyInfo;

	/**
	 * False when no family info was decoded; otherwise compares its family id with unionId.
	 */
	public boolean isUnionUser(int unionId) {
		return null != familyInfo && familyInfo.getFamilyId() == unionId;
	}

	public String getTpToken() {
		return tpToken;
	}

	public void setTpToken(String mTpToken) {
		this.tpToken = mTpToken;
	}

	public String getTpTokenSecret() {
		return tpTokenSecret;
	}

	public void setTpTokenSecret(String tpTokenSecret) {
		this.tpTokenSecret = tpTokenSecret;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public UserAtrrBean getUserAttr() {
		return userAttr;
	}

	public void setUserAttr(UserAtrrBean userAttr) {
		this.userAttr = userAttr;
		// Copies the vip value into the base model so both stay in step; userAttr is dereferenced
		// here, so it must not be null.
		setVipValue(userAttr.getVipValue());
	}

	public HostInfo getHostInfo() {
		return hostInfo;
	}

	public void setHostInfo(HostInfo hostInfo) {
		this.hostInfo = hostInfo;
	}

	public String getBirthday() {
		// Null and empty both come back as an empty string, so callers can display the result
		// directly; getSignInfo does the same.
		return TextUtils.isEmpty(birthday) ? "" : birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSignInfo() {
		return TextUtils.isEmpty(signInfo) ? "" : signInfo;
	}

	public void setSignInfo(String signInfo) {
		this.signInfo = signInfo;
	}

	public void setHasVip(boolean hasVip) {
		this.hasVip = hasVip;
	}

	public void setHasSVip(boolean hasVip) {
		this.hasSVip = hasVip;
	}

	public boolean getHasVip() {
		return this.hasVip;
	}

	public boolean getHasSVip() {
		return this.hasSVip;
	}

	public long getVipExpireTime() {
		return vipExpireTime;
	}

	public void setVipExpireTime(long vipExpireTime) {
		this.vipExpireTime = vipExpireTime;
	}

	public long getsVipExpireTime() {
		return sVipExpireTime;
	}

	public void setsVipExpireTime(long sVipExpireTime) {
		this.sVipExpireTime = sVipExpireTime;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String userName) {
		this.loginName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	/**
	 * Adds the delta to balance only, never to returnBalance, and a negative value debits: with
	 * balance 100, SetAmount(-30) leaves 70.
	 */
	public void SetAmount(int chagere) {
		this.balance += chagere;
	}

	public String getAmount() {

		// Sum of both balances as text: balance 100 and returnBalance 20 give "120". The numeric
		// form is getAmountNum.
		return this.balance + this.returnBalance + "";
	}

	/**
	 * 可用金额
	 */
	public long getAmountNum() {

		return this.balance + this.returnBalance;
	}

	public long getBalance() {
		return balance;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getUserLevel() {
		return this.richLevel;
	}

	public int getHostLevel() {

		return hostInfo == null ? 0 : hostInfo.getHostLevel();
	}

	public void setRichLevel(int richLevel) {
		// Ignores any value not above the current one: at level 5, setRichLevel(3) keeps 5 while
		// setRichLevel(7) stores 7. A lower level therefore cannot be restored through this
		// setter.
		if (richLevel > this.richLevel) {
			this.richLevel = richLevel;
		}
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * Returned as text, unlike setReturnBalance, which takes a long.
	 */
	public String getReturnBalance() {
		return returnBalance + "";
	}

	public void setReturnBalance(long returnBalance) {
		this.returnBalance = returnBalance;
	}

	public String getLoginKey() {
		return loginKey;
	}

	public void setLoginKey(String loginKey) {

		// Null is stored as an empty string, matching the field's initial value.
		this.loginKey = loginKey == null ? "" : loginKey;
	}

	public int getRichScore() {
		return richScore;
	}

	public void setRichScore(int richScore) {
		// Same raise-only rule as setRichLevel: a smaller or equal score is dropped.
		if (richScore > this.richScore) {
			this.richScore = richScore;
		}
	}

	public boolean isFirstLogin() {
		return firstLogin;
	}

	public void setFirstLogin(boolean firstLogin) {
		this.firstLogin = firstLogin;
	}

	public String getHeadPicUrl() {
		// Relative paths get ApiConstants.resourceBaseUrl prefixed, so "img/a.jpg" becomes the
		// base plus "img/a.jpg"; absolute http or https URLs and null are returned unchanged.
		return this.getHeadPic() != null && !this.getHeadPic().startsWith("http://") && !this.getHeadPic().startsWith("https://")
				? (ApiConstants.resourceBaseUrl + this.getHeadPic()) : this.getHeadPic();
	}

	public String getEmail() {

		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getHostRoomId() {
		return hostInfo == null ? 0 : hostInfo.getRoomId();
	}

	public int getFavnum() {
		return favnum;
	}

	public void setFavnum(int num) {
		this.favnum = num;
	}

	@Override
	public int getRoomType() {
		return roomType;
	}

	@Override
	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public int getUgcLiveCode() {
		return ugcLiveCode;
	}

	public void setUgcLiveCode(int ugcLiveCode) {
		this.ugcLiveCode = ugcLiveCode;
	}

	public String getUgcLiveMessage() {
		return ugcLiveMessage;
	}

	public void setUgcLiveMessage(String ugcLiveMessage) {
		this.ugcLiveMessage = ugcLiveMessage;
	}

	/**
	 * roomType starts at -1, so a user whose room type was never set counts as neither PGC here
	 * nor UGC.
	 */
	public boolean isPgcHost() {
		return roomType == ROOMTYPE_PGC;
	}

	/**
	 * Only code 0 grants permission; the field starts at 1000, so this stays false until the
	 * server sends 0.
	 */
	public boolean hasUgcPermission() {
		return ugcLiveCode == 0;
	}

	public List<String> getBadges() {
		return badges;
	}

	public void setBadges(List<String> badges) {
		this.badges = badges;
	}
}
