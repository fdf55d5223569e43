/*
 * Names the shared preferences file for event configuration and the keys for its start and end
 * times, share gift ids and share message.
 */
package com.sysadex.sevennujoom.android.activityconfig;

public class ActivityConfigKeys {
	
	public static final String PREFS_NAME = "activity_config";
	
	public static final String KEY_START_TIME = "starttime";
	public static final String KEY_END_TIME = "endtime";
	public static final String KEY_SHARE_GIFT_IDS = "share_gift_ids";
	public static final String KEY_SHARE_MESSAGE = "shareMessage";
	
}
