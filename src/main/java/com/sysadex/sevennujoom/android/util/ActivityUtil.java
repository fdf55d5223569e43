/*
 * Reads event configuration stored in the activity_config shared preferences and drives the event
 * features built on it. These cover JSON settings for the live-room rain effect, notices and share
 * texts, the event time window, the gift ids that trigger sharing, per-user share flags and the
 * once-a-day operation dialog. Most getters funnel into getActivityString, which treats each
 * preference value as a JSON object and pulls one key from it, appending the app's language code
 * for localized text. Static state holds the enabled switch, the pending operation and a lazily
 * filled cache of share gift ids that later lookups reuse. Help pages and live rooms are opened
 * through intents, and the event subscription request is sent from here.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.HelpActivity;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.activityconfig.ActivityConfigKeys;
import com.sysadex.sevennujoom.android.bean.OperationDialogBean;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.OperationDialog;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.sysadex.sevennujoom.optimize.loader.SubscribeCache;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtil {

	public static final String TAG = "ActivityUtil";

	/**
	 * Gate for showOperationDialog; while false, that method returns at once.
	 */
	public static boolean enabled = false;
	/**
	 * Cleared by both callbacks of subscribeActivity once the subscription request finishes.
	 */
	public static OperationDialogBean pendingOperation;

	/**
	 * Filled from the KEY_SHARE_GIFT_IDS preference by isTriggerShare, but only while empty. Once
	 * it holds ids, later changes to the preference are not picked up by this class.
	 */
	public static List<String> shareGiftIds = new ArrayList<String>();

	/***活动配置中的key***/
	//流星雨图片
	static final String RAIN_PIC_KEY = "rainPic";

	//直播间通知
	static final String NOTICE_TEXT_KEY = "noticeText";

	//直播间通知背景图
	static final String NOTICE_BG_KEY = "noticeBg";

	//直播间文字标签
	static final String REWARD_TEXT_KEY = "getRewardText";


	//分享礼物id
	static final String SHARE_GIFT_ID_KEY = "activityShareGiftId";

	//流星雨画面背景色
	static final String RAIN_BG_COLOR_KEY = "rainBgColor";

	//流星雨文字标签颜色
	static final String RAIN_TEXT_COLOR_KEY = "rainTextColor";

	//流星雨数量颜色
	static final String RAIN_NUMBER_COLOR_KEY = "rainNumberColor";

	//流星雨分享标题
	static final String SHARE_TITLE_KEY = "activityShareTitle";

	//流星雨分享内容
	static final String SHARE_CONTENT_KEY = "activityShareContent";

	//活动ID
	static final String ACTIVITY_ID_KEY = "activityId";

	/**
	 * Returns "" rather than null in four cases: a null context, a missing or empty preference
	 * under fieldName, text that JsonUtil cannot parse, or a JSON object without the key.
	 * Otherwise it returns the key's value as a string.
	 */
	public static String getActivityString(Context context, String fieldName, String key) {
		if (context == null) {
			return "";
		}
		SharedPreferences activitySP = context.getSharedPreferences(
				ActivityConfigKeys.PREFS_NAME, Context.MODE_PRIVATE);
		String jstr = activitySP.getString(fieldName, "");
		if (TextUtils.isEmpty(jstr)) {
			return "";
		}
		JSONObject json = JsonUtil.parseJsonObject(jstr);
		if (json == null) {
			return "";
		}
		if (!json.containsKey(key)) {
			return "";
		}
		return json.getString(key);

	}

	/**
	 * Same lookup as getActivityString with the result passed through TextHelper.decode; the
	 * colour getters below use it.
	 */
	public static String getDecodedActivityString(Context context,
			String fieldName, String key) {
		return TextHelper.decode(getActivityString(context, fieldName, key));

	}

	/**
	 * 直播间流星雨的圖片
	 */
	public static String getRainPic(Context context, String field) {
		return getActivityString(context, field, RAIN_PIC_KEY);

	}

	/**
	 * 直播间通知
	 */
	public static String getNoticeText(Context context, String field) {
		// A localized key is the base key followed by the stored language code, which falls back
		// to ApiConstants.AppPrefs.trCode. With language en, this reads noticeTexten from the
		// field's JSON.
		return getActivityString(context, field, NOTICE_TEXT_KEY
				+ MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode));
	}

	/**
	 * 直播间通知背景图
	 */
	public static String getNoticeBg(Context context, String field) {
		return getActivityString(context, field, NOTICE_BG_KEY
				+ MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode));
	}

	/**
	 * 直播间文字标签
	 */
	public static String getRewardText(Context context, String field) {
		return getActivityString(context, field, REWARD_TEXT_KEY
				+ MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode));
	}

	/**
	 * 获取流星雨画面背景色
	 */
	public static String getRainBgColor(Context context, String field) {
		return getDecodedActivityString(context, field, RAIN_BG_COLOR_KEY);
	}

	/**
	 * 获取流星雨文字标签颜色
	 */
	public static String getRainTextColor(Context context, String field) {
		return getDecodedActivityString(context, field, RAIN_TEXT_COLOR_KEY);
	}

	/**
	 * 流星雨数量颜色
	 */
	public static String getRainNumberColor(Context context, String field) {
		return getDecodedActivityString(context, field, RAIN_NUMBER_COLOR_KEY);
	}

	/**
	 * 流星雨分享标题
	 */
	public static String getShareTitle(Context context, String field) {
		return getActivityString(context, field, SHARE_TITLE_KEY
				+ MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode));
	}

	/**
	 * 流星雨分享内容
	 */
	public static String getShareContent(Context context, String field) {
		return getActivityString(context, field, SHARE_CONTENT_KEY
				+ MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode));
	}

	/**
	 * 活动是否在进行中
	 */
	public static boolean isActivityRunning(Context context) {
		// Start and end are stored as seconds and scaled to milliseconds, and both bounds are
		// exclusive. With neither stored, the defaults of 0 make the window empty, so the event is
		// never running. A stored value that is not a decimal number makes Long.parseLong throw.
		SharedPreferences activitySP = context.getSharedPreferences(
				ActivityConfigKeys.PREFS_NAME, Context.MODE_PRIVATE);
		String startTime = activitySP.getString("starttime", "0");
		String endTime = activitySP.getString("endtime", "0");
		long start = Long.parseLong(startTime) * 1000;
		long end = Long.parseLong(endTime) * 1000;
		boolean isRunning = System.currentTimeMillis() > start
				&& System.currentTimeMillis() < end;
		return isRunning;
	}
	
	public static String getActivityId(Context context){
		SharedPreferences activitySP = context.getSharedPreferences(
				ActivityConfigKeys.PREFS_NAME, Context.MODE_PRIVATE);
		
		// -1 is returned when no event id is stored, and that value then becomes part of the share
		// flag keys.
		return activitySP.getString(ACTIVITY_ID_KEY, "-1");
	}

	/**
	 * Loads the gift id cache on first use and reports true only when giftId is listed and the
	 * event is running. An empty stored list returns false and leaves the cache empty, so the next
	 * call reads preferences again.
	 */
	public static boolean isTriggerShare(Context context, String giftId) {
		boolean contains = false;
		if(shareGiftIds.size() == 0){
			SharedPreferences activitySP = context.getSharedPreferences(
					ActivityConfigKeys.PREFS_NAME, Context.MODE_PRIVATE);
			String rawGiftIds = activitySP.getString(ActivityConfigKeys.KEY_SHARE_GIFT_IDS, "");
			Logger.log(TAG, "isTriggerShare " + rawGiftIds);
			if (rawGiftIds.equals("")) {
				return contains;
			}
			// Ids are separated by #, so a stored value of 12#34 yields the ids 12 and 34,
			// compared as strings with giftId.
			String[] splitId = rawGiftIds.split("#");
			if(splitId.length != 0){
				for(int i = 0; i < splitId.length; i++){
					if(splitId[i] != null){
						shareGiftIds.add(splitId[i]);
					}
				}
			}
		}
		if (shareGiftIds.contains(giftId) && isActivityRunning(context)) {
			contains = true;
		}
		return contains;
	}

	/**
	 * Calls isTriggerShare only to fill the cache and ignores its result, so a title is returned
	 * for a listed gift even outside the event window. The title is the localized share title key
	 * read from the shareMessage field; an unlisted gift gets "".
	 */
	public static String getShareTitleByGiftId(Context context,
			String giftId) {
		String shareTitle = "";
		if(shareGiftIds.size() == 0){
			isTriggerShare(context, giftId);
			Logger.log(TAG, "getShareTitleByGiftId 1");
		}
		if (shareGiftIds.contains(giftId)) {
			Logger.log(TAG, "getShareTitleByGiftId containsKey");
			shareTitle = getShareTitle(context,  ActivityConfigKeys.KEY_SHARE_MESSAGE);
		}else{
			Logger.log(TAG, "getShareTitleByGiftId don't containsKey");
		}
		return shareTitle;
	}

	/**
	 * Same flow as getShareTitleByGiftId, returning the localized share content instead.
	 */
	public static String getShareContentByGiftId(Context context,
			String giftId) {
		String shareContent = "";
		if(shareGiftIds.size() == 0){
			isTriggerShare(context, giftId);
			Logger.log(TAG, "getShareContentByGiftId 2");
		}
		if (shareGiftIds.contains(giftId)) {
			Logger.log(TAG, "getShareContentByGiftId containsKey");
			shareContent  = getShareContent(context, ActivityConfigKeys.KEY_SHARE_MESSAGE);
		}else{
			Logger.log(TAG, "getShareContentByGiftId don't containsKey");
		}
		return shareContent;
	}

	private static final String HAS_SHARED_PREFIX = "hasShared"; // 流星雨分享

	public static void markShared(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				ActivityConfigKeys.PREFS_NAME, Context.MODE_PRIVATE);

		// The flag key joins the prefix, the current user's id and the event id, so the flag is
		// kept per user and per event. A current user must exist because getCurrentUser() is
		// dereferenced.
		String key = HAS_SHARED_PREFIX+MyApplication.getCurrentUser().getUserId()+ ActivityUtil.getActivityId(context);
		preferences.edit().putBoolean(key, true).apply();
	}

	public static boolean hasShared(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				ActivityConfigKeys.PREFS_NAME, Context.MODE_PRIVATE);

		String key = HAS_SHARED_PREFIX+MyApplication.getCurrentUser().getUserId()+ ActivityUtil.getActivityId(context);
		// Reads the same per-user, per-event key that markShared writes; an absent key counts as
		// not shared.
		return preferences.contains(key) && preferences.getBoolean(key, false);
	}
	
	
	/**
	 * Returns true at most once per day string per key and user. The key is suffixed with the user
	 * id, or 0 when logged out, and the stored value is compared with DateUtils.getTodayDate(); on
	 * a mismatch today's value is saved. The check itself records the day, so a caller that then
	 * skips its action is not asked again until the date string changes.
	 */
	public static boolean isFirstTimeToday(String key){
		boolean isFirst = false;
		if(MyApplication.isLoggedIn()){
			key+=MyApplication.getCurrentUser().getUserId();
		}else{
			key+="0";
		}
		String oldTime = MyApplication.appStatusPrefs.getString(key, null);
		String newTime = DateUtils.getTodayDate();
		if(oldTime==null||!oldTime.equals(newTime)){
			isFirst = true;
			MyApplication.appStatusPrefs.edit().putString(key, newTime)
					.apply();
		}
		return isFirst;
	}
	
	/**
	 * 打开对应的html5页面
	 */
	public static void openHelpPage(Context context, String url,String title){
		 Intent it = new Intent(context, HelpActivity.class);
	     Bundle b = new Bundle();
	     b.putString("activityTitle", title);
	     // Session parameters are appended only when logged in and the url is non-empty. The
	     // separator is ? when the url has no ? yet and & otherwise, so /page becomes
	     // /page?login_key=… and /page?a=1 becomes /page?a=1&login_key=….
	     if(MyApplication.isLoggedIn()&&!TextUtils.isEmpty(url)){
	    	 if (url.indexOf("?")<0){
	    		 url+="?";
	    	 }else{
	    		 url +="&";
	    	 }
	    	 url+="login_key="+MyApplication.getCurrentUser().getLoginKey()+"&uid="+MyApplication.getCurrentUser().getUserId()+"&device="+DeviceUtils.getDeviceId();
	     }
	     b.putString("url", url);
	     it.putExtras(b);
	     context.startActivity(it);
	}

	/**
	 * 打开直播间
	 */
	public static void openLiveShow(Context context, String sid, int showId) {
		Intent intent = new Intent(context, LiveShow.class);
		// LiveShow receives the room through the host_sid and host_id extras.
		intent.putExtra("host_sid", sid);
		intent.putExtra("host_id", showId);
		context.startActivity(intent);
	}

	public static void showOperationDialog() {
		if (!enabled) {
			return;
		}
		// The JSON cached by an earlier fetch is used now, and a new fetch is started so that a
		// later call sees fresher data.
		String json = SubscribeCache.getSubscribe();
		SubscribeCache.fetchSubscribe();
		if (!TextUtils.isEmpty(json)) {
			OperationDialogBean dataBean = JsonUtil.parseObject(json, OperationDialogBean.class);
			// The dialog needs code 0, non-null data info and a first check today for that event
			// id. isFirstTimeToday runs before the MainActivity2 check and records the day either
			// way.
			if (dataBean != null && dataBean.getCode() == 0 && dataBean.getDataInfo() != null &&
					isFirstTimeToday(dataBean.getDataInfo().getActivityId())) {
				if (MyApplication.currentActivity instanceof MainActivity2) {
					OperationDialog.getInstance(MyApplication.currentActivity).setOperationData(dataBean);
				}
			}
		}
	}

	public static void subscribeActivity(final Context context, OperationDialogBean bean) {
		// Progress is shown before the request and hidden in both callbacks. The dialog is
		// dismissed only when the server reports success, so after a failure it stays open.
		OperationDialog.getInstance(context).showProgress();
		ApiRequests.activityHostInvite(bean.getDataInfo().getHostId(), bean.getDataInfo().getActivityId()).withResponse(new LogResponseParser()).execute(new ModelCallback<LogResponseParser>() {
			@Override
			protected void onSuccess(LogResponseParser model) {
				OperationDialog.getInstance(context).hideProgress();
				ActivityUtil.pendingOperation = null;
				if (model.isSuccess()) {
					Toast.makeText(context, context.getResources().getString(R.string.subscribe_success), Toast.LENGTH_SHORT).show();
					OperationDialog.getInstance(context).dismissDialog();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.subscribe_failed), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onError() {
				OperationDialog.getInstance(context).hideProgress();
				ActivityUtil.pendingOperation = null;
				Toast.makeText(context, context.getResources().getString(R.string.subscribe_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}

}
