/*
 * Loads sign-in data. Conversion saves badge data to ConfigPrefs and parses the sign entries, and
 * onLoaded rebuilds the local rewards table from them. After inserting, it records the sign
 * indexes of entries with signType 6 and sends a local broadcast.
 */
package com.sysadex.sevennujoom.optimize.vip;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.Rewards;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.ActionBroadcaster;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache;
import com.sysadex.sevennujoom.optimize.loader.DataCache.Converter;
import com.sysadex.sevennujoom.optimize.bean.SignBadgeData;
import com.sysadex.sevennujoom.optimize.bean.SignData;

import java.util.ArrayList;
import java.util.List;

public class SignLoader extends BaseLoader<SignData> implements DataCache.Converter {

	public SignLoader() {
		super("sign", SignData.class, true);
	}

	@Override
	protected Converter<SignData> getConverter() {
		return this;
	}

	@Override
	public List convert(String data) {
		JSONObject parseObject = JsonUtil.parseJsonObject(data);
		SignBadgeData signBadgeData = JsonUtil.parseObject(parseObject.getString("badgeData"), SignBadgeData.class);
		if (signBadgeData != null) {
			// Badge data is saved on every successful conversion, including unchanged data read
			// back from cache.
			ConfigPrefs.saveSignBadgeData(signBadgeData);
		}
		String signData = parseObject.getString("signData");
		if (!TextUtils.isEmpty(signData)) {
			return JsonUtil.parseArray(signData, SignData.class);
		}
		// A missing signData yields an empty list, which the cache treats as not loaded.
		return new ArrayList<SignData>();
	}

	@Override
	protected void onLoaded() {
		new Rewards().deleteAll(MyApplication.getInstance());
		StringBuilder sb = new StringBuilder();
		for (SignData signData : getData()) {
			List<Rewards> items = signData.awards;
			for (Rewards rewards : items) {
				rewards.setPoolId(signData.poolId);
				rewards.setSignIndex(signData.signIndex);
				rewards.setSignType(signData.signType);
				if (signData.signType == 6) {
					// The index is appended once per reward, so an entry with signIndex 3 and two
					// awards adds "3#3#".
					sb.append(signData.signIndex).append("#");
				}
				rewards.insert(MyApplication.getInstance());
			}
		}
		// Written after the loop, so it replaces the stored string even when no entry matched, and
		// in that case the string is empty.
		ConfigPrefs.putSignInfoString(MyApplication.getInstance(), "metal_fragment_got_index", sb.toString());
		ActionBroadcaster.sendLocalBroadcast("com.sysadex.sevennujoom.android.action.cast.LoadRewardsSuccess");
	}
}
