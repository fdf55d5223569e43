/*
 * Records each signed-in user's level and VIP value in the "userinfo" preferences and reacts when
 * either differs from the stored value. run stops early when there is no current user, then checks
 * level before VIP. Each check keys its value by the user id, so users on one device keep separate
 * values. A changed value updates the FaceModelTag red dot with old and new values and a kind code
 * (1 for level, 2 for VIP), stores the new value and sends a local broadcast. A first sighting
 * only seeds the red dot and the stored value, with no broadcast.
 */
package com.sysadex.sevennujoom.android.servicies;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.FaceModelTag;
import com.sysadex.sevennujoom.android.util.Logger;

public class LevelVipUpdater extends Thread
{
	
	public static final String ACTION_LEVEL_SUCCESS = "com.sysadex.sevennujoom.android.action.checkLevelSuccess";
	
	public static final String ACTION_VIP_SUCCESS = "com.sysadex.sevennujoom.android.action.checkVIPSuccess";
	
	private static final String TAG = LevelVipUpdater.class.getSimpleName();
	
	private static final String PREFS_NAME = "userinfo";
	
	private static final String KEY_OLD_LEVEL = "oldLevel";
	
	private static final String KEY_OLD_VIP = "oldVIP";
	
	@Override
	public void run()
	{
		Logger.i(TAG, "update level and vip start!!!");
		if(MyApplication.getCurrentUser() == null)
		{
			Logger.w(TAG, "update level and vip return!!!");
			return;
		}
		updateLevel();
		updateVip();
		Logger.i(TAG, "update level and vip end!!!");
	}
	
	private void updateVip()
	{
		String key = KEY_OLD_VIP + MyApplication.getCurrentUser().getUserId();
		int vip = MyApplication.getCurrentUser().getVipValue();
		SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Because contains is checked first, the default passed to getInt is never returned.
		if(sp.contains(key))
		{
			int oldVIP = sp.getInt(key, 0);
			if(vip != oldVIP)
			{
				new FaceModelTag().updateLevelRedDot(MyApplication.getInstance(), oldVIP, vip, 2);
				// The value is stored before the broadcast, so a receiver that reads it back sees
				// the new value.
				sp.edit().putInt(key, vip).apply();
				Intent intent = new Intent(ACTION_VIP_SUCCESS);
				LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
			}
		}
		else
		{
			new FaceModelTag().updateLevelRedDot(MyApplication.getInstance(), 2);
			sp.edit().putInt(key, vip).apply();
		}
	}
	
	private void updateLevel()
	{
		String key = KEY_OLD_LEVEL + MyApplication.getCurrentUser().getUserId();
		int level = MyApplication.getCurrentUser().getUserLevel();
		SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Same flow as updateVip, with kind code 1 and action ACTION_LEVEL_SUCCESS.
		if(sp.contains(key))
		{
			int oldLevel = sp.getInt(key, -1);
			if(oldLevel != level)
			{
				new FaceModelTag().updateLevelRedDot(MyApplication.getInstance(), oldLevel, level, 1);
				sp.edit().putInt(key, level).apply();
				Intent intent = new Intent(ACTION_LEVEL_SUCCESS);
				LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
			}
		}
		else
		{
			new FaceModelTag().updateLevelRedDot(MyApplication.getInstance(), 1);
			sp.edit().putInt(key, level).apply();
		}
	}
	
}
