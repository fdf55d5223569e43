/*
 * Loads user levels from a map keyed by level number, as a lazily created singleton, and keeps
 * them in levels for lookups by level. getExpToNext and getRemainExp compute experience from each
 * level's s value.
 */
package com.sysadex.sevennujoom.optimize.vip;

import com.alibaba.fastjson.TypeReference;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache.Converter;
import com.sysadex.sevennujoom.optimize.bean.Level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class UserLevelLoader extends BaseLoader<Level> implements Converter<Level> {
	private static UserLevelLoader instance;

	/**
	 * Conversions add to this map without clearing it, so a level absent from a later payload
	 * keeps its earlier entry.
	 */
	private Map<String, Level> levels = new HashMap<>();

	public static UserLevelLoader getInstance() {
		if (instance == null) {
			instance = new UserLevelLoader();
		}
		return instance;
	}

	private UserLevelLoader() {
		super("userlevel", Level.class, true);
	}

	@Override
	protected Converter<Level> getConverter() {
		return this;
	}

	@Override
	public List<Level> convert(String data) {
		List<Level> levelList = new ArrayList<>();
		Map<String, Level> map = JsonUtil.parseMap(data, new TypeReference<Map<String, Level>>() {
		});
		if (map != null && !map.isEmpty()) {
			Set<Entry<String, Level>> entrySet = map.entrySet();
			for (Entry<String, Level> entry : entrySet) {
				String key = entry.getKey();
				Level level = entry.getValue();
				// A non-numeric key throws NumberFormatException out of convert.
				level.level = Integer.valueOf(Integer.parseInt(key));
				levels.put(key, level);
				levelList.add(level);
			}
			map.clear();
		}
		return levelList;
	}

	public Level getLevel(String key) {
		return levels == null ? null : levels.get(key);
	}

	public long getExpToNext(int expLevel) {
		Level levelEntity = getLevel(expLevel + "");
		Level nextLevel = getLevel(String.valueOf(expLevel + 1));
		if (levelEntity != null) {
			if (nextLevel != null) {
				// For example, level 3 with s 100 and level 4 with s 250 gives 150. If level 4 is
				// absent, 100 is returned.
				return nextLevel.s - levelEntity.s;
			} else {// 已经到了最高级
				return levelEntity.s;
			}
		}
		return 0;
	}

	public long getRemainExp(int expLevel, int totleExp) {
		Level levelEntity = getLevel(expLevel + "");
		if (levelEntity != null) {
			// For example, totleExp 180 at level 3 with s 100 gives 80. An unknown level returns
			// totleExp unchanged.
			return totleExp - levelEntity.s;
		}
		return totleExp;
	}
}
