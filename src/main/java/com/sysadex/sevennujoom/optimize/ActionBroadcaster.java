/*
 * Defines the action strings that screens use as broadcast Intent actions, plus two helpers that
 * send an Intent carrying only an action and no extras. sendLocalBroadcast delivers through
 * LocalBroadcastManager, so only receivers registered with it inside this process get the message.
 * sendGlobalBroadcast goes through the application Context, so receivers registered with the
 * system get it instead. Sender and receiver must use the same helper and the exact same string.
 */
package com.sysadex.sevennujoom.optimize;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.sysadex.sevennujoom.android.constant.MyApplication;

/**
 * 全局广播消息常量
 */
public class ActionBroadcaster {

	/**
	 * Values mix a package-style prefix with short bare names; a receiver matches on the full
	 * string, so changing any value silently disconnects its listeners.
	 */
	public static final String ACTION_LOAD_GIFT_SUCCESS = "com.sysadex.sevennujoom.android.action.cast.LoadGiftSuccess";
	public static final String ACTION_GET_GIFT_CACHE_SUCCESS = "com.sysadex.sevennujoom.android.action.cast.GetGiftCacheSuccess";
	public static final String ACTION_DONE = "com.sysadex.sevennujoom.android.action.cast.DONE";
	public static final String ACTION_LOAD_GIFT_RES_SUCCESS = "com.sysadex.sevennujoom.android.action.cast.LoadGiftResSuccess";
	public static final String ACTION_LOAD_FACE_SUCCESS = "com.sysadex.sevennujoom.android.action.cast.LoadFaceSuccess";
    public static final String ACTION_GET_LOCATION_SUCCESS = "com.sysadex.sevennujoom.android.action.getLocationSuccess";
    public static final String ACTION_LOAD_REWARDS_SUCCESS = "com.sysadex.sevennujoom.android.action.cast.LoadRewardsSuccess";
    public static final String ACTION_HOSTS_LIST_STATUS_REFRESH = "com.sysadex.sevennujoom.android.action.refresh.hostslistfrg.status";
    public static final String ACTION_REFRESH_MEDAL_LIST = "com.sysadex.sevennujoom.android.action.refresh.medallist";
	//充值成功消息
	public static final String ACTION_USER_RECHARGE_SUCCESS = "user_recharge_success";
	public static final String ACTION_LOAD_GOODS_SUCCESS = "com.sysadex.sevennujoom.android.action.castLoadGoodsSuccess";
	public static final String ACTION_CHECK_CAR_DONE = "com.sysadex.sevennujoom.android.action.cast.checkCarDone";
	public static final String ACTION_DOMAIN_DONE = "com.sysadex.sevennujoom.android.action.cast.domainDone";
	public static final String ACTION_USER_BALANCE_UPDATE = "user_balance_update";
	public static final String ACTION_REC_NEW_YOU_MSG = "rec_new_you_msg";

	public static final String ACTION_DRAFT_MODIFY = "com.sysadex.sevennujoom.android.action.cast.draftModify";
	public static final String ACTION_USER_PRODUCT_NOTIFY = "com.sysadex.sevennujoom.android.action.cast.userProductNodify"; //用户所有权益刷新
	public static final String ACTION_LIKE_NOTIFY = "com.sysadex.sevennujoom.android.action.cast.likeNodify";
	public static final String ACTION_UNION_BLAST_OPEN = "activity_union_blast_open";

	public static final String ACTION_LOAD_USER_PACKAGE = "action_load_user_package";
	public static final String ACTION_REFRESH_VIDEO_FOLLOW = "action_refresh_video_follow";
	public static final String ACTION_REFRESH_VIDEO_LIVE_FOLLOW_LIST = "action_refresh_video_live_follow_list";
	public static final String ACTION_COMPLETE_FIRST_RECHARGE_TASK = "action_complete_first_recharge_task";
	public static final String ACTION_USER_RECEIVE_CUSTOMER = "action_user_receive_customer";
	public static final String ACTION_HEADGEAR_REPLACE_SUCCESS = "action_headgear_replace_success";
	public static final String ACTION_USER_QUIT_UNION = "action_user_quit_union";

	/**
	 * Local broadcasts never leave the app, and a receiver registered only through
	 * Context.registerReceiver will not see them.
	 */
	public static void sendLocalBroadcast(final String action) {
		final Intent intent = new Intent(action);
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
	}

	/**
	 * Receivers registered with LocalBroadcastManager are not reached by this system broadcast, so
	 * the two helpers are not interchangeable for one action.
	 */
	public static void sendGlobalBroadcast(final String action) {
		final Intent intent = new Intent(action);
		MyApplication.getInstance().sendBroadcast(intent);
	}

}
