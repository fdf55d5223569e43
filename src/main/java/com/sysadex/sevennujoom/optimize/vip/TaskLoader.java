/*
 * Singleton loader for the "taskuser" set, parsed into Task objects by class. It overrides no
 * hooks, so callers read results through getData().
 */
package com.sysadex.sevennujoom.optimize.vip;

import com.sysadex.sevennujoom.android.bean.Task;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache.Converter;

public class TaskLoader extends BaseLoader<Task> {
	private static TaskLoader instance;

	public static TaskLoader getInstance() {
		if (instance == null) {
			instance = new TaskLoader();
		}
		return instance;
	}

	private TaskLoader() {
		super("taskuser", Task.class, true);
	}

	@Override
	protected Converter<Task> getConverter() {
		return null;
	}
}
