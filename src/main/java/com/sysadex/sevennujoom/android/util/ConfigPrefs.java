/*
 * Reads and writes the app's local settings in several SharedPreferences files: GUIDE holds guide
 * flags and the rating-dialog counters, SIGNINFO holds sign-in data and the stored version code,
 * union holds union settings, one file holds response versions, and two ACT_CONFIG files are
 * handed out directly as SharedPreferences. Every preference method opens its file through the
 * MyApplication instance, so none of the Context parameters is used. Writes go through apply,
 * which updates memory at once and saves to disk in the background. The rate-dialog methods share
 * the start and show counters in GUIDE: the increase methods bump them and shouldShowRateDialog
 * reads them.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.cache.DiskCache;
import com.sysadex.sevennujoom.optimize.bean.SignBadgeData;

/*
 * 本地配置信息的统一存取类
 */
public class ConfigPrefs {
	/**
	 * Names of the preference files. Each name selects a separate file, so a key written under one
	 * name is not seen through another.
	 */
	private final static String  SIGN_INFO_PREF_NAME = "SIGNINFO";
	private final static String  GUIDE_PREF_NAME = "GUIDE";
	private final static String RESPONSE_VERSION_PREF_NAME = "respons_version_new";

	/**
	 * Private, so this file is reached only through getGuideViewPrefs and putGuideViewBoolean. The
	 * template name below is public and is also served by getTemplatePrefs.
	 */
	private static final String ACT_CONFIG_GUIDEVIEW_PREF_NAME = "ACT_CONFIG_GUIDEVIEW";
	public static final String ACT_CONFIG_TEMPLATE_PREF_NAME = "ACT_CONFIG_TEMPLATE";

	/**
	 * Key names for callers to pass to the guide and sign-info accessors; no method in this class
	 * reads them.
	 */
	public final static String  KEY_SHOW_LIVE_ATTENTION = "show_live_attention";
	public final static String  KEY_SHOW_LIVE_STAR = "show_live_star";
	public final static String  KEY_SHOW_COUPON_FLAG = "show_coupon_flag";

	public final static String  KEY_SHOW_START_LIVE_FLAG = "show_start_live_flag";
	public final static String  KEY_SHOW_TAKE_PHOTO = "show_take_photo";
	public final static String  KEY_SHOW_CLEAR_SCREEN = "show_clear_screen";

	public final static String  KEY_SHOW_FIRST_CHARGE_POP = "show_first_charge_pop";
	public final static String  KEY_SHOW_OTHER_CHANNEL_GUIDE = "show_other_channel_guide";

	public final static String  KEY_IS_LIVE_SHOW_GUIDE = "is_live_show_guide";

	/**
	 * Unlike the constants above, these keys are not final, so reassigning one changes the key
	 * that every later read and write uses. The rate-dialog methods below read
	 * keyApplicationStart, keyClickRateBtn, keyWatchFiveMinutes and keyDialogRateShowCount from
	 * GUIDE.
	 */
	public static String keyShowLiveBack = "show_live_back";
	public static String keyApplicationStart = "application_start";
    public static String keyClickRateBtn = "click_rate_btn";
    public static String keyWatchFiveMinutes = "watch_five_minutes";
    public static String keyDialogRateShowCount = "dialog_rate_show_count";
    public static String keyGcmPushRegistered = "gcm_push_is_registered";
    public static String keyHasShowTaskActivity = "has_show_task_activity";
    public static String keyHasShowSignInActivity = "has_show_sign_in_activity";
    public static String keyHostListViewStyle = "hostList_viewStyle";
    public static String keyCountryName = "country_Name";
	public static String keyCountryNumber = "country_Number";

	public static String keyFeedbackPhone = "feedback_Phone";

	/**
	 * Kept in SIGNINFO by checkVersionAndUpdate, where 0 means nothing has been stored yet.
	 */
	public static String keyVersionCode = "key_version_code";

	public static String keyUnionUpgrade = "union_upgrade";
	public static String keyUnionChatRoomLastMessageTime = "union_chat_room_last_message_time";
	public static String keyUnionNewFunction = "union_new_function";

	/**
	 * putGuideBoolean and putGuideBooleanAlt make the same write. putGuideBooleanDirect differs
	 * only in opening the file on the MyApplication instance instead of on its application
	 * context.
	 */
	public static void putGuideBoolean(Context context,String key,boolean value) {
    	MyApplication.getInstance().getApplicationContext().getSharedPreferences(GUIDE_PREF_NAME,Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	public static void putGuideBooleanAlt(Context context, String key, boolean value) {
		MyApplication.getInstance().getApplicationContext().getSharedPreferences(GUIDE_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	public static void putGuideBooleanDirect(String key, boolean value) {
		MyApplication.getInstance().getSharedPreferences(GUIDE_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	public static void putSignInfoBoolean(Context context,String key,boolean value) {
		MyApplication.getInstance().getApplicationContext().getSharedPreferences(SIGN_INFO_PREF_NAME,Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}
	public static void putSignInfoInt(Context context,String key,int value) {
		MyApplication.getInstance().getApplicationContext().getSharedPreferences(SIGN_INFO_PREF_NAME,Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}
    public static void putSignInfoString(Context context,String key,String value){
    	MyApplication.getInstance().getApplicationContext().getSharedPreferences(SIGN_INFO_PREF_NAME,Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	/**
	 * Writes the three badge fields through one editor so they are applied together, and writes
	 * nothing when data is null. They read back through getSignInfoString and getSignInfoLong
	 * under the same key names.
	 */
	public static void saveSignBadgeData(SignBadgeData data) {
		if (data != null) {
			SharedPreferences.Editor edit = MyApplication.getInstance().getApplicationContext().getSharedPreferences(SIGN_INFO_PREF_NAME, Context.MODE_PRIVATE).edit();
			edit.putString("metal_bpic", data.bpic);
			edit.putString("metal_cpic", data.cpic);
			edit.putLong("metal_expire", data.expire);
			edit.apply();
		}
	}

	private static final String UNION_PREF_NAME = "union";
	/**
	 * 写入 union 配置
	 */
	public static void putUnionString(Context context,String key,String value){
		MyApplication.getInstance().getApplicationContext().getSharedPreferences(UNION_PREF_NAME,Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
	public static void putUnionInt(Context context,String key,int value) {
		MyApplication.getInstance().getApplicationContext().getSharedPreferences(UNION_PREF_NAME,Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}

	/**
	 * For a missing key, the sign-info getters return true, 0, an empty string and 0. The Long
	 * result is boxed from the primitive.
	 */
	public static boolean getSignInfoBoolean(Context context,String key){
		return MyApplication.getInstance().getApplicationContext().getSharedPreferences(SIGN_INFO_PREF_NAME,Context.MODE_PRIVATE).getBoolean(key, true);
	}
	public static int getSignInfoInt(Context context,String key){
		return MyApplication.getInstance().getApplicationContext().getSharedPreferences(SIGN_INFO_PREF_NAME, Context.MODE_PRIVATE).getInt(key, 0);
	}
	public static String getSignInfoString(Context context,String key) {
		return MyApplication.getInstance().getApplicationContext().getSharedPreferences(SIGN_INFO_PREF_NAME,Context.MODE_PRIVATE).getString(key, "");
	}
	public static Long getSignInfoLong(Context context,String key) {
		return MyApplication.getInstance().getApplicationContext().getSharedPreferences(SIGN_INFO_PREF_NAME,Context.MODE_PRIVATE).getLong(key, 0L);
	}
	/**
	 * For a missing key, the union getters return an empty string and 0.
	 */
	public static String getUnionString(Context context,String key) {
		return MyApplication.getInstance().getApplicationContext().getSharedPreferences(UNION_PREF_NAME,Context.MODE_PRIVATE).getString(key, "");
	}
	public static int getUnionInt(Context context,String key){
		return MyApplication.getInstance().getApplicationContext().getSharedPreferences(UNION_PREF_NAME,Context.MODE_PRIVATE).getInt(key, 0);
	}

	/**
	 * 移除某个版本号
	 */
	public static void removeResponseVersion(String key){
		// checkVersionAndUpdate calls this to drop the "sign" entry on a first run.
		MyApplication.getInstance().getApplicationContext().getSharedPreferences(RESPONSE_VERSION_PREF_NAME,Context.MODE_PRIVATE).edit().remove(key).apply();
	}

	/**
	 * 写入缓存
	 */
	public static void putResponseCache(String responseKey, String responseSerialVersionUID){
		// The value goes to DiskCache, not to SharedPreferences, so removeResponseVersion and the
		// version getters never touch it.
		DiskCache.writeString(responseKey, responseSerialVersionUID);
	}

	/**
	 * 读取缓存
	 */
	public static String getResponseCache(String responseKey){
		return DiskCache.readString(responseKey);
	}

	/**
	 * 读取版本号
	 */
	public static String getResponseVersionString(String key) {
		// Opens the file on the MyApplication instance itself, which is the same RESPONSE_VERSION
		// file the other version methods use. A missing key gives an empty string.
		return MyApplication.getInstance().getSharedPreferences(RESPONSE_VERSION_PREF_NAME,Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * 保存版本号
	 */
	public static void putResponseVersionString(String key,String value){
		MyApplication.getInstance().getApplicationContext().getSharedPreferences(RESPONSE_VERSION_PREF_NAME,Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

    /**
     * The guide readers differ only in what a missing key returns: getGuideBoolean gives true,
     * getGuideFlag gives false and getGuideBooleanDirect gives the caller's value. hasGuideKey
     * tells a stored false apart from a missing key.
     */
    public static boolean getGuideBoolean(Context context,String key){
        return MyApplication.getInstance().getApplicationContext().getSharedPreferences(GUIDE_PREF_NAME,Context.MODE_PRIVATE).getBoolean(key, true);
    }
    public static boolean getGuideBooleanDirect(String key, boolean defaultValue) {
    	return MyApplication.getInstance().getSharedPreferences(GUIDE_PREF_NAME,Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
    public static boolean getGuideFlag(Context context,String key){
    	 return MyApplication.getInstance().getApplicationContext().getSharedPreferences(GUIDE_PREF_NAME,Context.MODE_PRIVATE).getBoolean(key, false);
    }
	public static boolean hasGuideKey(String key) {
		return MyApplication.getInstance().getSharedPreferences(GUIDE_PREF_NAME, Context.MODE_PRIVATE).contains(key);
	}

    /**
     * 判断是否需要评分弹窗
     * 条件：
     * 1、看过5分钟直播
     * 2、没有点过评分按钮
     * 3、弹出次数小于2次
     * 4、应用启动次数不少于2次
     */
    public static boolean shouldShowRateDialog(Context context){
        // All four conditions are read from GUIDE. Example: a watched flag of true, a rate button
        // never clicked, a show count of 1 and a start count of 2 give true. A start count that
        // was never stored reads as 0 and gives false.
        boolean shouldShow = false;
        if (MyApplication.getInstance().getApplicationContext().getSharedPreferences(GUIDE_PREF_NAME, Context.MODE_PRIVATE).getBoolean(keyWatchFiveMinutes, false)
				&& !MyApplication.getInstance().getApplicationContext().getSharedPreferences(GUIDE_PREF_NAME, Context.MODE_PRIVATE).getBoolean(keyClickRateBtn, false)
				&& MyApplication.getInstance().getApplicationContext().getSharedPreferences(GUIDE_PREF_NAME, Context.MODE_PRIVATE).getInt(keyDialogRateShowCount, 0) < 2) {
            int count = MyApplication.getInstance().getApplicationContext().getSharedPreferences(GUIDE_PREF_NAME, Context.MODE_PRIVATE).getInt(keyApplicationStart, 0);
            Logger.debug("jdoe", "query count " + count);
            if (count >= 2) {
                shouldShow = true;
            }
        }
        return shouldShow;
    }

    /**
     * 提升应用启动次数
     *
     * @param context
     */
    public static void increaseApplicationStartCount(Context context) {
        // A missing count starts at 1, so the first call stores 2. Counting stops once 4 is
        // stored: 3 becomes 4 and 4 is left as it is, which still meets the start count of at
        // least 2 that shouldShowRateDialog checks.
        int count = MyApplication.getInstance().getApplicationContext().getSharedPreferences(GUIDE_PREF_NAME, Context.MODE_PRIVATE).getInt(keyApplicationStart, 1);
        Logger.debug("jdoe", "query application has start " + count);
        if (count <= 3) {
            count = count + 1;
            MyApplication.getInstance().getApplicationContext().getSharedPreferences(GUIDE_PREF_NAME, Context.MODE_PRIVATE).edit().putInt(keyApplicationStart, count).apply();
        }
    }

    /**
     * 提升评分对话框的弹出次数
     *
     * @param context
     */
    public static void increaseDialogShowCount(Context context) {
        // Starts from 0 and, like the start count, stops at 4. shouldShowRateDialog needs a count
        // below 2, so the dialog is offered at most twice when this is called after each showing.
        int count = MyApplication.getInstance().getApplicationContext().getSharedPreferences(GUIDE_PREF_NAME, Context.MODE_PRIVATE).getInt(keyDialogRateShowCount, 0);
        Logger.debug("jdoe", "query dialog has show " + count);
        if (count <= 3) {
            count = count + 1;
            MyApplication.getInstance().getApplicationContext().getSharedPreferences(GUIDE_PREF_NAME, Context.MODE_PRIVATE).edit().putInt(keyDialogRateShowCount, count).apply();
        }
    }

	/**
	 * 存储一些配置文件
	 */
	public static void putGuideViewBoolean(Context context, String key, boolean value){
		// Goes through getGuideViewPrefs so that reads and writes share the ACT_CONFIG_GUIDEVIEW
		// file.
		ConfigPrefs.getGuideViewPrefs(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * 获取引导页面的配置文件
	 */
	public static SharedPreferences getGuideViewPrefs(Context context){
		return MyApplication.getInstance().getSharedPreferences(ACT_CONFIG_GUIDEVIEW_PREF_NAME, Context.MODE_PRIVATE);
	}

	//检查版本
	public static void checkVersionAndUpdate(Context context) {
		// Example: on a first run the stored code is 0, so the "sign" response version is removed
		// and ApiConstants.pendingCount is stored. Later runs write again only when pendingCount
		// differs from the stored value. If pendingCount is itself 0, nothing is stored and the
		// removal repeats on every call.
		int localVersionCode = ConfigPrefs.getSignInfoInt(context, ConfigPrefs.keyVersionCode);
		if (localVersionCode == 0) {
			ConfigPrefs.removeResponseVersion("sign");
		}
		if (localVersionCode != ApiConstants.pendingCount) {
			ConfigPrefs.putSignInfoInt(context, ConfigPrefs.keyVersionCode, ApiConstants.pendingCount);
		}
	}

	/**
	 * 取变量的配置文件
	 */
	public static SharedPreferences getTemplatePrefs(Context context) {
		// Returns the file itself, so callers read and write template values with their own
		// editor.
		return MyApplication.getInstance().getSharedPreferences(ACT_CONFIG_TEMPLATE_PREF_NAME, Context.MODE_PRIVATE);
	}
}
