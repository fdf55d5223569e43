/*
 * Refreshes the local car table from the car list and passes each car to FileUtils.loadCarRes.
 * Unchanged data triggers this only when the table is empty or its query returns null.
 */
package com.sysadex.sevennujoom.optimize.vip;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.CarV3;
import com.sysadex.sevennujoom.android.util.FileUtils;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache.Converter;

import java.util.List;

public class CarLoader extends BaseLoader<CarV3> {

	/**
	 * Lets a subclass load another name and class with the same handling.
	 */
	protected <T> CarLoader(String name, Class<T> clazz) {
		super(name, clazz, false);
	}
	
	public CarLoader() {
		super("car", CarV3.class, false);
	}

	@Override 
	protected boolean needsReload() {
		List<CarV3> queryAll = new CarV3().queryAll(MyApplication.getInstance());
		return !(queryAll!=null && queryAll.size()>0) && super.needsReload();
	};
	
	@Override
	protected void onLoaded() {
		// The table is cleared first. Each car then gets carId copied from its server id before
		// FileUtils.loadCarRes receives it.
		new CarV3().deleteAll(MyApplication.getInstance());
		for (CarV3 car : getData()) {
			car.setCarId(car.getId());
			FileUtils.loadCarRes(car);
		}
	}

	@Override
	protected Converter<CarV3> getConverter() {
		// Null selects class-based parsing, using CarV3.class when built by the public
		// constructor.
		return null;
	}
}
