/*
 * Persists the last recharge choice, a channel sp string and a country id, in a private
 * SharedPreferences file, and reads it back.
 */
package com.sysadex.sevennujoom.android.recharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sysadex.sevennujoom.android.constant.MyApplication;

public class LastRechargeStore
{

	static final String PREFS_NAME = "Last_Recharge";

	public static void saveLastRecharge(LastRechargeInfo info)
	{
		if(info != null)
		{
			SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putString("chargeItemSp",info.chargeItemSp);
			editor.putInt("chargeItemCountryId",info.countryId);
			// apply writes to disk in the background; a null info saves nothing.
			editor.apply();
		}
	}

	public static LastRechargeInfo loadLastRecharge()
	{

		SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		String channelSp = prefs.getString("chargeItemSp","");
		LastRechargeInfo lastRechargeInfo = null;
		// An empty or absent sp means nothing was saved, so null is returned; countryId falls back
		// to 0.
		if(!TextUtils.isEmpty(channelSp))
		{
			lastRechargeInfo = new LastRechargeInfo();
			lastRechargeInfo.chargeItemSp = channelSp;
			lastRechargeInfo.countryId = prefs.getInt("chargeItemCountryId",0);
		}
		return lastRechargeInfo;
	}

	public static class LastRechargeInfo
	{
		public String chargeItemSp;
		public int countryId;

	}

}
