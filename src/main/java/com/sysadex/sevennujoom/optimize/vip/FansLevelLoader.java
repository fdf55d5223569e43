/*
 * Loads fan levels from a map keyed by level, as a lazily created singleton.
 */
package com.sysadex.sevennujoom.optimize.vip;

import com.alibaba.fastjson.TypeReference;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache.Converter;
import com.sysadex.sevennujoom.optimize.bean.Level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FansLevelLoader extends BaseLoader<Level> implements Converter<Level> {
	private static FansLevelLoader instance;

	private Map<String, Level> levels;

	public static FansLevelLoader getInstance() {
		if (instance == null) {
			instance = new FansLevelLoader();
		}
		return instance;
	}

	private FansLevelLoader() {
		super("fanslevel", Level.class, true);
	}

	@Override
	protected Converter<Level> getConverter() {
		return this;
	}

	@Override
	public List<Level> convert(String data) {
		// Each conversion replaces levels, so it holds the latest parsed map.
		levels = JsonUtil.parseMap(data, new TypeReference<Map<String, Level>>() {
		});
		// A null or empty map yields an empty list, which the cache treats as not loaded. List
		// order follows the map's values.
		return levels == null || levels.isEmpty() ? new ArrayList<Level>() : new ArrayList<>(levels.values());
	}
}
