/*
 * Loads badges from a map keyed by numeric id and inserts them into the local badge table. It
 * converts the payload itself, and it inserts unchanged data again only while the table is empty.
 */
package com.sysadex.sevennujoom.optimize.vip;

import com.alibaba.fastjson.TypeReference;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache.Converter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class BadgeLoader extends BaseLoader<Badge> implements Converter<Badge> {

	public BadgeLoader() {
		super("badge", Badge.class, false);
	}

	@Override
	protected Converter<Badge> getConverter() {
		return this;
	}

	@Override
	protected void onLoaded() {
		for (Badge badge : getData()) {
			// Rows are inserted without clearing the table first.
			badge.insert(MyApplication.getInstance());
		}
	}
	
	@Override
	protected boolean needsReload() {
		List<Badge> badges = new Badge().queryAll(MyApplication.getInstance());
		return badges == null || badges.size() <= 0;
	};

	@Override
	public List<Badge> convert(String data) {
		TypeReference<Map<String, Badge>> typeRef = new TypeReference<Map<String, Badge>>() {
		};
		List<Badge> badges = new ArrayList<>();
		Map<String, Badge> map;
		map = JsonUtil.parseMap(data, typeRef);
		if (map != null) {
			Set<Entry<String, Badge>> entrySet = map.entrySet();
			for (Entry<String, Badge> entry : entrySet) {
				try {
					Badge badge = entry.getValue();
					// The map key becomes the badge id, so key "12" sets thisId 12. A non-numeric
					// key or a null value throws, and only that entry is logged and skipped.
					badge.setThisId(Integer.parseInt(entry.getKey()));
					badges.add(badge);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return badges;
	}
}
