/*
 * Models a host record that moves between three forms: fastjson objects whose fields map to short
 * keys through @JSONField, rows of the "host" table described by getColumns, written by getValues
 * and read back by setValues, and a hand-built path through parseHost for a fixed subset of keys.
 * The stored columns are kept in step by parallel lists (name constants, index constants and
 * column definitions), so a new column has to go into each of them as well as getValues and
 * setValues. The class also derives display values: star totals, a balance string that defaults to
 * "0" and grows in updateWhenRecGift, a video address with its suffix, and a sender name and
 * picture read from an embedded JSON string. Equality rests on the superclass plus roomId and
 * userId.
 */
package com.sysadex.sevennujoom.android.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.util.TextHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Host extends BaseModel implements Cloneable{

	private static final long serialVersionUID = 1L;

	// 数字代表数据表中的列的index
    private static final int COLUMN_INDEX_SURFING = 1;
    /**
     * Each index is the position of its column in the order getColumns appends them, counted from
     * 1: surfing is appended first and has index 1, recommend is appended twenty-ninth and has
     * index 29. Adding a column means appending it after recommend in getColumns and giving it
     * index 30 here.
     */
    private static final int COLUMN_INDEX_HEAD_PIC= 2;
    private static final int COLUMN_INDEX_ONLINE = 3;
    private static final int COLUMN_INDEX_PIC = 4;
    private static final int COLUMN_INDEX_ROOM_ID = 5;
    private static final int COLUMN_INDEX_START_TIME = 6;
    private static final int COLUMN_INDEX_END_TIME = 7;
    private static final int COLUMN_INDEX_TAG_NAMES = 8;
    private static final int COLUMN_INDEX_TAGS = 9;
    private static final int COLUMN_INDEX_USER_ID = 10;
    private static final int COLUMN_INDEX_STATE = 11;
    private static final int COLUMN_INDEX_HOST_LEVEL = 12;
    private static final int COLUMN_INDEX_GOOD_NUM = 13;
    private static final int COLUMN_INDEX_SHOW_PRIORITY = 14;
    private static final int COLUMN_INDEX_TYPE = 15;
    private static final int COLUMN_INDEX_CHAT_ADDRESS = 16;
    private static final int COLUMN_INDEX_PORT = 17;
    private static final int COLUMN_INDEX_IS_FAVORITE = 18;
    private static final int COLUMN_INDEX_JSON_STRING = 19;
    private static final int COLUMN_INDEX_FAVORITE_COUNT = 20;
    private static final int COLUMN_INDEX_NICK_NAME = 21;
    private static final int COLUMN_INDEX_ORDER_NUM = 22;
    private static final int COLUMN_INDEX_RECOMMEND_ICON = 23;
    private static final int COLUMN_INDEX_SHOW_TYPE = 24;
    private static final int COLUMN_INDEX_VIDEO_ADDRESS = 25;
    private static final int COLUMN_INDEX_FOLLOW_NUM = 26;
    private static final int COLUMN_INDEX_SCREEN_ORIENTATION = 27;
    private static final int COLUMN_INDEX_STATUS = 28;
    private static final int COLUMN_INDEX_RECOMMEND = 29;

    // 数据库表column名
	public static final String COLUMN_NAME_SURFING = "surfing";
	public static final String COLUMN_NAME_HEAD_PIC = "head_pic";
	public static final String COLUMN_NAME_ONLINE = "online";
	public static final String COLUMN_NAME_PIC = "pic";
	public static final String COLUMN_NAME_ROOM_ID = "room_id";
	public static final String COLUMN_NAME_START_TIME = "start_time";
	public static final String COLUMN_NAME_END_TIME = "end_time";
	public static final String COLUMN_NAME_TAG_NAMES = "tag_names";
	public static final String COLUMN_NAME_TAGS = "tags";
	public static final String COLUMN_NAME_USER_ID = "user_id";
	public static final String COLUMN_NAME_STATE = "state";
	public static final String COLUMN_NAME_HOST_LEVEL = "host_level";
	public static final String COLUMN_NAME_GOOD_NUM = "good_num";
	public static final String COLUMN_NAME_SHOW_PRIORITY = "show_priority";
	/**
	 * The type field is stored under "host_type", not "type", so raw queries must use this
	 * constant rather than the field name.
	 */
	public static final String COLUMN_NAME_TYPE = "host_type";
	public static final String COLUMN_NAME_CHAT_ADDRESS = "chat_address";
	public static final String COLUMN_NAME_PORT = "port";
	public static final String COLUMN_NAME_IS_FAVORITE = "is_favorite";
	public static final String COLUMN_NAME_JSON_STRING = "json_string";
	public static final String COLUMN_NAME_FAVORITE_COUNT = "favorite_count";
	public static final String COLUMN_NAME_NICK_NAME = "nick_name";
	public static final String COLUMN_NAME_ORDER_NUM = "order_number";
	public static final String COLUMN_NAME_RECOMMEND_ICON = "recommend_icon";
	public static final String COLUMN_NAME_SHOW_TYPE = "show_type";
	public static final String COLUMN_NAME_VIDEO_ADDRESS = "video_address";
	public static final String COLUMN_NAME_FOLLOW_NUM = "follow_num";
	public static final String COLUMN_NAME_SCREEN_ORIENTATION = "screen_orientation";
	public static final String COLUMN_NAME_STATUS = "status";
	public static final String COLUMN_NAME_RECOMMEND = "recommend";

	public static final int GOLD = 1;
	public static final int SILVER = 2;
	
	public int roomStyle;
	
	@JSONField(name = "nn")
	private String nickName;
	@JSONField(name = "ol")
	private int online;
	@JSONField(name = "hp")
	private String headPic;
	
	@JSONField(name = "sti")
	private String showType;
	@JSONField(name = "sf")
	private String surfing;
	@JSONField(name = "ci")
	private String pic;
	@JSONField(name = "ri")
	private int roomId;
	/**
	 * Unlike endTime it has no short JSON key, and parseHost never sets it; it is still written to
	 * and read from the start_time column.
	 */
	private long startTime;
	@JSONField(name = "lst")
	private long endTime;
	@JSONField(name = "sc")
	private String tagNames;
	@JSONField(name = "gis")
	private String tags;
	@JSONField(name = "hi")
	private int userId;
	@JSONField(name = "st")
	private int state;
	@JSONField(name = "le")
	private int hostLevel;
	@JSONField(name = "gm")
	public int metal;
	@JSONField(name = "fv")
	public boolean isFullActivity;
	@JSONField(name = "fbd")
	public String familyBadge;//家族图标
	private int goodNum;
	private String showPriority;
	@JSONField(name = "iv")
	public boolean isVoice;     // 是否为语音直播
    /**
     * Stored under the host_type column; copy leaves it untouched.
     */
    private String type;
	@JSONField(name = "cc")
	private String chatAddress;
	private int port;
	@JSONField(name = "rnp")
	private int recommend;//是否为推荐主播
	/**
	 * Suffix that videoAddr() adds after the video address. copy carries it over, but getValues
	 * does not store it, so it is lost on a database round trip.
	 */
	private String prefixion;
    @JSONField(name = "nf")
    public String countryFlagPicUrl;//国家的
    @JSONField(name = "ntf")
    public String countryFlagPic;//国家的
    public String facuIds;
    @JSONField(name = "tc")
    public int tc;
    @JSONField(name = "bt")
    public int balanceNotAccount;

	/**
	 * True only when isCastType, filled from the "rt" key, is exactly 1.
	 */
	public boolean isPgc() {
		return isCastType == 1;
	}

	public boolean isFake;
	public boolean isFake() {
		return isFake;
	}
	public void setFake(boolean isFake) {
		this.isFake = isFake;
	}

	public int getPkFlag() {
		return pkFlag;
	}

	public void setPkFlag(int pkFlag) {
		this.pkFlag = pkFlag;
	}

	public int getPush() {
		return push;
	}

	public void setPush(int push) {
		this.push = push;
	}

	/**
	 * Sum of the day count and the day deduction: starNum 10 with deductionStarNum 3 gives 13.
	 * Plain int addition, so it wraps past Integer.MAX_VALUE.
	 */
	public int getShowDayStarNum() {
		return starNum + deductionStarNum;
	}

	/**
	 * Same sum for the month: monthStarNum 40 with mdeductionStarNum 5 gives 45.
	 */
	public int getShowMonthStarNum() {
		return monthStarNum + mdeductionStarNum;
	}
	
	/**
	 * Separate from favoriteCount, which is the value stored in the favorite_count column; this
	 * one is neither stored nor copied.
	 */
	public int favoriteNum;
	public void setFavoriteNum(int favoriteNum) {
		this.favoriteNum = favoriteNum;
	}

	public int sharedNum;// 分享次数
	public int starNum;
	public int hangState;
	private int diamondNum;	// 钻石余额
	private int diamondTodayNum;
	private int diamondMonthNum;
	private int monthStarNum;	// 月累计星时
	public int deductionStarNum;//    当前被扣的星时
	public int mdeductionStarNum;//    当月被扣的星时
	@JSONField(name = "fc")
	private int followNum;    // 关注的数量
	private int fansNum;    // 粉丝数
	private int favoriteCount;
	/**
	 * Stored as an INTEGER column; setValues turns any nonzero value back into true.
	 */
	private boolean isFavorite;
	/**
	 * Kept in a TEXT column rather than a sized VARCHAR; copy does not carry it over.
	 */
	private String jsonString;
	private int orderNum;
	private String recommend_icon;
	@JSONField(name = "fs")
	private int screenOrientation;
	private String roomNotice;
	private String richLevel;
	public int VIP;
	@JSONField(name = "ull")
	private int fansLevel;
	private int fansExperience;
	@JSONField(name = "ifm")
	public boolean isUnionNamed;
	@JSONField(name = "it")
	public int pkFlag;
	private int push;
	@JSONField(name = "new")
	public boolean isNew;//　是否新主播
	private String city;//主播城市
    @JSONField(name = "lca")
    public boolean liveConnectAuth;//是否允许当前主播连麦
    @JSONField(name = "rt")
    public int isCastType;
    @JSONField(name = "roc")
    public int roc;

	/**
	 * Kept as a decimal string so updateWhenRecGift can add to it exactly with BigDecimal.
	 */
	private String totalBalance;
	private int monthBalance;//本月收益
	private String topic;//话题
	
	public int headgearId;
	@JSONField(name = "tfs")
	public int todayAffinityValue;//日亲密度

	public String getTotalBalance() {
		// Falls back to "0" whenever TextHelper.isNullOrEmpty reports the stored balance as
		// missing, so callers get a string even before any balance is set.
		return TextHelper.isNullOrEmpty(totalBalance)?"0":totalBalance;
	}
	public void setTotalBalance(String totalBalance) {
		this.totalBalance = totalBalance;
	}
	public int getMonthBalance() {
		return monthBalance;
	}
	public void setMonthBalance(int monthBalance) {
		this.monthBalance = monthBalance;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public int getBalanceNotAccount() {
		return balanceNotAccount;
	}
	public void setBalanceNotAccount(int balanceNotAccount) {
		this.balanceNotAccount = balanceNotAccount;
	}

	public int getTodayAffinityValue() {
		return todayAffinityValue;
	}
	public void setTodayAffinityValue(int affinity) {
		this.todayAffinityValue = affinity;
	}
	public String getRichLevel() {
		return richLevel;
	}
	public void setRichLevel(String richLevel) {
		this.richLevel = richLevel;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}

	/** 视频地址，有前缀时拼接在后面 */
	public String videoAddr(){
		// Starts empty so the method returns "" rather than null when there is no address; the
		// suffix is only added when an address exists.
		String addr = "";
		if(!TextUtils.isEmpty(videoAddr)){
			addr = videoAddr;
			if(!TextUtils.isEmpty(prefixion)){
				// The prefixion value goes after the address, not before: address "abc" with
				// prefixion "?x" returns "abc?x", and prefixion alone with no address returns "".
				addr += prefixion;
			}
		}
		return addr;
	}

	@JSONField(name = "is")
	private int status;
	@JSONField(name = "rc")
	private String videoAddr;
	
	public Host() {
		// Sets the inherited table field to "host"; the columns for that table come from
		// getColumns.
		table = "host";
	}
	
	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	protected ContentValues getValues() {
		// Puts every column named in getColumns by key, so the order of these puts does not
		// matter, but a field left out here is written with no value.
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_CHAT_ADDRESS, chatAddress);
		values.put(COLUMN_NAME_VIDEO_ADDRESS, videoAddr);
		values.put(COLUMN_NAME_END_TIME, endTime);
		values.put(COLUMN_NAME_FAVORITE_COUNT, favoriteCount);
		values.put(COLUMN_NAME_GOOD_NUM, goodNum);
		values.put(COLUMN_NAME_HEAD_PIC, headPic);
		values.put(COLUMN_NAME_HOST_LEVEL, hostLevel);
		// A boolean goes in as-is; setValues reads the column back with getInt and maps 0 to
		// false.
		values.put(COLUMN_NAME_IS_FAVORITE, isFavorite);
		values.put(COLUMN_NAME_JSON_STRING, jsonString);
		values.put(COLUMN_NAME_ONLINE, online);
		values.put(COLUMN_NAME_PIC, pic);
		values.put(COLUMN_NAME_PORT, port);
		values.put(COLUMN_NAME_ROOM_ID, roomId);
		values.put(COLUMN_NAME_SHOW_PRIORITY, showPriority);
		values.put(COLUMN_NAME_START_TIME, startTime);
		values.put(COLUMN_NAME_STATE, state);
		values.put(COLUMN_NAME_SURFING, surfing);
		values.put(COLUMN_NAME_TAGS, tags);
		values.put(COLUMN_NAME_TAG_NAMES, tagNames);
		values.put(COLUMN_NAME_TYPE, type);
		values.put(COLUMN_NAME_USER_ID, userId);
		values.put(COLUMN_NAME_NICK_NAME, nickName);
		values.put(COLUMN_NAME_ORDER_NUM, orderNum);
		values.put(COLUMN_NAME_RECOMMEND_ICON, recommend_icon);
		values.put(COLUMN_NAME_SHOW_TYPE, showType);
        values.put(COLUMN_NAME_FOLLOW_NUM, followNum);
		values.put(COLUMN_NAME_SCREEN_ORIENTATION, screenOrientation);
		values.put(COLUMN_NAME_STATUS, status);
		values.put(COLUMN_NAME_RECOMMEND, recommend);
		return values;
	}

	@Override
	protected String getColumns() {
		// Starts from the superclass definition and appends ",name TYPE" pieces, so the string
		// ends in ",status INTEGER,recommend INTEGER". Text fields use VARCHAR, numbers and
		// booleans INTEGER, and jsonString TEXT.
		String columns = super.getColumns();
		columns += ","+COLUMN_NAME_SURFING+" VARCHAR(50)";
		columns += ","+COLUMN_NAME_HEAD_PIC+" VARCHAR(256)";
		columns += ","+COLUMN_NAME_ONLINE+" INTEGER";
		columns += ","+COLUMN_NAME_PIC+" VARCHAR(256)";
		columns += ","+COLUMN_NAME_ROOM_ID+" INTEGER";
		columns += ","+COLUMN_NAME_START_TIME+" INTEGER";
		columns += ","+COLUMN_NAME_END_TIME+" INTEGER";
		columns += ","+COLUMN_NAME_TAG_NAMES+" VARCHAR(1024)";
		columns += ","+COLUMN_NAME_TAGS+" VARCHAR(1024)";
		columns += ","+COLUMN_NAME_USER_ID+" INTEGER";
		columns += ","+COLUMN_NAME_STATE+" INTEGER";
		columns += ","+COLUMN_NAME_HOST_LEVEL+" INTEGER";
		columns += ","+COLUMN_NAME_GOOD_NUM+" INTEGER";
		columns += ","+COLUMN_NAME_SHOW_PRIORITY+" VARCHAR(50)";
		columns += ","+COLUMN_NAME_TYPE+" VARCHAR(50)";
		columns += ","+COLUMN_NAME_CHAT_ADDRESS+" VARCHAR(256)";
		columns += ","+COLUMN_NAME_PORT+" INTEGER";
		columns += ","+COLUMN_NAME_IS_FAVORITE+" INTEGER";
		columns += ","+COLUMN_NAME_JSON_STRING+" TEXT";
		columns += ","+COLUMN_NAME_FAVORITE_COUNT+" INTEGER";
		columns += ","+COLUMN_NAME_NICK_NAME+" VARCHAR(256)";
		columns += ","+COLUMN_NAME_ORDER_NUM+" INTEGER";
		columns += ","+COLUMN_NAME_RECOMMEND_ICON+" VARCHAR(256)";
		columns += ","+COLUMN_NAME_SHOW_TYPE+" VARCHAR(50)";
		columns += ","+COLUMN_NAME_VIDEO_ADDRESS+" VARCHAR(256)";
		columns += ","+COLUMN_NAME_FOLLOW_NUM+" INTEGER";
		columns += ","+COLUMN_NAME_SCREEN_ORIENTATION+" INTEGER";

		columns += ","+COLUMN_NAME_STATUS+" INTEGER";
		columns += ","+COLUMN_NAME_RECOMMEND+" INTEGER";
		return columns;
	}

	@Override
	protected void setValues(Cursor cursor) {
		// The superclass fills its own fields first; the reads below then go by fixed index, which
		// only works when the cursor returns the columns in getColumns order.
		super.setValues(cursor);
		surfing = cursor.getString(COLUMN_INDEX_SURFING);
		headPic = cursor.getString(COLUMN_INDEX_HEAD_PIC);
		online = cursor.getInt(COLUMN_INDEX_ONLINE);
		pic = cursor.getString(COLUMN_INDEX_PIC);
		roomId = cursor.getInt(COLUMN_INDEX_ROOM_ID);
		startTime = cursor.getLong(COLUMN_INDEX_START_TIME);
		endTime = cursor.getLong(COLUMN_INDEX_END_TIME);
		tagNames = cursor.getString(COLUMN_INDEX_TAG_NAMES);
		tags = cursor.getString(COLUMN_INDEX_TAGS);
		userId = cursor.getInt(COLUMN_INDEX_USER_ID);
		state = cursor.getInt(COLUMN_INDEX_STATE);
		hostLevel = cursor.getInt(COLUMN_INDEX_HOST_LEVEL);
		goodNum = cursor.getInt(COLUMN_INDEX_GOOD_NUM);
		showPriority = cursor.getString(COLUMN_INDEX_SHOW_PRIORITY);
		type = cursor.getString(COLUMN_INDEX_TYPE);
		chatAddress = cursor.getString(COLUMN_INDEX_CHAT_ADDRESS);
		port = cursor.getInt(COLUMN_INDEX_PORT);
		// Any nonzero stored value counts as favorite; 0 is the only false value.
		isFavorite = cursor.getInt(COLUMN_INDEX_IS_FAVORITE) == 0 ? false : true;
		jsonString = cursor.getString(COLUMN_INDEX_JSON_STRING);
		favoriteCount = cursor.getInt(COLUMN_INDEX_FAVORITE_COUNT);
		nickName = cursor.getString(COLUMN_INDEX_NICK_NAME);
		orderNum = cursor.getInt(COLUMN_INDEX_ORDER_NUM);
		recommend_icon = cursor.getString(COLUMN_INDEX_RECOMMEND_ICON);
		showType = cursor.getString(COLUMN_INDEX_SHOW_TYPE);
		videoAddr = cursor.getString(COLUMN_INDEX_VIDEO_ADDRESS);
		followNum = cursor.getInt(COLUMN_INDEX_FOLLOW_NUM);
		screenOrientation = cursor.getInt(COLUMN_INDEX_SCREEN_ORIENTATION);
		
		status = cursor.getInt(COLUMN_INDEX_STATUS);
		recommend = cursor.getInt(COLUMN_INDEX_RECOMMEND);
	}

	public String getShowType() {
		return showType;
	}


	public void setShowType(String showType) {
		this.showType = showType;
	}
	
	public String getSurfing() {
		return surfing;
	}

	public void setSurfing(String surfing) {
		this.surfing = surfing;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getTagNames() {
		return tagNames;
	}

	public void setTagNames(String tagNames) {
		this.tagNames = tagNames;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getHostLevel() {
		return hostLevel;
	}

	public void setHostLevel(int hostLevel) {
		this.hostLevel = hostLevel;
	}

	public int getGoodNum() {
		return goodNum;
	}

	public void setGoodNum(int goodNum) {
		this.goodNum = goodNum;
	}

	public String getShowPriority() {
		return showPriority;
	}

	public void setShowPriority(String showPriority) {
		this.showPriority = showPriority;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getChatAddress() {
		return chatAddress;
	}

	public void setChatAddress(String chatAddress) {
		this.chatAddress = chatAddress;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public String getRecommendIcon() {
		return recommend_icon;
	}

	public void setRecommendIcon(String recommendIcon) {
		this.recommend_icon = recommendIcon;
	}

	public String getVideoAddr() {
		return videoAddr;
	}

	public void setVideoAddr(String videoAddr) {
		this.videoAddr = videoAddr;
	}

	public int getFollowNum() {
		return followNum;
	}

	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}

	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}
	
	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}
	
	public int getRecommend() {
		return recommend;
	}
	public String getRoomNotice() {
		return roomNotice;
	}
	
	public void setPrefixion(String prefixion) {
		this.prefixion = prefixion;
	}
	
	public String getPrefixion() {
		return prefixion;
	}
	
	public void setRoomNotice(String roomNotice) {
		this.roomNotice = roomNotice;
	}

	public int getDiamondTodayNum() {
		return diamondTodayNum;
	}

	public void setDiamondTodayNum(int diamondTodayNum) {
		this.diamondTodayNum = diamondTodayNum;
	}

	public int getDiamondMonthNum() {
		return diamondMonthNum;
	}

	public void setDiamondMonthNum(int diamondMonthNum) {
		this.diamondMonthNum = diamondMonthNum;
	}

	public int getDiamondNum() {
		return diamondNum;
	}

	public void setDiamondNum(int diamondNum) {
		this.diamondNum = diamondNum;
	}

	public int getMonthStarNum() {
		return monthStarNum;
	}

	public void setMonthStarNum(int monthStarNum) {
		this.monthStarNum = monthStarNum;
	}

	public int getFansNum() {
		return fansNum;
	}
	
	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public int getFansLevel() {
		return fansLevel;
	}

	public void setFansLevel(int fansLevel) {
		this.fansLevel = fansLevel;
	}

	public int getFansExperience() {
		return fansExperience;
	}

	public void setFansExperience(int fansExperience) {
		this.fansExperience = fansExperience;
	}
 
	/**
	 * A null argument leaves this object unchanged. Only these 21 fields are copied; others such
	 * as tags, tagNames, type, showType, status, recommend, followNum, jsonString and
	 * screenOrientation keep this object's current values.
	 */
	public void copy(Host info){
		if(info != null){
			this.chatAddress = info.getChatAddress();
			this.endTime = info.getEndTime();
			this.favoriteCount = info.getFavoriteCount();
			this.goodNum = info.getGoodNum();
			this.headPic = info.getHeadPic();
			this.hostLevel = info.getHostLevel();
			this.isFavorite = info.isFavorite();
			this.nickName = info.getNickName();
			this.online = info.getOnline();
			this.orderNum = info.getOrderNum();
			this.pic = info.getPic();
			this.port = info.getPort();
			this.recommend_icon = info.getRecommendIcon();
			this.roomId = info.getRoomId();
			this.startTime = info.getStartTime();
			this.state = info.getState();
			this.surfing = info.getSurfing();
			this.userId = info.getUserId();
			this.videoAddr = info.getVideoAddr();
			this.prefixion = info.getPrefixion();
			this.roomNotice = info.getRoomNotice();
		}
	}
	
	/**
	 * 判断是否在线
	 */
	public boolean isOnline() {
		// Online means state equals exactly 1; parseHost fills state from "st", defaulting to 0,
		// which reads as offline.
		return state==1;
	}

	/**收入*/
	public void updateWhenRecGift(int value) {
		// An unparsable balance counts as 0. That covers null and empty.
		// So "120" plus 30 gives "150", but null plus 30 gives "30". Decimal and large balances
		// are kept exactly.
		BigDecimal coins = BigDecimal.ZERO;
		try {
			coins = new BigDecimal(totalBalance);
		} catch (Exception e) {
		}
		coins = coins.add(BigDecimal.valueOf(value));
		// toPlainString keeps the stored form free of exponents: a balance of "1E+3" plus 30 is
		// stored as "1030". A negative value lowers the balance the same way.
		totalBalance = coins.toPlainString();
	}

    @Override
    public Host clone()  {
        Host clone = null;
        try {
            // On CloneNotSupportedException the trace is printed and null is returned, so callers
            // that use the result depend on the superclass clone succeeding. No field is rebuilt
            // here, so reference fields such as icons keep whatever super.clone gives them.
            clone = (Host)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    /**
     * Created fresh with each instance; it is not stored, copied or filled by parseHost.
     */
    public List<String> icons = new ArrayList<>();

    public Host parseHost(JSONObject data) {
        setUserId(data.getInteger("hi"));
        setPic(data.getString("ci"));
        setRoomId(data.getIntValue("ri"));
        setSurfing(data.getString("sf"));
        setVideoAddr(data.getString("rc"));
        setStatus(data.getInteger("is"));
        setNickName(data.getString("nn"));
        setShowType(data.getString("sti"));
        setEndTime(data.getLongValue("lst"));
        setHostLevel(data.getIntValue("le"));
        setHeadPic(data.getString("hp"));
        setTags(data.getString("gis"));
        setFollowNum(data.getIntValue("fc"));
        setTagNames(data.getString("sc"));
        setChatAddress(data.getString("cc"));
        setRecommend(data.getIntValue("rnp"));
        setState(data.getIntValue("st"));
        setScreenOrientation(data.getIntValue("fs"));
        setOnline(data.getIntValue("ol"));
        return this;
    }

    /**
     * Cache for getSendTopHp; an empty value means the picture has not been resolved yet.
     */
    public String topHp = "";

    @JSONField(name = "sfuif")
    public String fullCardInfo;//用户信息

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public String getSendTopName() {
        String result = "";
        // Parses fullCardInfo again on every call. It returns "" when fullCardInfo is empty or
        // does not parse, and null when the parsed object has no "nk" key.
        if (!TextUtils.isEmpty(fullCardInfo)) {
            try {
                result = JSON.parseObject(fullCardInfo).getString("nk");
            } catch (Exception e) {
            }
        }
        return result;
    }

    public String getSendTopHp() {
        // Resolves once and keeps the result in topHp, so a later change to fullCardInfo is not
        // seen after a non-empty value is cached. If the parse throws or the resolved value is
        // empty, topHp stays empty and the next call tries again.
        if (TextUtils.isEmpty(topHp)&&!TextUtils.isEmpty(fullCardInfo)) {
            try {
                topHp = ApiConstants.resolveUrl(JSON.parseObject(fullCardInfo).getString("hp"));
            } catch (Exception e) {
            }
        }
        return topHp;
    }

    public boolean canShow() {
        // Showable only when status is exactly 0; parseHost sets status from the required "is"
        // key.
        return status == 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // The getClass comparison means a Host never equals an instance of a subclass, even when
        // roomId and userId match.
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        Host host = (Host) o;

        if (roomId != host.roomId)
            return false;
        return userId == host.userId;

    }

    @Override
    public int hashCode() {
        // Mixes the same fields equals compares, the superclass hash then roomId then userId, so
        // equal hosts always hash alike: a superclass hash of 0 with roomId 5 and userId 7 gives
        // 31 * (31 * 0 + 5) + 7 = 162.
        int result = super.hashCode();
        result = 31 * result + roomId;
        result = 31 * result + userId;
        return result;
    }
}
