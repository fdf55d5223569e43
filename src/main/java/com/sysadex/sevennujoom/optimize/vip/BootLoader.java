/*
 * Turns the boot payload into a single BootData and saves it during conversion.
 */
package com.sysadex.sevennujoom.optimize.vip;

import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache.Converter;
import com.sysadex.sevennujoom.optimize.bean.BootData;

import java.util.ArrayList;
import java.util.List;

public class BootLoader extends BaseLoader<BootData> implements Converter {

	public BootLoader() {
		// The null class is never consulted, because getConverter returns this and class-based
		// parsing only runs without a converter.
		super("boot", null, true);
	}

	@Override
	public List convert(String data) {
		BootData parseObject = JsonUtil.parseObject(data, BootData.class);
		List<BootData> dataList = null;
		if (parseObject != null) {
			// Saving happens on every successful conversion, including unchanged data read back
			// from cache.
			parseObject.save();
			dataList = new ArrayList<>();
			dataList.add(parseObject);
		}
		return dataList;
	}

	@Override
	protected Converter<BootData> getConverter() {
		return this;
	}
}
