/*
 * Parses the data set stored under one key in a server response and records whether it loaded and
 * whether it changed. parseData reads the key's entry inside "dataInfo", and changed data comes
 * from the response itself. Items come from the converter when one is set, otherwise from
 * class-based array parsing. After a changed, non-empty result the version is recorded, which
 * keeps the stored version in step with the stored data.
 */
package com.sysadex.sevennujoom.optimize.loader;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.cache.DiskCache;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.bean.FissionDataV4;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

import java.util.List;

public class DataCache<T> extends BaseParser {
	public void setConverter(Converter<T> converter) {
		this.converter = converter;
	}

	public DataCache(String key, Class<T> clazz, boolean persist) {
		this.type = clazz;
		this.key = key;
		this.persist = true;
	}

	protected String key;

	protected Class type;

	protected Converter<T> converter;

	protected List<T> items;

	@Override
	protected void parseData(String content) {
		JSONObject jo = JsonUtil.parseJsonObject(content);
		JSONObject dataJo = jo.getJSONObject("dataInfo");
		if (dataJo != null) {
			String string = dataJo.getString(key);
			// An absent or empty entry returns early, leaving items, loaded and changed as an
			// earlier parse left them.
			if (TextUtils.isEmpty(string)) {
				return;
			}
			FissionDataV4 ary = JsonUtil.parseObject(string, FissionDataV4.class);
			if (ary != null) {
				changed = ary.dataChanged();
				// unchanged data is read back from the local response cache
				String data = ary.dataChanged() ? ary.d : ConfigPrefs.getResponseCache(key);
				if (!TextUtils.isEmpty(data)) {
					if (converter != null) {
						items = converter.convert(data);
					} else {
						items = JsonUtil.parseArray(data, type);
					}
				}
				if (items == null || items.size() < 1) {
					loaded = false;
					ConfigPrefs.removeResponseVersion(key);
				} else {
					loaded = true;
				}
				if (ary.dataChanged() && loaded) {
					// When persist is set, the version is stored only if saveString reports
					// success, so a recorded version never follows a failed write.
					if (persist) {
						written = DiskCache.saveString(key, ary.d);
						if (isWritten()) {
							ConfigPrefs.putResponseVersionString(key, ary.v);
						}
					} else {
						ConfigPrefs.putResponseVersionString(key, ary.v);
					}
				}
			}
		}
	}

	private boolean loaded;

	private boolean written;

	private boolean persist;

	private boolean changed;

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isWritten() {
		return written;
	}

	public List<T> getItems() {
		return items;
	}

	public boolean isChanged() {
		return changed;
	}

	public static interface Converter<T> {
		List<T> convert(String data);
	}
}
