/*
 * Fetches one named server data set, has a DataCache parse and version it, and routes the result
 * to subclass hooks. load() sends a signed request carrying the name. The cache then parses the
 * body, data takes its items, and onLoaded runs when the data changed or when needsReload allows
 * unchanged data. An unparsable body triggers one more load() and then onFailed, while a transport
 * failure calls onFailed at once.
 */
package com.sysadex.sevennujoom.optimize.loader;

import com.b.app.http.response.Response;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;

import java.util.List;

public abstract class BaseLoader<T> {
	protected String name;

	public DataCache cache;

	protected List<T> data;

	/**
	 * Set on the first unparsable body and never reset here, so each instance re-requests at most
	 * once.
	 */
	private boolean retried;

	public static interface Listener<T> {
		void nofityUiFailed();

		void notifyUiSucess(List<T> data);
	}

	protected void onFailed() {

	}

	protected <T> BaseLoader(String name, Class<T> clazz, boolean persist) {
		cache = new DataCache<>(name, clazz, persist);
		this.name = name;
	}

	public void load() {
		ApiRequests.buildSignedParams(new String[]{name}).execute(new BaseCallback() {
			@Override
			protected void onBody(Response response) {
				super.onBody(response);
				cache.setConverter(getConverter());
				cache.onResponse(response);
				if (cache.isLoaded()) {
					data = cache.getItems();
					if (cache.isChanged()) {
						onLoaded();
					} else {
						if (needsReload()) {
							onLoaded();
						}
					}
				} else {
					if (retried) {
						onFailed();
					} else {
						retried = true;
						Logger.info("jdoe", "reload data 【" + name + "】");
						load();// 如果数据无法解析, 则会重新发起请求
					}
				}
			}

			@Override
			public void onFailure() {
				onFailed();
			}
		});
	}

	protected void onLoaded() {
		
	}

	protected boolean needsReload() {
		return true;
	}

	public List<T> getData() {
		return data;
	}

	protected abstract DataCache.Converter<T> getConverter();
}
