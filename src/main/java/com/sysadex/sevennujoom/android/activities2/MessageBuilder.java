/*
 * Builds the JSON text for outgoing command messages and parses incoming ones. Each builder
 * creates a BaseMessage with a fixed command id and fills an insertion-ordered JSONObject with its
 * own fields. It then appends the shared device fields from addCommonParams, attaches the object
 * as the information and returns the message's string form. Most ids are written as strings. The
 * single instance is reached through getInstance, and the builders keep no state.
 */
package com.sysadex.sevennujoom.android.activities2;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;
import com.sysadex.sevennujoom.android.util.DeviceUtils;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.chat.ChatManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageBuilder {
	private static MessageBuilder instance;
	/**
	 * Starts at 3 and is shared through the single instance.
	 */
	public AtomicInteger retryCount = new AtomicInteger(3);

	private MessageBuilder() {
		/* Singleton */
	}

	public AtomicInteger getRetryCount() {
		return retryCount;
	}

	/**
	 * Creates the instance lazily. The second null check inside the lock stops two threads that
	 * both saw null from each creating one.
	 */
	public static MessageBuilder getInstance() {
		if (instance == null) {
			synchronized (MessageBuilder.class) {
				if (instance == null) {
					instance = new MessageBuilder();
				}
			}
		}
		return instance;
	}

	public String buildChatRoomMessage(int rid, int lid) {
		return buildChatRoomMessageWithRate(rid, lid, (short) 1);
	}

	public String buildChatRoomMessageWithRate(int rid, int lid, short rte) {

		BaseMessage baseMessage = new BaseMessage();
		baseMessage.setCommandId(300001);
		// The ordered flag keeps keys in insertion order, so the output lists rid, lid and rte
		// first and the common fields last.
		JSONObject jsonObject = new JSONObject(true);
		// Ids become strings, e.g. rid 42 is written as "42".
		jsonObject.put("rid", rid + "");
		jsonObject.put("lid", lid + "");
		jsonObject.put("rte", rte + "");

		// The country code is added only when a country is selected and its code is non-empty.
		if (ChatManager.getInstance().selectedCountry != null
				&& !TextUtils.isEmpty(ChatManager.getInstance().selectedCountry.getCode())) {
			jsonObject.put("countryCode ", ChatManager.getInstance().selectedCountry.getCode() + "");
		}
		String ip = DeviceUtils.getIpAddress(MyApplication.getInstance().getApplicationContext());
		// A null or empty IP address is left out.
		if (!TextUtils.isEmpty(ip)) {
			jsonObject.put("ip", ip);
		}

		addCommonParams(jsonObject);
		baseMessage.setInformation(jsonObject);
		return baseMessage.toString();
	}

	/**
	 * Appended to every message: the device id, then brand, model and OS release joined by spaces,
	 * then the pendingHost value, and finally rt and p, both fixed at the number 2.
	 */
	public void addCommonParams(JSONObject jsonObject) {
		jsonObject.put("imei", DensityUtil.getImei(MyApplication.getInstance()) + "");
		jsonObject.put("mh", Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE);
		jsonObject.put("v", ApiConstants.pendingHost + "");
		jsonObject.put("rt", 2);
		jsonObject.put("p", 2);
	}

	public String buildRoomOpenMessage(int rid) {
		// Defaults to rte 1, so no mc field is written.
		return buildRoomOpenMessageWithMic(rid, (short) 1, false);
	}

	public String buildRoomOpenMessageWithMic(int rid, short rte, boolean mc) {
		BaseMessage baseMessage = new BaseMessage();
		baseMessage.setCommandId(300002);
		JSONObject jsonObject = new JSONObject(true);

		jsonObject.put("rid", rid + "");
		jsonObject.put("ot", 0);
		jsonObject.put("rte", rte + "");
		// mc is written only for rte 2, as 1 or 0.
		if (rte == 2) {
			jsonObject.put("mc", mc ? 1 : 0);
		}

		addCommonParams(jsonObject);
		baseMessage.setInformation(jsonObject);

		return baseMessage.toString();
	}

	public String buildRoomQuery(String rid) {
		BaseMessage baseMessage = new BaseMessage();
		baseMessage.setCommandId(300037);
		JSONObject jsonObject = new JSONObject(true);

		jsonObject.put("rid", rid + "");

		addCommonParams(jsonObject);
		baseMessage.setInformation(jsonObject);

		return baseMessage.toString();
	}

	public String buildCategoryMessage(String rid, int cid, boolean se) {
		BaseMessage baseMessage = new BaseMessage();
		baseMessage.setCommandId(300050);
		JSONObject jsonObject = new JSONObject(true);

		jsonObject.put("rid", rid + "");
		jsonObject.put("cid", cid + "");
		// se stays a JSON boolean, unlike the string ids.
		jsonObject.put("se", se);

		addCommonParams(jsonObject);
		baseMessage.setInformation(jsonObject);

		return baseMessage.toString();
	}

	/**
	 * The mode builders differ only in command id and rte: 711004 with "1" here, 711001 with "2",
	 * 711003 with "4", and 711002 with any rte in buildModeMessage.
	 */
	public String buildModeOneMessage(String rid) {
		BaseMessage baseMessage = new BaseMessage();
		baseMessage.setCommandId(711004);
		JSONObject jsonObject = new JSONObject(true);

		jsonObject.put("rid", rid + "");
		jsonObject.put("rte", "1");

		addCommonParams(jsonObject);
		baseMessage.setInformation(jsonObject);

		return baseMessage.toString();
	}

	public String buildGroupMessage(long rid, List<Long> tids, String msg) {
		BaseMessage baseMessage = new BaseMessage();
		baseMessage.setCommandId(600006);
		JSONObject jsonObject = new JSONObject(true);
		jsonObject.put("rid", rid + "");
		// A non-empty id list becomes a JSON array of numbers, and a null or empty list is written
		// as an empty string.
		if (tids != null && tids.size() > 0) {
			JSONArray array = new JSONArray();
			for (Long id : tids) {
				array.add(id);
			}
			jsonObject.put("tids", array);
		} else {
			jsonObject.put("tids", "");
		}
		jsonObject.put("msg", msg);
		addCommonParams(jsonObject);
		baseMessage.setInformation(jsonObject);

		return baseMessage.toString();
	}

	public String buildModeTwoMessage(String rid) {
		BaseMessage baseMessage = new BaseMessage();
		baseMessage.setCommandId(711001);
		JSONObject jsonObject = new JSONObject(true);

		jsonObject.put("rid", rid + "");
		jsonObject.put("rte", "2");

		addCommonParams(jsonObject);
		baseMessage.setInformation(jsonObject);

		return baseMessage.toString();
	}

	public String buildModeFourMessage(String rid) {
		BaseMessage baseMessage = new BaseMessage();
		baseMessage.setCommandId(711003);
		JSONObject jsonObject = new JSONObject(true);

		jsonObject.put("rid", rid + "");
		jsonObject.put("rte", "4");

		addCommonParams(jsonObject);
		baseMessage.setInformation(jsonObject);

		return baseMessage.toString();
	}

	public String buildModeMessage(String rid, short rte) {
		BaseMessage baseMessage = new BaseMessage();
		baseMessage.setCommandId(711002);
		JSONObject jsonObject = new JSONObject(true);

		jsonObject.put("rid", rid + "");
		jsonObject.put("rte", rte + "");

		addCommonParams(jsonObject);
		baseMessage.setInformation(jsonObject);

		return baseMessage.toString();
	}

	public String buildLikeMessage(String lk) {
		BaseMessage baseMessage = new BaseMessage();
		baseMessage.setCommandId(500001);
		JSONObject jsonObject = new JSONObject(true);

		jsonObject.put("lk", lk + "");

		addCommonParams(jsonObject);
		baseMessage.setInformation(jsonObject);

		return baseMessage.toString();
	}

	/**
	 * A heartbeat carries only the common fields.
	 */
	public String buildHeartbeat() {
		BaseMessage baseMessage = new BaseMessage();
		JSONObject jsonObject = new JSONObject(true);

		addCommonParams(jsonObject);
		baseMessage.setInformation(jsonObject);
		baseMessage.setCommandId(500002);

		return baseMessage.toString();
	}

	public BaseMessage parseMessage(String message) {
		// Null input returns null without parsing.
		if (message != null) {
			return JsonUtil.parseObject(message, BaseMessage.class);
		}
		return null;
	}

}
