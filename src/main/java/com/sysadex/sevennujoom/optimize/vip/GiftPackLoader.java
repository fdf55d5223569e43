/*
 * Holds the gift pack list for the "box" set as a lazily created singleton and looks up award
 * lists by pool id.
 */
package com.sysadex.sevennujoom.optimize.vip;

import com.sysadex.sevennujoom.android.bean.AwardBean;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache.Converter;
import com.sysadex.sevennujoom.optimize.bean.GiftPackItem;

import java.util.ArrayList;
import java.util.List;

public class GiftPackLoader extends BaseLoader<GiftPackItem> {
	private static GiftPackLoader instance;

	public static GiftPackLoader getInstance() {
		if (instance == null) {
			instance = new GiftPackLoader("box", GiftPackItem.class);
		}
		return instance;
	}

	protected <T> GiftPackLoader(String name, Class<T> clazz) {
		super(name, clazz, true);
	}

	@Override
	protected Converter<GiftPackItem> getConverter() {
		return null;
	}

	/**
	 * Returns the first pack whose giftPackId equals poolId. With no data or no match it returns a
	 * new empty list, as happens after clearAwardCache until the next load.
	 */
	public List<AwardBean> getAwards(int poolId) {
		if (data != null) {
			for (GiftPackItem giftPack : data) {
				if ((giftPack.giftPackId == poolId)) {
					// The pack's own list is returned, so a caller's changes to it affect the
					// loaded data.
					return giftPack.awardList;
				}
			}
		}
		return new ArrayList<>();
	}

	/**
	 * Drops the loaded packs and their stored version, so the next load() fetches the award pools
	 * afresh instead of filtering against stale ones.
	 */
	public void clearAwardCache() {
		data = null;
		ConfigPrefs.removeResponseVersion(name);
	}
}
