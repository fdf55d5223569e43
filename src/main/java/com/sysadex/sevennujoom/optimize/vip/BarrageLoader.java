/*
 * Mirrors the barrage list into the local table. Unchanged data is reinserted only when the table
 * is empty or its query returns null, and otherwise the stored rows are left alone.
 */
package com.sysadex.sevennujoom.optimize.vip;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.Barrage;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache.Converter;

import java.util.List;

public class BarrageLoader extends BaseLoader<Barrage> {
	protected <T> BarrageLoader(String name, Class<T> clazz, boolean persist) {
		super(name, clazz, persist);
	}
	
	public BarrageLoader(){
		super("barrage", Barrage.class, false);
	}

	@Override
	protected Converter<Barrage> getConverter() {
		return null;
	}
	
	@Override
	protected boolean needsReload() {
		List<Barrage> queryAll = new Barrage().queryAll(MyApplication.getInstance());
		return !(queryAll != null && queryAll.size()>0) && super.needsReload();
	};
	
	@Override
	protected void onLoaded() {
		// Deleting first makes each load a full replacement, so rows missing from the new list
		// disappear.
		new Barrage().deleteAll(MyApplication.getInstance());
		for (Barrage barrage : getData()) {
			barrage.insert(MyApplication.getInstance());
		}
	}
}
